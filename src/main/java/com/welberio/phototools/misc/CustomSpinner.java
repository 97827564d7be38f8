/*
 * Adds no behaviour to AppCompatSpinner; having only the (Context, AttributeSet) constructor, it
 * is built by layout XML inflation.
 */
package com.welberio.phototools.misc;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * The spinner the calculator layouts use for their value lists.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
