/*
 * Lists the selected photos as thumbnails, each with a remove button. getView loads each thumbnail
 * from its file path through the shared image loader and shows a spacer view only on the first
 * row. A tap removes that photo from LocalImageModel's selection and plays an animation on the
 * button. The adapter only reads photos; removal goes through LocalImageModel, and setList swaps
 * the list to show.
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
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.utility.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoSelectedAdapter extends BaseAdapter{
	
	public ArrayList<PhotosBean> photos;
	public Context context;
	
	public PhotoSelectedAdapter(Context context,ArrayList<PhotosBean> photos)
	{
		this.context = context;
		this.photos = photos;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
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
		

		ViewHolder.PhotoSelectedItem item;
			
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.lv_item_photo_selected, null);
			item = new ViewHolder.PhotoSelectedItem();
			item.rightView = convertView.findViewById(R.id.view_right_padding);
			item.imageView = (ImageView)convertView.findViewById(R.id.img_photo);
			item.button = (Button)convertView.findViewById(R.id.button_photo_item);
			convertView.setTag(item);
		}
		else
		{
			item = (ViewHolder.PhotoSelectedItem) convertView.getTag();
		}
		
		// Both branches are needed because a reused view may keep the spacer state of its earlier
		// row.
		if (position == 0)
		{
			item.rightView.setVisibility(View.VISIBLE);
		}else{
			item.rightView.setVisibility(View.GONE);
		}
		
		
		String uriString = "file:///"+photos.get(position).getFilePath();
		
			
			
			ImageLoader.getInstance().displayImage(uriString , item.imageView,
					WApplication.get().photoSmallDisplayOpts);

			// Final copies let the listener act on the photo and button bound now.
			final PhotosBean photo = photos.get(position);
			final ViewHolder.PhotoSelectedItem holder = item;
			// A new listener on each bind keeps the removal tied to the photo this row currently
			// shows.
			item.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LocalImageModel.getInstance(context).removeSelectedItem(photo);
					Utility.playAnimation(holder.button);
					
					LocalImageModel
							.getInstance(context)
							.removeSelectedItem(photo);
					
				}
			});

		return convertView;
	}
	
	public void setList(ArrayList<PhotosBean> photos)
	{
		this.photos = photos;
	}
	
	
}
