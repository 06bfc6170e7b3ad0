/*
 * Pages editable photos in a ViewPager, each page stacking a preview image, a CanvasView and a
 * progress bar. instantiateItem inflates a page and keeps it in views by position; destroyItem
 * drops it and frees that position's selected photo bitmap. Callers switch a page between loading
 * and ready with hideCavans and setCanvasProperty, the latter filling the canvas from EditModel's
 * edit data for the position. recycle tears down every page and nulls the fields, after which the
 * adapter cannot be used again.
 */
package com.zenrivo.watermark.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.ui.edit.CanvasView;

import java.util.ArrayList;

public class PhotoEditAdapter extends PagerAdapter {
	
	public ArrayList<PhotosBean> photos;
	/**
	 * viewPager and wHandler are copied into each CanvasView when its page is inflated, so they
	 * must be set before pages are created; later changes do not reach existing pages.
	 */
	public ViewPager viewPager;
	public Handler wHandler;
	public Context context;
	
	/**
	 * One slot per photo, holding the live page for that position or null.
	 */
	public View[] views;
	
	
	public PhotoEditAdapter(Context context,ArrayList<PhotosBean> photos)
	{
		this.context = context;
		this.photos = photos;
		// Slot count is fixed at the photo count at construction.
		views = new View[photos.size()];
	}
	
	@SuppressLint("InflateParams")
	public final View inflateItemView(int position) 
	{
		View view = null;
		// The holder stored in the tag lets later calls reach the page's children without lookups.
		ViewHolder.PhotoEditItem item = new ViewHolder.PhotoEditItem();
		LayoutInflater inflater = (LayoutInflater) context  
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    view = inflater.inflate(R.layout.eidt_photo_viewpager_item,  
	                null);
	    
		item.imageView = (ImageView)view.findViewById(R.id.img_main);
		item.canvasView = (CanvasView)view.findViewById(R.id.cv_view);
		item.progressBar = (ProgressBar)view.findViewById(R.id.loading_progress_bar);
		
		item.canvasView.viewPager = viewPager;
		item.canvasView.wHandler = wHandler;
		
		
		view.setTag(item);

		return view;
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) 
	{
		new StringBuilder().append("position").append(position);
		
		// Only a tracked page is removed; its bitmap is freed through LocalImageModel's selection
		// list at the same position, not through photos.
		if (views[position] != null)
		{
			((PhotosBean) LocalImageModel.getInstance(context).getSelectList().get(position)).recycle();
			container.removeView(views[position]);
			views[position] = null;
		}
			

    }
	public CanvasView getCanvasView(int position)
	{
		// A position past the array or with an empty slot gets a freshly inflated page that is
		// neither stored in views nor added to the pager.
		View view = (position < views.length) ? views[position] : null;
		if (view == null)
			view = inflateItemView(position);
		ViewHolder.PhotoEditItem item = (ViewHolder.PhotoEditItem)view.getTag();
		return item.canvasView;
	}
	
    @Override  
    public int getCount() 
    {  
        return photos.size();  
    }  
  
    @Override 
    public boolean isViewFromObject(View arg0, Object arg1) 
    {  
        // Pages are the View objects returned by instantiateItem.
        return arg0 == arg1;  
    }  
    
    /**
     * Empties every slot and frees canvas and photo bitmaps but keeps the fields, so pages can be
     * built again; photos must have at least views.length entries.
     */
    public void recycleBitmapOnly() 
    {
    	int length = views.length;
    	for(int i=0; i<length; i++)
    	{
    		View view = views[i];
    		views[i] = null;
    		if (view != null)
    		{
    			ViewHolder.PhotoEditItem item = (ViewHolder.PhotoEditItem) view.getTag();
    			item.canvasView.recycleBitmapOnly();
    		}
    		photos.get(i).recycle();
    	}
    }
    
    public void recycle()
    {
    	// A second call returns here because views is nulled at the end.
    	if (views == null)
    		return;
    	// Exceptions during teardown are swallowed so the fields below are still cleared.
    	try
    	{
	    	for(int i=0; i<views.length; i++)
	    	{
	    		View view = views[i];
	    		views[i] = null;
	    		if (view != null)
	    		{
	    			ViewHolder.PhotoEditItem item = (ViewHolder.PhotoEditItem) view.getTag();
	    			// Clearing hasInit marks the canvas as needing init again.
	    			item.canvasView.hasInit = false;
	    			item.canvasView.recycle();
	    		}
	    		
	    		// Bounds check keeps a shorter photos list from throwing.
	    		if (photos != null && i < photos.size())
	    			photos.get(i).recycle();
	    	}
    	} catch (Exception ex)
    	{}
    	
    	viewPager = null;
    	wHandler = null;
    	photos = null;
    	context = null;
    	views = null;
    }

    public void hideCavans(int position)
    {
    	// An untracked position is left alone; a tracked page switches to its loading state.
    	View view = views[position];
    	if (view == null)
    		return;

    	ViewHolder.PhotoEditItem item = (ViewHolder.PhotoEditItem) view.getTag();
		item.imageView.setVisibility(View.GONE);
		// Resource id 0 removes the image's background.
		item.imageView.setBackgroundResource(0);
		item.canvasView.hasInit = false;
		item.canvasView.setVisibility(View.GONE);
		item.progressBar.setVisibility(View.VISIBLE);
		view.invalidate();
    }
    
    public void setCanvasProperty(int position)
    {
    	// An empty slot gets a new page that is filled here but not shown in the pager.
    	View view = views[position];
    	if (view == null)
    		view = inflateItemView(position);
		ViewHolder.PhotoEditItem item = (ViewHolder.PhotoEditItem) view.getTag();
		
		// The cached bitmap is used only if present and not recycled; otherwise the image keeps
		// what it had.
		if (photos.get(position).getCache() != null
				&& !photos.get(position).getCache().isRecycled())
			item.imageView.setImageBitmap(photos.get(position).getCache());
	
		item.canvasView.init(EditModel.getInstance(context).getEditData(position));
		item.canvasView.setVisibility(View.VISIBLE);
		item.imageView.setVisibility(View.VISIBLE);
		item.progressBar.setVisibility(View.GONE);
		item.canvasView.invalidate();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
    	new StringBuilder().append("position").append(position);
        View view = inflateItemView(position);
        // Stored before use so destroyItem, hideCavans and setCanvasProperty can find the page by
        // position.
        views[position] = view;
        container.addView(view);  
        return view;  
    }  

}
