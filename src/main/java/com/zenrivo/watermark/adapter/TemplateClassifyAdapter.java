/*
 * Builds a horizontal tab strip of template categories with an underline under the current tab.
 * Its rows come from initItems, six fixed entries read from string resources, each with an integer
 * tag. getView places the underline and gives the end tabs extra padding. selectedItem moves the
 * underline in place by touching only visible children, then passes the index to the list.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.common.ViewHolder;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

public class TemplateClassifyAdapter extends BaseAdapter {
	
	
	/**
	 * One tab: its display name and an integer tag callers can read through getList.
	 */
	public class Data
	{
		public int tag;
		public String name;
	}
	public ArrayList<Data> items;
	public Context context;
	public HorizontalListView listView;
	/**
	 * Index of the underlined tab; getView and selectedItem both read it.
	 */
	public int currentIndex = 0;
	
	public  TemplateClassifyAdapter(Context context, ArrayList<Data> items, Handler handler
			 , HorizontalListView listView) {

		this.context = context;
		this.listView = listView;
		// context must be set first because initItems reads string resources.
		initItems();
	}
	
	public final void initItems()
	{
		// Insertion order fixes positions: tag 101 at 0, tag 100 at 1, then tags 1 to 4 at
		// positions 2 to 5.
		items = new ArrayList<TemplateClassifyAdapter.Data>();
		Data data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_custom);
		data.tag = 101;
		items.add(data);
		
		data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_my);
		data.tag = 100;
		items.add(data);
		
		data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_1);
		data.tag = 1;
		items.add(data);

		data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_2);
		data.tag = 2;
		items.add(data);
		
		data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_3);
		data.tag = 3;
		items.add(data);
		
		data = new Data();
		data.name = context.getResources().getString(R.string.template_classfy_4);
		data.tag = 4;
		items.add(data);
	}
	
	@Override
	public int getCount() {
		if (items == null)
		{
			return 0;
		}
		else
		{
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder.TemplateClassifyItem item;
			
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.lv_item_template_classify, null);
			item = new ViewHolder.TemplateClassifyItem();
			item.rl= (RelativeLayout)convertView.findViewById(R.id.lv_rl);
			item.textView = (TextView)convertView.findViewById(R.id.tv_item);
			item.imageViewLine = (ImageView)convertView.findViewById(R.id.img_line);
			convertView.setTag(item);
		}
		else
		{
			item = (ViewHolder.TemplateClassifyItem) convertView.getTag();
		}

		// Both branches are needed because a reused view may still show the underline of its
		// earlier tab.
		if (position == currentIndex)
		{
			item.imageViewLine.setVisibility(View.VISIBLE);
		}
		else
		{
			item.imageViewLine.setVisibility(View.INVISIBLE);
		}
		
		// The first tab gets 33dp on the left and 5.5dp on the right, the last tab the mirror,
		// inner tabs 5.5dp on both sides; with a single tab the first branch wins.
		if (position == 0)
		{
			int paddingleft = WApplication.dip2px(33f);
			int paddingRight = WApplication.dip2px(5.5f);
			item.rl.setPadding(paddingleft, 0, paddingRight, 0);
			
		}
		else if (position == items.size() - 1)
		{
			int paddingleft = WApplication.dip2px(33f);
			int paddingRight = WApplication.dip2px(5.5f);
			item.rl.setPadding(paddingRight, 0, paddingleft, 0);
		}
		else
		{
			int padding = WApplication.dip2px(5.5f);
			item.rl.setPadding(padding, 0, padding, 0);
		}
		
		item.textView.setText(items.get(position).name);
		
		return convertView;
	}
	

	public void setList(ArrayList<Data> items)
	{
		this.items = items;
	}
	
	public void selectedIndex(int index)
	{
	}
	

	/**刷新选择位置*/
	public void selectedItem(int position)
	{
		// Negative positions return early without touching the list.
		if (position < 0)
			return;
		
		else  if (currentIndex != position)
		{
			// Child index is position minus (mLeftViewIndex + 1); e.g. with mLeftViewIndex 0 and
			// mRightViewIndex 4, tabs 1 to 3 are visible and tab 2 is child 1.
			int DeviationBegin = listView.mLeftViewIndex + 1;
			int DeviationEnd = listView.mRightViewIndex - 1;

			// Only a visible tab has a child to update; others pick up the underline from getView
			// when bound.
			if ((currentIndex - DeviationBegin) >= 0 && currentIndex <= DeviationEnd)
			{
				ViewHolder.TemplateClassifyItem item = (ViewHolder.TemplateClassifyItem) listView
						.getChildAt(currentIndex - DeviationBegin).getTag();
				item.imageViewLine.setVisibility(View.INVISIBLE);
			}

			// Set before the second check so the new tab is tested, and later binds underline it.
			currentIndex = position;
			
			if ((currentIndex - DeviationBegin) >= 0 && currentIndex <= DeviationEnd)
			{
				ViewHolder.TemplateClassifyItem item = (ViewHolder.TemplateClassifyItem) listView
						.getChildAt(currentIndex - DeviationBegin).getTag();
				item.imageViewLine.setVisibility(View.VISIBLE);
			}
		}
		
		// Runs even when the index did not change, so the list is told the current tab again.
		listView.selectedItem(currentIndex);

	}
	
	public ArrayList<TemplateClassifyAdapter.Data> getList() {
		return items;
	}
}
