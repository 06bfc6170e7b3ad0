/*
 * Supplies a fixed palette of hex colour strings as swatch rows for a list view. Each row paints
 * its image view with the parsed colour. getColor and getColorString let a caller map a clicked
 * position back to the colour int or to the original string.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.utility.Utility;

/**
 * The Color ListAdapter for Color ListView
 *
 */
public class ColorListAdapter extends BaseAdapter{
    public Context context = null;
    /**
     * Thirty entries laid out six per row; callers index positions straight into this array, so
     * reordering changes which colour a position returns.
     */
    public final String[] colors = {
            "#ffffff", "#cccccc", "#9a9a9a", "#666666", "#333333", "#000000",
            "#ff0000", "#ff4b4b", "#ff6e28", "#ff9601", "#ffc600", "#ffde00",
            "#caff00", "#8aeb26", "#2fc800", "#00a60a", "#0f8c00", "#00710d",
            "#78d6ff", "#25a5ff", "#008aff", "#0060ff", "#00229d", "#6100a8",
            "#8900ed", "#fc00ff", "#fd61ff", "#ff80da", "#ffa4e5", "#ffe0b7"
    };

    public ColorListAdapter(Context context) {
        this.context = context;
    }

    public int getColor(int position) {
        // Parsing is delegated to Utility.getColor; the position must be between 0 and 29 or the
        // array access throws.
        return Utility.getColor(colors[position]);
    }

    public String getColorString(int position) {
        return colors[position];
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder.ColorItem holder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_color, null);
            holder = new ViewHolder.ColorItem();
            holder.imageView = (ImageView)convertView.findViewById(R.id.img_color);
            // The button is kept in the holder, but getView sets nothing on it.
            holder.button = (Button)convertView.findViewById(R.id.btn_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder.ColorItem)convertView.getTag();
        }
        // Set on every bind because a recycled row may still show another colour.
        holder.imageView.setBackgroundColor(Utility.getColor(colors[position]));
        return convertView;
    }
}
