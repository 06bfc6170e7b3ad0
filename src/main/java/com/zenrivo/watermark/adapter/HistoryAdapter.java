/*
 * Shows saved text entries with an icon chosen by each entry's numeric type. Rows are recycled
 * through a holder, so each bind has to reset everything a previous entry may have changed.
 * setList only replaces the list reference and does not notify the view.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.bean.TipTextBean;
import com.zenrivo.watermark.common.ViewHolder;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{
    public Context context = null;
    public ArrayList<TipTextBean> textList = null;

    public HistoryAdapter(Context context, ArrayList<TipTextBean> textList) {
        this.context = context;
        this.textList = textList;
    }

    @Override
    public int getCount() {
        if(textList == null) {
            return 0;
        }
        return textList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return textList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder.ShareIconItem holder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.lv_item_history, null);
            holder = new ViewHolder.ShareIconItem();
            holder.imageView = (ImageView)convertView.findViewById(R.id.img_icon);
            holder.textView = (TextView)convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder.ShareIconItem)convertView.getTag();
        }

        // 根据文字类型选择图标
        holder.imageView.setVisibility(View.VISIBLE);
        // The icon is made visible first because a recycled row may have been hidden by type 1.
        // Types 2 and 5 share an icon, and a type outside 1 to 5 keeps whatever image the recycled
        // view last showed.
        switch (textList.get(position).getType()) {
            case 1:
                // INVISIBLE keeps the icon's space, so the text stays lined up with rows that show
                // an icon.
                holder.imageView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.imageView.setImageResource(R.drawable.location_icon);
                break;
            case 3:
                holder.imageView.setImageResource(R.drawable.history_icon);
                break;
            case 4:
                holder.imageView.setImageResource(R.drawable.location_retry);
                break;
            case 5:
                holder.imageView.setImageResource(R.drawable.location_icon);
                break;
        }
        // The text is set for every type, including those the switch does not handle.
        holder.textView.setText(textList.get(position).getText());
        return convertView;
    }

    public void setList(ArrayList<TipTextBean> textList) {
        this.textList = textList;
    }
}
