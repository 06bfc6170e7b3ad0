package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The horizontal list the text bar's font row uses; it works as HorizontalListView.
 */
public class HListView extends HorizontalListView {

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
