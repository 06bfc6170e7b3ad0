/*
 * Fills a grid of share targets, each cell showing an app's icon and name from its AppInfo. Cells
 * keep their holder in the tag so reused cells skip lookups, setList replaces the list, and a null
 * list shows nothing.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.model.data.AppInfo;

import java.util.ArrayList;

public class ShareIconAdapter extends BaseAdapter{

	public ArrayList<AppInfo> apps;
	public Context context;
	
	public  ShareIconAdapter(Context context, ArrayList<AppInfo> apps, Handler handler) {
		this.context = context;
		this.apps = apps;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		if (apps == null)
		{
			return 0;
		}
		else
		{
			return apps.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder.ShareIconItem item;
		
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.gridview_item_share_icon, null);
			item = new ViewHolder.ShareIconItem();
			item.imageView = (ImageView)convertView.findViewById(R.id.img_photo);
			item.textView = (TextView)convertView.findViewById(R.id.tv_share_name);
		
			convertView.setTag(item);
		}
		else
		{
			// Reused cells get their holder back from the tag.
			item = (ViewHolder.ShareIconItem) convertView.getTag();
		}

		// Icon and name are set on every bind because reused cells still show their earlier app.
		item.imageView.setImageDrawable(apps.get(position).getAppIcon());
		item.textView.setText(apps.get(position).getAppName());
		
		return convertView;
	}
	
	public void setList(ArrayList<AppInfo> apps)
	{
		this.apps = apps;
	}
	

}
