/*
 * Shows thumbnails from a list of file paths in a horizontal list, each with an overlay button
 * used as a selection indicator. Button clicks go to the listener passed in, with the row position
 * as the button's tag. refreshIndicator repaints only the rows currently on screen and marks one
 * as selected. It reads listView, which the constructor does not set and the caller must assign
 * first.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.common.ViewHolder;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The ListAdapter for the graffiti HorizontalListView
 *
 */
public class GraffitiListAdapter extends BaseAdapter{
    public Context context = null;
    public ArrayList<String> paths = null;
    /**
     * Must be assigned by the caller before refreshIndicator or updatePositionView is used.
     */
    public HorizontalListView listView = null;
    public View.OnClickListener clickListener= null;

    public GraffitiListAdapter(Context context, ArrayList<String> paths,
                               View.OnClickListener clickListener) {
        this.context = context;
        this.paths = paths;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        if(paths == null) {
            return 0;
        }
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder.IndicatorItem holder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_graffiti, null);
            holder = new ViewHolder.IndicatorItem();
            holder.imageView = (ImageView)convertView.findViewById(R.id.img_photo);
            holder.button = (Button)convertView.findViewById(R.id.btn_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder.IndicatorItem)convertView.getTag();
        }

        // Loaded asynchronously with the application's shared display options.
        final String path = "file:///" + paths.get(position);
        ImageLoader.getInstance().displayImage(path, holder.imageView, WApplication.get().photoDisplayOpts);
        holder.button.setTag(position);
        holder.button.setOnClickListener(clickListener);
        // Each bind resets the indicator to unselected; only updatePositionView marks a row as
        // selected.
        holder.button.setBackgroundResource(R.drawable.indicator_item_bg);
        return convertView;
    }

    /*
    * 更新指示器的状态
    */
    public void refreshIndicator(int position) {
        updatePositionView(position);
    }

    public void setList(ArrayList<String> paths) {
        this.paths = paths;
    }

    public void updatePositionView(int position) {
        // A negative position leaves every indicator as it is.
        if(position < 0) {
            return;
        }

        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        // Number of on-screen children; for example, first 3 and last 7 give 5 children, at
        // indexes 0 to 4.
        int count = lastVisible - firstVisible + 1;
        ViewHolder.IndicatorItem holder;
        for (int i = 0; i < count; i++) {
            holder = (ViewHolder.IndicatorItem)(listView.getChildAt(i).getTag());
            // Child i shows adapter position firstVisible + i, so with firstVisible 3 and position
            // 5, child 2 is highlighted; a position that is off screen highlights none.
            if (i == position - firstVisible) {
                holder.button.setBackgroundResource(R.drawable.indicator_item_bg_selected);
            } else {
                holder.button.setBackgroundResource(R.drawable.indicator_item_bg);
            }
        }
    }
}
