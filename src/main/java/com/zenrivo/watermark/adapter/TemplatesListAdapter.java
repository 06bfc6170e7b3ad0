package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.activity.PhotoEditActivity;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;
import com.zenrivo.watermark.ui.edit.helper.TemplateUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TemplatesListAdapter extends BaseAdapter{

	/**
	 * The list reference is shared with the caller, not copied. getCount treats null as empty, but
	 * getItem and getView assume the list is non-null.
	 */
	public ArrayList<WMTemplate> templates;
	public Context context;
	public HorizontalListView listView;

	public TemplatesListAdapter(Context context, ArrayList<WMTemplate> templates,
			HorizontalListView listView) {
		this.context = context;
		this.templates = templates;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return (null == templates) ? 0 : templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder.TemplateItem holder;

		// On first use the row is inflated and its child views are cached in a holder on the tag.
		// Later calls reuse a recycled row together with its holder.
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.lv_item_template, null);
			holder = new ViewHolder.TemplateItem();

			holder.imageView = (ImageView) convertView.findViewById(R.id.img_photo);
			holder.imageViewOrg = (ImageView) convertView.findViewById(R.id.img_org);
			holder.imgLock = (ImageView) convertView.findViewById(R.id.img_lock);
			holder.button = (Button) convertView.findViewById(R.id.btn_item);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder.TemplateItem) convertView.getTag();
		}

		// This path is built for every row, even for tags that never show it, so the selection
		// list must hold an entry at index curPagePos.
		String imagePath = "file:///" 
			+ ((PhotosBean)LocalImageModel.getInstance(context).getSelectList().get(PhotoEditActivity.curPagePos)).getFilePath();
		// The global unlock flag overrides each template's own lock.
		if (!TemplateData.tpHadUnlocked && templates.get(position).isLocked()) {// 锁定状态，显示锁图片
			holder.imgLock.setVisibility(View.VISIBLE);
		} else {
			holder.imgLock.setVisibility(View.GONE);
		}
		
		String templateThumbPath = null;
		// Every branch sets the scale type, the button background and the background image, and
		// assigns templateThumbPath. A recycled row still carries the settings of whichever row
		// used it last.
		switch (templates.get(position).getTag()) {
		// Tag 101 puts a fixed drawable behind the thumbnail instead of the photo, and
		// CENTER_INSIDE keeps the thumbnail from being scaled up. Its thumbnail path comes from
		// the first image item of the first area item, passed through SDABS.crop, so that chain
		// must not be empty.
		case 101: {
			holder.imageViewOrg.setImageResource(R.drawable.custom_photo_bg);
			holder.imageView.setScaleType(ScaleType.CENTER_INSIDE);
			templateThumbPath = "file:///"// 加入模板的缩略图是图片区域的原始图片
					+ TemplateUtils.Scheme.SDABS.crop(
							templates.get(position).getItems().get(0)
									.getAreaItem().getItems().get(0).getImgItem()
									.getPath());
			holder.button.setBackgroundResource(R.drawable.select_template_item_bg);
		}
			break;
		// Tag 100 reads a file named big from a folder named after the template, inside the
		// directory from WApplication.getMyTemplateThumb().
		case 100:
			ImageLoader.getInstance().displayImage(imagePath, holder.imageViewOrg, WApplication.get().photoSmallDisplayOpts);
			holder.button.setBackgroundResource(R.drawable.select_template_item_bg);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			templateThumbPath = "file:///"
					+ WApplication.getMyTemplateThumb() + "/" + templates.get(position).getName() + "/big";
			break;
		// Clearing the bitmap stops a recycled row from showing an earlier row's photo.
		case -102:
			holder.imageViewOrg.setImageBitmap(null);
			holder.button.setBackgroundResource(R.drawable.photo_mask_btn);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			templateThumbPath = "drawable://2131230816";
			break;
		case -101:
			ImageLoader.getInstance().displayImage(imagePath, holder.imageViewOrg, WApplication.get().photoSmallDisplayOpts);
			holder.button.setBackgroundResource(R.drawable.select_template_item_bg);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			templateThumbPath = "drawable://2131231116";
			break;
		case -100:
			ImageLoader.getInstance().displayImage(imagePath, holder.imageViewOrg, WApplication.get().photoSmallDisplayOpts);
			holder.button.setBackgroundResource(R.drawable.photo_mask_btn);
			holder.imageView.setScaleType(ScaleType.FIT_XY);
			templateThumbPath = "drawable://2131231117";
			break;

		default:
			// state 1: thumbnail lies on storage, otherwise it is read from the assets
			if(templates.get(position).getState() == 1){
				ImageLoader.getInstance().displayImage(imagePath, holder.imageViewOrg, WApplication.get().photoSmallDisplayOpts);
				holder.button.setBackgroundResource(R.drawable.select_template_item_bg);
				holder.imageView.setScaleType(ScaleType.FIT_XY);
				templateThumbPath = "file:///"
						+ templates.get(position).getPath() + "/thumb/small.png";
			}else{
				ImageLoader.getInstance().displayImage(imagePath, holder.imageViewOrg, WApplication.get().photoSmallDisplayOpts);
				holder.button.setBackgroundResource(R.drawable.select_template_item_bg);
				holder.imageView.setScaleType(ScaleType.FIT_XY);
				templateThumbPath = "assets://" 
						+ templates.get(position).getPath() + "/thumb/small.png";
			}
			
			break;
		}
		// Every branch assigns templateThumbPath, so this call always gets a URI.
		ImageLoader.getInstance().displayImage(templateThumbPath, holder.imageView, WApplication.get().photoSmallDisplayOpts);

		return convertView;
	}

	public void refreshIndicator(int position) {
	}

	/**
	 * Only the reference changes here; callers must call notifyDataSetChanged afterwards for the
	 * list view to redraw.
	 */
	public void setList(ArrayList<WMTemplate> list) {
		templates = list;
	}

	public void updatePositionView(int position) {
	}
}
