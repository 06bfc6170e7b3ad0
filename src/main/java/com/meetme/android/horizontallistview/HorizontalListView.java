package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * The project's horizontal list: children are laid out left to right from the scroll offset.
 * mLeftViewIndex is the adapter position just left of the first child and mRightViewIndex the one
 * just right of the last child, so child i shows position mLeftViewIndex + 1 + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public ListAdapter mAdapter;
    public int mLeftViewIndex = -1;
    public int mRightViewIndex = 0;
    public int mCurrentX;
    public int mMaxX = Integer.MAX_VALUE;
    public Scroller mScroller;
    public GestureDetector mGesture;
    public int mSelectedPosition = INVALID_POSITION;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mMaxX = Integer.MAX_VALUE;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mCurrentX = 0;
            mMaxX = Integer.MAX_VALUE;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollTo(mCurrentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, Math.max(0, mMaxX), 0, 0);
                post(mFlingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = mLeftViewIndex + 1 + i;
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX());
                post(this);
            }
        }
    };

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentX = 0;
        mMaxX = Integer.MAX_VALUE;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        int index = mSelectedPosition - mLeftViewIndex - 1;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedItem(position);
    }

    /** Marks the item as selected and scrolls so that it shows whole. */
    public void selectedItem(int position) {
        mSelectedPosition = position;
        if (mAdapter == null || getChildCount() == 0 || position < 0) {
            return;
        }
        int itemWidth = getChildAt(0).getWidth();
        int left = position * itemWidth;
        if (left < mCurrentX) {
            scrollTo(left);
        } else if (left + itemWidth > mCurrentX + getWidth()) {
            scrollTo(left + itemWidth - getWidth());
        }
    }

    /** Scrolls to the horizontal offset x (clamped to the list's length). */
    public void scrollTo(int x) {
        mCurrentX = Math.max(0, Math.min(x, mMaxX));
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return mLeftViewIndex + 1;
    }

    @Override
    public int getLastVisiblePosition() {
        return mRightViewIndex - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        if (mAdapter == null || mAdapter.getCount() == 0) {
            mLeftViewIndex = -1;
            mRightViewIndex = 0;
            return;
        }
        int height = bottom - top;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int x = 0;
        int count = mAdapter.getCount();
        mLeftViewIndex = -1;
        for (int position = 0; position < count; position++) {
            View child = mAdapter.getView(position, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            int childWidth = child.getMeasuredWidth();
            if (x + childWidth <= mCurrentX) {
                mLeftViewIndex = position;
            } else if (x < mCurrentX + (right - left)) {
                addViewInLayout(child, -1, params, true);
                child.layout(x - mCurrentX, 0, x - mCurrentX + childWidth, child.getMeasuredHeight());
            }
            x += childWidth;
        }
        mRightViewIndex = mLeftViewIndex + 1 + getChildCount();
        mMaxX = Math.max(0, x - (right - left));
        if (mCurrentX > mMaxX) {
            mCurrentX = mMaxX;
            requestLayout();
        }
    }
}
