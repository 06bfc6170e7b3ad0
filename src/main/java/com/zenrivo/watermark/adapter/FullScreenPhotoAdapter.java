/*
 * Pages through photos full screen in a ViewPager, one page per photo. instantiateItem inflates a
 * page, starts an asynchronous image load from the photo's file path, records the page in views by
 * position and adds it to the container. destroyItem cancels that page's pending load, removes it
 * and clears the slot. The views array is sized once in the constructor, so the photo list's size
 * must stay the same while the adapter is in use.
 */
package com.zenrivo.watermark.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.common.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/*
*  全屏显示相片的Adapter
 */
public class FullScreenPhotoAdapter extends PagerAdapter {
    public Context context = null;
    public ArrayList<PhotosBean> photos = null;
    /**
     * Index-aligned with photos; a slot is null when the pager holds no page for that position.
     */
    public View[] views = null; // 用来标记view

    public FullScreenPhotoAdapter(Context context, ArrayList<PhotosBean> photos) {
        this.context = context;
        this.photos = photos;
        views = new View[photos.size()];
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @SuppressLint("InflateParams")
    public final View createPageView(int pos) {
        final ViewHolder.FullScrPhoto holder = new ViewHolder.FullScrPhoto();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.photo_full_screen, null);
        holder.imageView = (ImageView) view.findViewById(R.id.img_snapshot);
        holder.loadingBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);

        // The file scheme prefix lets the image loader read the photo from local storage.
        String path = "file:///" + photos.get(pos).getFilePath();
        ImageLoader.getInstance().displayImage(path, holder.imageView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                // The spinner shows and the image hides until one of the callbacks below ends the
                // load.
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure the image view is shown again, but no bitmap is set on it here.
                holder.loadingBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The loaded bitmap is set on the view here in addition to the loader's own
                // display.
                holder.imageView.setImageBitmap(bitmap);
                holder.loadingBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                holder.loadingBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        });
        // The holder is stored as the tag so destroyItem can reach the image view and cancel its
        // load.
        view.setTag(holder);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        new StringBuilder().append("position").append(position);
        View view = createPageView(position);
        views[position] = view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        new StringBuilder().append("position").append(position);
        if(views[position] != null) {
            ViewHolder.FullScrPhoto holder = (ViewHolder.FullScrPhoto) views[position].getTag();
            // Cancelling keeps a load that is still running from finishing into a page that has
            // been removed.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            container.removeView(views[position]);
            views[position] = null;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }
}
