/*
 * Fills a grid of photos to share, given as file path strings. Each cell's image is made square at
 * imageSize pixels when first inflated, then loaded from its path through the shared image loader.
 * setList replaces the paths, and a null list shows no cells.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SharePhotosAdapter extends BaseAdapter {

	public ArrayList<String> paths;
	public Context context;
	/**
	 * Side length in pixels of each square thumbnail; it is read only when a cell is inflated, so
	 * a later change affects only new cells.
	 */
	public int imageSize;
	
	public SharePhotosAdapter(Context context,ArrayList<String> paths,int imageSize, Handler handler) {
		this.context = context;
		this.paths = paths;
		this.imageSize = imageSize;
	}
	@Override
	public int getCount() {
		if (paths == null)
		{
			return 0;
		}
		else
		{
			return paths.size();
		}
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
		ViewHolder.SharePhotoItem item;

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.gridview_item_share_photo, null);
			item = new ViewHolder.SharePhotoItem();
			item.imageView = (ImageView)convertView.findViewById(R.id.img_photo);
			
			// The cast needs the image's parent in the cell layout to be a RelativeLayout;
			// otherwise it throws ClassCastException.
			RelativeLayout.LayoutParams layoutParams =  (android.widget.RelativeLayout.LayoutParams) item.imageView.getLayoutParams();
			// Width and height get the same value, so every thumbnail is square.
			layoutParams.height = layoutParams.width = this.imageSize;
			item.imageView.setLayoutParams(layoutParams);
			convertView.setTag(item);
		}else{
			item = (ViewHolder.SharePhotoItem) convertView.getTag();
		}

		String uriString = "file:///" + paths.get(position);
		
		ImageLoader
		.getInstance()
		.displayImage(uriString, item.imageView,
				WApplication.get().photoSmallDisplayOpts);

		return convertView;
	}
	
	public void setList(ArrayList<String> paths)
	{
		this.paths = paths;
	}
}
