/*
 * A ListView whose measured height grows to fit all of its rows instead of being capped by the
 * height its parent offers.
 */
package cm.pass.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CapabilityListView extends ListView {
    public CapabilityListView(Context context) {
        super(context);
    }

    public CapabilityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Measure with an effectively unbounded height so every item is laid out (no inner scrolling).
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 536870911 equals Integer.MAX_VALUE >> 2, so it fits in the size bits of a MeasureSpec
        // without touching the two mode bits. AT_MOST then lets ListView add up the heights of its
        // rows.
        int expandedHeightSpec = View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }

    public CapabilityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
