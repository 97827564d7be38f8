/*
 * Dialog button listener whose click does nothing; the single shared INSTANCE can be reused by any
 * dialog.
 */
package com.welberio.phototools.checklist.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	public static final CancelClickListener INSTANCE = new CancelClickListener();

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{

	}
}
