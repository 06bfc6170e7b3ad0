/*
 * Lists the downloaded shop templates, each with an icon, name, category label and uninstall
 * button. The fragment registers as a DownLoadUtil listener in onCreate and unregisters in
 * onDestroy. The first list comes from DownLoadedTemplateManager. After each download or uninstall
 * callback, the adapter is given TemplateData's downloaded list instead. Uninstall taps call
 * removeShopTemplate on DownLoadUtil.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.utility.DownLoadUtil;
import com.zenrivo.watermark.utility.DownLoadedTemplateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams") public class DownLoadedFragment extends Fragment implements DownLoadUtil.ShopTemplateChangedListener{
	public Context context;
	public ListView listView;
	/**
	 * Stored in onCreateView and used by the adapter to inflate rows; rows are only built after
	 * onCreateView, where the adapter is created.
	 */
	public LayoutInflater inflater;
	public DownLoadAdapter adapter;
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;
	public DownLoadUtil downLoadUtil;
	public List<ShopTemplateData> templates;
	
	public static LayoutInflater getInflater(DownLoadedFragment fragment) {
		return fragment.inflater;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept, so this field does not hold on to the hosting activity.
		context = getActivity().getApplicationContext();
		downLoadUtil = DownLoadUtil.getInstance();
		downLoadUtil.addShopTemplateChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		final View view = inflater.inflate(R.layout.downloaded_fg, null);
		imageLoader = WApplication.imageLoader;
		displayOptions = WApplication.get().photoSmallDisplayOptsDownloaded;
		
		listView = (ListView) view.findViewById(R.id.lv_list);
		templates = new DownLoadedTemplateManager().getAll();
        adapter = new DownLoadAdapter(context, templates);
        listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void onDestroy() {
		downLoadUtil.removeShopTemplateChangedListener(this);
		super.onDestroy();
	}


	@Override
	public boolean isDownList() {
		// Reports to DownLoadUtil that this listener is the downloaded-templates list.
		return true;
	}

	@Override
	public void downloadSucessed(ShopTemplateData template) {
		// Both callbacks replace the whole list rather than inserting or removing the single
		// template passed in.
		adapter.updateList(TemplateData.instance().getTemplateTagInfo().downloadedTagList());
	}

	@Override
	public void uninstall(ShopTemplateData template) {
		adapter.updateList(TemplateData.instance().getTemplateTagInfo().downloadedTagList());
	}

	public class DownLoadAdapter extends BaseAdapter implements View.OnClickListener {
		public List<ShopTemplateData> templates;
		
		public DownLoadAdapter(Context context, List<ShopTemplateData> templates) {
			this.templates = templates;
		}
		
		public class HolderView {
			public ImageView iconView;
			public TextView uninstallButton;
			public TextView titleView;
			public TextView typeView;
		}
		
		@Override
		public int getCount() {
			// A null list shows as empty instead of failing.
			return templates == null ? 0 : templates.size();
		}

		@Override
		public ShopTemplateData getItem(int position) {
			return templates.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the adapter supplies no distinct row ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			// Recycled rows reuse the HolderView stored in their tag, which avoids repeated
			// findViewById lookups.
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.downloaded_item, null);
				holderView = new HolderView();
				holderView.iconView = (ImageView) convertView.findViewById(R.id.iv_theme_icon);
				holderView.uninstallButton = (TextView) convertView.findViewById(R.id.tv_uninstall);
				holderView.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holderView.typeView = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			
			ShopTemplateData itemData = getItem(position);
			holderView.titleView.setText(itemData.getName());
			// Categories 1 to 4 set both the label and its left-hand icon.
			switch (itemData.getCategory()) {
			case 1:
				holderView.typeView.setText(R.string.template_classfy_1);
				holderView.typeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_shopping), null, null, null);
				break;
			case 2:
				holderView.typeView.setText(R.string.template_classfy_2);
				holderView.typeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_food), null, null, null);
				break;
			case 3:
				holderView.typeView.setText(R.string.template_classfy_3);
				holderView.typeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_art), null, null, null);
				break;
			case 4:	
				holderView.typeView.setText(R.string.template_classfy_4);
				holderView.typeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_travel), null, null, null);
				break;
			default:
				break;
			}

			imageLoader.displayImage(itemData.getIconUrl(), holderView.iconView, displayOptions);
			
			// The position is written again on each bind, so a recycled button always reports the
			// row it currently shows.
			holderView.uninstallButton.setTag(position);
			holderView.uninstallButton.setOnClickListener(this);
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			// Reads back the Integer position set in getView to find the template to remove.
			int position = (Integer) v.getTag();
			ShopTemplateData itemData = getItem(position);
			downLoadUtil.removeShopTemplate(itemData);
		}
		
		public void updateList(List<ShopTemplateData> templates) {
			// The given list is kept as-is, not copied, before the views are told to refresh.
			this.templates = templates;
			notifyDataSetChanged();
		}
	}
}
