/*
 * Passes context and orientation straight to the support library's divider and adds no behaviour
 * of its own.
 */
package com.sollevo.soul.helper;

import android.content.Context;

/**
 * A line between the rows of a list; the support library's decoration does the drawing.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
