/*
 * The same sticky-header photo grid as its base class, except that selection is read from and
 * written to the photo's TuKu flag. Two grids over the same PhotosBean objects can therefore keep
 * separate selections. Everything else is inherited.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.widget.GridView;

import com.zenrivo.watermark.bean.PhotosBean;

import java.util.List;

/**
 * ImagePicker GridView head Adapter
 *
 */
public class GridViewHeadAdapterTUKU<T> extends GridViewHeadAdapter<T> {

    public GridViewHeadAdapterTUKU(Context context, List<T> items, int headerLayoutId, int itemLayoutId,
                                   int itemSize, GridView gridView, boolean showAd) {
        super(context, items, headerLayoutId, itemLayoutId, itemSize, gridView, showAd);
    }

    public GridViewHeadAdapterTUKU(Context context, T[] items, int headerLayoutId,
                                   int itemLayoutId) {
        super(context, items, headerLayoutId, itemLayoutId);
    }

    @Override
    public boolean isSelected(PhotosBean photo) {
        if(photo == null) {
            return false;
        }
        return photo.isSelectedInTuKu();
    }

    @Override
    public void setSelected(PhotosBean photo, boolean tf) {
        if(photo == null) {
            return ;
        }
        // Only the TuKu flag changes; the flag used by the base adapter stays as it was.
        photo.setSelectedInTuKu(tf);
    }
}
