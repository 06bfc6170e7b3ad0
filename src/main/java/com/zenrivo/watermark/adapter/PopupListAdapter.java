/*
 * Shows a list of strings in popup rows, one TextView per string, with a holder kept in each row's
 * tag. setStringList swaps the source, and a null list shows no rows.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrivo.watermark.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
	public List<String> strings;
	public Context context;
	/**
	 * Overwritten on every getView, so it only refers to the row bound last.
	 */
	public PopupItemHolder holder;
	
	public PopupListAdapter(Context context,List<String> strings)
	{
		this.strings = strings;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		if (strings == null)
			return 0;
		else
			return strings.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list is set.
		if (strings == null)
			return null;
		else
			return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pop_list_item, null);
			holder = new PopupItemHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.tv_pop);
			convertView.setTag(holder);
		}
		else
		{
			holder = (PopupItemHolder) convertView.getTag();
		}
		
		holder.textView.setText(strings.get(position));
		return convertView;
	}

	/**
	 * Holds the row's TextView so a recycled row skips findViewById.
	 */
	public static class PopupItemHolder
	{
		public TextView textView;
	}
	
	public void setStringList(List<String> strings)
	{
		this.strings = strings;
	}
}
