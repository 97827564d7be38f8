/*
 * Callback for a row click, with its position and whether it was long.
 */
package com.welberio.phototools.checklist.ui;

import android.view.View;

public interface OnItemClickListener
{
	void onItemClick(View view, int position, boolean isLongClick);
}
