/*
 * Feeds a horizontal strip of photo thumbnails and tracks which one is highlighted. getView loads
 * each thumbnail from the photo's file path through the shared image loader and picks the button
 * background by comparing the row with selectedPosition. A button tap posts a message with what
 * 3003 and the row in arg1 to the handler. updatePositionView moves the highlight in place by
 * restyling only the old and new child views inside the list's visible window, then passes the
 * selection to the list.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.common.ViewHolder;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class IndicatorListAdapter extends BaseAdapter{
	
	public ArrayList<PhotosBean> photos;
	public Context context;
	public Handler handler;
	public HorizontalListView listView;
	
	/**
	 * Index of the highlighted row; getView and updatePositionView both read it, so it must match
	 * what the strip shows.
	 */
	public int  selectedPosition = 0;
	
	public  IndicatorListAdapter(Context context,ArrayList<PhotosBean> photos, Handler handler
			 , HorizontalListView listView)
	{
		this.context = context;
		this.photos = photos;
		this.handler = handler;
		this.listView = listView;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so setList(null) shows no rows.
		if (photos == null)
		{
			return 0;
		}
		else
		{
			return photos.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder.IndicatorItem item;
		
		// Recycled rows carry their holder in the tag, so the child lookups run once per inflated
		// view.
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.lv_item_indicator, null);
			item = new ViewHolder.IndicatorItem();
			item.imageView = (ImageView)convertView.findViewById(R.id.img_photo);
			item.button = (Button)convertView.findViewById(R.id.btn_item);
			convertView.setTag(item);
		}
		else
		{
			item = (ViewHolder.IndicatorItem) convertView.getTag();
		}
		
		String uriString = "file:///"+photos.get(position).getFilePath();
			
		ImageLoader.getInstance().displayImage(uriString , item.imageView,
					WApplication.get().photoSmallDisplayOpts);

		// The listener is replaced on every bind so a reused button reports the row it now shows.
		item.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Message message = new Message();
				message.what = 3003;
				message.arg1 = position;
				// With no handler the tap is dropped.
				if (getHandler() != null)
				{
					getHandler().sendMessage(message);
				}
			}
		});

		// Both branches set a background because a reused view may still carry the highlight of
		// its earlier row.
		if (selectedPosition == position)
		{
			item.button.setBackgroundResource(R.drawable.indicator_title_img_item_bg);
		}
		else
		{
			item.button.setBackgroundResource(R.drawable.indicator_item_edit_bg);
		}
		
		return convertView;
	}
	
	private Handler getHandler()
	{
		return handler;
	}
	
	public void setList(ArrayList<PhotosBean> photos)
	{
		this.photos = photos;
	}

	/**刷新选择位置*/
	public void refreshIndicator(int position)
	{
		//更新标志
		updatePositionView(position);
		selectedPosition = position;
	}
	
	public void updatePositionView(int position)
	{
		// Negative positions and reselecting the current row return early, leaving styling and the
		// list's selection untouched.
		if (position < 0)
		{
			return;
		}
		else if (selectedPosition == position)
		{
			return;
		}
			
		ViewHolder.IndicatorItem item;
		// Child index is position minus (mLeftViewIndex + 1); e.g. with mLeftViewIndex 2 and
		// mRightViewIndex 8, rows 3 to 7 are on screen and row 5 is child 2.
		int DeviationBegin = listView.mLeftViewIndex + 1;
		int DeviationEnd = listView.mRightViewIndex - 1;

		// Only a row inside that window has a child to restyle; off-screen rows get the right
		// background from getView when bound.
		if ((selectedPosition - DeviationBegin) >= 0 && selectedPosition <= DeviationEnd)
		{
			item = (ViewHolder.IndicatorItem) listView.getChildAt(selectedPosition - DeviationBegin).getTag();
			item.button.setBackgroundResource(R.drawable.indicator_item_edit_bg);
		}

		// Set before the second check so the new row is tested, and later binds highlight it.
		selectedPosition = position;
		if ((selectedPosition - DeviationBegin) >= 0 && selectedPosition <= DeviationEnd)
		{
			item = (ViewHolder.IndicatorItem) listView.getChildAt(selectedPosition - DeviationBegin).getTag();
			item.button.setBackgroundResource(R.drawable.indicator_title_img_item_bg);
		}

		listView.selectedItem(position);

	}
}
