/*
 * Backs a photo grid with sticky section headers. Photos are grouped under headers keyed by their
 * head name, and each cell shows a thumbnail with a selection mask button. getHeaderId gives each
 * new head name a numeric id. getHeaderView fills in the header text and places the ad holder.
 * getView sizes each cell to itemSize and loads the thumbnail. Selection is read and written only
 * through isSelected and setSelected, which a subclass can override to use another flag. Items are
 * cast to PhotosBean throughout, so any other element type throws.
 */
package com.zenrivo.watermark.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * ImagePicker GridView head Adapter
 *
 */
public class GridViewHeadAdapter<T> extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    public final static String TAG = GridViewHeadAdapter.class.getSimpleName();

    public List<T> items;
    public LayoutInflater inflater;
    /**
     * Maps each head name to its header id; equal names must map to the same id and different
     * names to different ids.
     */
    public HashMap<String, Long> headerIds;
    /**
     * Incremented before each use, so the first new head name gets 1001, the next 1002.
     */
    public long headerIdCounter = 1000;
    /**
     * Pixel top margin given to the first group's ad holder when ads are shown; initData sets it
     * from 36 dp.
     */
    public int headerTopMargin = 0;
    public int headerLayoutId, itemLayoutId, itemSize;
    public GridView gridView;

    public boolean adShowing = false;
    public LinearLayout.LayoutParams adLayoutParams;

    public boolean showAd = false; // 是否展示广告
    /**
     * Head name of the first item; getHeaderView compares against it to decide which header's ad
     * holder gets the top margin.
     */
    public String firstHeadName;

    /**
     * Key under which getView tags each cell with its position.
     */
    public final static int indexKey = R.id.gv_list;
    /**
     * Slots of the two-element array passed to updateItemView: slot 0 is the index in items, slot
     * 1 is the grid position.
     */
    public final static int LIST_INDEX = 0;
    public final static int GRIDVIEW_INDEX = 1;

    public GridViewHeadAdapter(Context context, List<T> items, int headerLayoutId, int itemLayoutId,
                               int itemSize, GridView gridView, boolean showAd) {
        this.itemSize = itemSize;
        this.gridView = gridView;
        this.showAd = showAd;
        initData(context, items, headerLayoutId, itemLayoutId);
        // Pauses image loading while the grid scrolls or flings and resumes it when scrolling
        // stops.
        this.gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * This constructor leaves gridView null and itemSize at 0, and installs no scroll listener.
     */
    public GridViewHeadAdapter(Context context, T[] items, int headerLayoutId,
                               int itemLayoutId) {
        showAd = false;
        // The array is copied into an ArrayList so setList can later clear and refill it.
        initData(context, new ArrayList<T>(Arrays.asList(items)), headerLayoutId, itemLayoutId);
    }

    public final void initData(Context context, List<T> items, int headerLayoutId,
                          int itemLayoutId) {
        // A null list is replaced by an empty one so getCount and getItem can use items without a
        // null check.
        if(items == null) {
            this.items = new ArrayList<T>();
        } else {
            this.items = items;
        }
        this.headerLayoutId = headerLayoutId;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
        headerIds = new HashMap<String, Long>();
        headerIdCounter = 1000;
        headerTopMargin = WApplication.dip2px(36.0f);

        if(this.items.size() > 0) {
            // The cast assumes T is PhotosBean.
            PhotosBean photo = (PhotosBean)this.items.get(0);
            if(photo != null) {
                firstHeadName = photo.getHeadName();
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Makes the grid ask isEnabled for each position instead of assuming every cell is
        // enabled.
        return false;
    }

    public boolean isSelected(PhotosBean photo) {
        if(photo == null) {
            return false;
        }
        return photo.isSelectedInMade();
    }

    public void setSelected(PhotosBean photo, boolean tf) {
        if(photo == null) {
            return ;
        }
        photo.setSelectedInMade(tf);
    }

    /**
     * Shows the list-top ad in the given holder, centred with an 8 dp bottom margin, paints the
     * holder white and calls notifyDataSetChanged so the headers are bound again.
     */
    public final void showAd(Activity activity, ViewGroup fl) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.bottomMargin = Utility.dp2px(8.0f);
        AdLoader.singleton().show(activity, Placement.LIST_TOP, fl, lp);

        fl.setBackgroundColor(Color.WHITE);
        notifyDataSetChanged();
    }

    /**
     * Clears adShowing and releases the LIST_TOP placement.
     */
    public void destroy(Context context) {
        adShowing = false;
        AdLoader.singleton().destroy(context, new Placement[]{Placement.LIST_TOP});
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getHeaderId(int position) {
        final PhotosBean photo = (PhotosBean)getItem(position);
        // If the map has been cleared to null, it is rebuilt here and the counter restarts at
        // 1000.
        if(headerIds == null) {
            headerIdCounter = 1000;
            headerIds = new HashMap<String, Long>();
        }

        // Positions past the end get null from getItem and are given header id -1.
        if (photo == null) {
            return -1;
        }

        Long headerId = headerIds.get(photo.getHeadName());
        if (headerId == null) {
            // Incremented before it is stored: a counter at 1000 becomes 1001, which is saved and
            // returned; later photos with the same name reuse 1001.
            headerIds.put(photo.getHeadName(), headerIdCounter += 1);
            headerId = headerIdCounter;
        }
        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(headerLayoutId, parent, false);
            holder = new HeaderViewHolder();
            holder.itemView = (ViewGroup) convertView;
            holder.textView = (TextView)convertView.findViewById(android.R.id.text1);
            // The header layout may not contain an ad holder, which is why it is null-checked
            // below.
            holder.mAdGroup = (LinearLayout)convertView.findViewById(R.id.fl_ad_holder);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        PhotosBean photo = (PhotosBean)getItem(position);
        if(photo == null) {
            return convertView;
        }

        holder.textView.setText(photo.getHeadName());
        if(holder.mAdGroup != null) {
            if(showAd) {
                // Only the first group's header gets the top margin; other headers are reset to 0
                // because a recycled header view keeps the last margin it was given.
                if(firstHeadName.compareTo(photo.getHeadName()) == 0) {
                    adLayoutParams = (LinearLayout.LayoutParams)holder.mAdGroup.getLayoutParams();
                    adLayoutParams.topMargin = headerTopMargin;
                    holder.mAdGroup.setLayoutParams(adLayoutParams);
                } else {
                    adLayoutParams = (LinearLayout.LayoutParams)holder.mAdGroup.getLayoutParams();
                    adLayoutParams.topMargin = 0;
                    holder.mAdGroup.setLayoutParams(adLayoutParams);
                }
            }
            // The ad holder is visible only in the header bound for position 0.
            if(position == 0) {
                holder.mAdGroup.setVisibility(View.VISIBLE);
            } else {
                holder.mAdGroup.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_photo);
            RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
            // The image and the button overlay are both forced to the same square itemSize.
            txtParams.height = txtParams.width = itemSize;
            holder.imageView.setLayoutParams(txtParams);

            holder.button = (Button)convertView.findViewById(R.id.button_photo_item);
            txtParams = (RelativeLayout.LayoutParams)holder.button.getLayoutParams();
            txtParams.height = txtParams.width = itemSize;
            holder.button.setLayoutParams(txtParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view that has no holder is returned without being bound.
            if(holder == null) {
                return convertView;
            }

        }
        // Stores the position on the cell so callers can map a view back to its item.
        convertView.setTag(indexKey, position);

        final PhotosBean photo = (PhotosBean)getItem(position);
        if(photo == null) {
            return convertView;
        }

        // The mask drawable is chosen on every bind so a recycled cell shows this photo's
        // selection state.
        if(isSelected(photo)) {
            holder.button.setBackgroundResource(R.drawable.photo_mark_selected_red_bg);
        } else {
            holder.button.setBackgroundResource(R.drawable.photo_mask_red_sl_btn);
        }
        String path = "file://" + ((PhotosBean)getItem(position)).getFilePath();
        ImageLoader.getInstance().displayImage(path, holder.imageView, WApplication.get().photoSmallDisplayOpts);
        return convertView;
    }

    public void setList(List<T> items) {
        if (items == null) {
            return;
        }

        // firstHeadName is updated even when the same list object is passed in again.
        if(items.size() > 0) {
            PhotosBean photo = (PhotosBean)items.get(0);
            if(photo != null) {
                firstHeadName = photo.getHeadName();
            }
        }

        if(this.items == items)
            return; // 同一个列表: 先clear再addAll会把它清空
        if(this.items == null) {
            this.items = items;
            return;
        }

        // The new items are copied into the existing list object, so anything holding that
        // reference sees them. headerIds is kept, so names already seen keep their ids.
        // notifyDataSetChanged is left to the caller.
        this.items.clear();
        this.items.addAll(items);
    }

    public void updateItemView(int[] section) {
        // A negative grid position means there is no cell to refresh.
        if(section[GRIDVIEW_INDEX] < 0) {
            return;
        }

        int firstVisible = gridView.getFirstVisiblePosition();
        int lastVisible = gridView.getLastVisiblePosition();

        // Only on-screen cells have views; with first visible 20 and last 35, position 40 is
        // skipped and position 25 maps to child 5.
        if(section[GRIDVIEW_INDEX] - firstVisible < 0 || section[GRIDVIEW_INDEX] > lastVisible) {
            return;
        }

        Object view = gridView.getChildAt(section[GRIDVIEW_INDEX] - firstVisible).getTag();
        // Children that are not photo cells carry another kind of tag and are skipped.
        if(!(view instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder)view;
        if(holder == null) {
            return;
        }
        // Selection is read using the list index rather than the grid position, since the section
        // array carries the two separately.
        if(isSelected((PhotosBean)items.get(section[LIST_INDEX]))) {
            holder.button.setBackgroundResource(R.drawable.photo_mark_selected_red_bg);
        } else {
            holder.button.setBackgroundResource(R.drawable.photo_mask_red_sl_btn);
        }
    }

    public static class ViewHolder {
        public ImageView imageView;
        public Button button;
    }

    public static class HeaderViewHolder {
        public TextView textView;
        public ViewGroup itemView;
        public LinearLayout mAdGroup;
    }
}
