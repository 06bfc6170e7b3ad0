package com.zenrivo.watermark.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.zenrivo.watermark.adapter.PhotoSelectedAdapter;
import com.zenrivo.watermark.model.LocalImageModel;

/**
 * The row of photos picked so far under the photo grid, each with a button that takes it out
 * again; refreshUi() redraws it after the selection has changed.
 */
public class PhotoSelectSimpleUi extends HorizontalListView {

    public PhotoSelectedAdapter adapter;

    public PhotoSelectSimpleUi(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            adapter = new PhotoSelectedAdapter(context, LocalImageModel.getInstance(context).getSelectList());
            setAdapter(adapter);
        }
    }

    public void refreshUi() {
        adapter.photos = LocalImageModel.getInstance(getContext()).getSelectList();
        adapter.notifyDataSetChanged();
    }
}
