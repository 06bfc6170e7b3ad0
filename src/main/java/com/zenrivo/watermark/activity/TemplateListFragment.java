/*
 * Shows one category of shop templates as a two-column grid and lets the user install or remove
 * each one by tapping its status label. The parent shop screen pushes the category's list in
 * through setShopTemplateList or update, which hand it to the inner adapter. The adapter binds
 * each cell's icon, title, new-tag and status through a view holder. The fragment registers with
 * the shared download helper in onCreate and unregisters in onDestroy, so the helper's uninstall
 * callback can refresh the grid only while the fragment exists. A tap first passes a donation
 * check, then either removes or downloads the template.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.utility.DownLoadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The suppression covers inflating layouts with a null parent, which both onCreateView and getView
 * do.
 */
@SuppressLint("InflateParams")
public class TemplateListFragment extends Fragment implements DownLoadUtil.ShopTemplateChangedListener{
    
    /**
     * Last list handed in by the parent, kept so update can hand it to the adapter again.
     */
    public List<ShopTemplateData> templateList;
    public GridView gridView;
    public ShopAdapter adapter;
    /**
     * Pixel width computed for one grid cell; getView uses it as every icon's height.
     */
    public int itemWidth;
    
    /**
     * This list's category; uninstall refreshes the list of the removed template's category.
     */
    public int category = 0;
    
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    
    public Context context;
    
    public LayoutInflater inflater;
    
    public DownLoadUtil downLoadUtil;
    
    public DisplayMetrics displayMetrics;

    /**
     * Sets this list's category, not this fragment's arguments Bundle.
     */
    public void setArguments(int category){
        this.category = category;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity().getApplicationContext();
        
        displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: widthPixels 1080 at density 2.75 gives spacing 82.5; the cast truncates 997.5
        // to 997, and integer division by 2 gives 498.
        float itemSpacing = displayMetrics.density * 30;
        itemWidth = (int) (displayMetrics.widthPixels - itemSpacing) / 2;
        this.imageLoader = WApplication.imageLoader;
        this.displayOptions = WApplication.get().photoDisplayOptsShop;
        downLoadUtil = DownLoadUtil.getInstance();
        // Registration lets the helper call uninstall, downloadSucessed and isDownList on this
        // fragment; onDestroy removes it again.
        downLoadUtil.addShopTemplateChangedListener(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.theme_list_fg, null);
        gridView = (GridView) view.findViewById(R.id.gv_list);
        // The adapter starts with no list, so getCount is 0 until setShopTemplateList or update
        // supplies one; a list stored before this point is not passed in here.
        adapter = new ShopAdapter(context, null);
        gridView.setAdapter(adapter);
        
        return view;
    }
    
    @Override
    public void onDestroy() {
        // Unregistering before super stops the helper from calling back into a destroyed fragment.
        downLoadUtil.removeShopTemplateChangedListener(this);
        super.onDestroy();
    }
    
    /**
     * Before onCreateView the adapter is null and the list is only stored; afterwards the adapter
     * swaps it in and invalidates the grid.
     */
    public void setShopTemplateList (List<ShopTemplateData> templateList) {
        this.templateList = templateList;
        if (null != adapter) {
        	adapter.updateList(this.templateList);
        }
    }
    
    public List<ShopTemplateData> getShopTemplateList () {
        return templateList;
    }
    
    /**
     * One grid cell per template; the adapter itself handles taps on each cell's status label.
     */
    public class ShopAdapter extends BaseAdapter implements View.OnClickListener {
        public List<ShopTemplateData> templates;
        
        public ShopAdapter(Context context, List<ShopTemplateData> templates) {
            this.templates = templates;
        }
        
        public int getCount() {
            // A null list counts as empty, so the grid shows nothing instead of failing.
            if (this.templates == null) {
                return 0;
            }
            return templates.size();   
        }

        public ShopTemplateData getItem(int position) {
            return templates.get(position);     
        }

        public long getItemId(int position) {
            // Every item reports id 0, so nothing may rely on ids to tell items apart.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            
            // View-holder pattern: only new cells are inflated and sized, while recycled cells
            // take their holder from the tag.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.theme_item, null);
                holderView = new HolderView();
                holderView.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                holderView.newTagView = (ImageView) convertView.findViewById(R.id.iv_new_tag);
                holderView.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holderView.statusView = (TextView) convertView.findViewById(R.id.tv_status);
                
                // The cast assumes the icon sits in a RelativeLayout; the icon fills the cell
                // width and takes itemWidth as its height.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderView.iconView.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lp.height = itemWidth;
                holderView.iconView.setLayoutParams(lp);
                
                convertView.setTag(holderView);
            }
            else {
                holderView = (HolderView) convertView.getTag();
            }
            // Binding runs for new and recycled cells alike, so bind must reset every view it
            // touches.
            holderView.bind(position);
            
            return convertView;
        }
        
        public class HolderView {
            public ImageView iconView;
            public ImageView newTagView;
            public TextView titleView;
            public TextView statusView;
            public void bind(int position) {
                ShopTemplateData shopTemplate = getItem(position);
                
                // The label is made visible before the helper writes the template's current
                // download state into it.
                statusView.setVisibility(View.VISIBLE);
                downLoadUtil.displayDownLoad(shopTemplate, statusView);
                
                imageLoader.displayImage(shopTemplate.getIconUrl(), iconView, displayOptions);
                
                // Both branches set visibility, so a recycled cell never keeps a tag from an
                // earlier template.
                if (shopTemplate.isNewTp()) {
                    newTagView.setVisibility(View.VISIBLE);
                }
                else {
                    newTagView.setVisibility(View.GONE);
                }
                
                titleView.setText(shopTemplate.getName());
                // The tag carries the template to onClick and is reset on each bind, so a recycled
                // label acts on its current template.
                statusView.setTag(shopTemplate);
                statusView.setOnClickListener(ShopAdapter.this);
            }
        }

        public void onClick(final View v) {
            final ShopTemplateData shopTemplate = (ShopTemplateData) v.getTag();
            
            Activity activity = TemplateListFragment.this.getActivity();
            // A tap can arrive while the activity is finishing or gone; it is then ignored.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            	return;
            }
            
            // Without a donation, the donation flow opens with this source label and nothing is
            // installed or removed.
            if (!Donate.donated()) {
            	Donate.start(activity, "template:install");
            	return;
            }
            
            // For a downloaded template, the label is reset to its download look before removal
            // starts; otherwise the helper starts a download and drives the label.
            if (downLoadUtil.isDownloaded(shopTemplate)) {
                v.setBackgroundResource(R.drawable.down_background);
                ((TextView) v).setText(R.string.download);
                
                downLoadUtil.remove(shopTemplate, (TextView) v);
            }
            else {
                downLoadUtil.download(shopTemplate, (TextView) v);
            }
        }

        public void updateList(List<ShopTemplateData> templates) {
            this.templates = templates;
            // Invalidation makes the grid drop its current views and rebuild from the new list.
            notifyDataSetInvalidated();
        }
    }

	@Override
	public void uninstall(ShopTemplateData shopTemplate) {
		// Assumes the adapter was already created.
		if(shopTemplate.getCategory() == category)
			adapter.notifyDataSetChanged();
	}


	@Override
	public void downloadSucessed(ShopTemplateData shopTemplate) {
	    
	}


    /**
     * Hands the stored list to the adapter again; the shop screen calls this when the page is
     * selected.
     */
    public void update() {
        if (adapter != null) {
            adapter.updateList(templateList);
        }
    }


	@Override
	public boolean isDownList() {
		
		// This grid reports false to the download helper.
		return false;
	}
    
  
}
