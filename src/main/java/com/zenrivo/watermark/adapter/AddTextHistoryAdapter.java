/*
 * Shows saved text entries in a list, one row per entry with its text and a delete icon. All rows
 * share the delete listener passed in, and each icon carries its row's current position as a tag
 * so the listener can tell which entry was tapped. setList only replaces the reference, so the
 * caller must call notifyDataSetChanged afterwards.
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

public class AddTextHistoryAdapter extends BaseAdapter{
    public Context context = null;
    public ArrayList<TipTextBean> textList = null;
    public View.OnClickListener deleteListener = null;

    public AddTextHistoryAdapter(Context context, ArrayList<TipTextBean> textList ,View.OnClickListener deleteListener) {
        this.context = context;
        this.textList = textList;
        this.deleteListener = deleteListener;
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
            convertView = View.inflate(context, R.layout.lv_item_add_text_history, null);
            holder = new ViewHolder.ShareIconItem();
            holder.imageView = (ImageView)convertView.findViewById(R.id.delete_img_btn);
            // The listener is attached once, when the row is inflated; recycled rows keep it.
            holder.imageView.setOnClickListener(deleteListener);
            holder.textView = (TextView)convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder.ShareIconItem)convertView.getTag();
        }
        holder.textView.setText(textList.get(position).getText());
        // The tag is reset on every bind because a recycled row may now show a different position.
        holder.imageView.setTag(position);
        return convertView;
    }

    public void setList(ArrayList<TipTextBean> textList) {
        this.textList = textList;
    }
}
