/*
 * Builds a tabbed shop screen of five pages: a downloaded-templates page and four category grids.
 * When its view is created, it sets up the pager and tab strip, reads each category's new-template
 * flag from preferences, and starts a background task. The task fetches template JSON newer than
 * the stored timestamp and caches it in preferences. Back on the UI thread, the task parses the
 * cached JSON, splits templates by category 1–4 into the four grids, and raises a category's flag
 * when freshly fetched data holds a new template. Selecting a flagged tab clears that flag and
 * refreshes its grid; newFlags is shared by the task, the tab listener and the adapter's badges.
 */
package com.zenrivo.watermark.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.zenrivo.shop.data.ShopTemplateData;
import com.zenrivo.shop.data.ShopTemplateDataList;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.TemplatesStore;
import com.zenrivo.watermark.ui.PagerSlidingTabStripIcon;
import com.zenrivo.watermark.utility.ShopSharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户模板商城界面
 */
public class TemplateShopFragment extends Fragment {
    /**
     * Used as the pager's offscreen page limit; with five pages, this keeps every page alive.
     */
    public static final int AD_PER_ITEM = 5;
    
    
    public Context context;
    /**
     * Tab titles by page index; the list has five entries, matching the adapter's fixed count.
     */
    public static int[] titleResIds = {
        R.string.downloaded,
        R.string.template_classfy_1,
        R.string.template_classfy_2,
        R.string.template_classfy_3,
        R.string.template_classfy_4,
    };

    public View rootView;
    public ViewPager viewPager;
    public PagerSlidingTabStripIcon tabStrip;
    public FragmentManager fragmentManager;
    
    public ProgressDialog progressDialog;
    
    /**
     * newFlags[i] belongs to category i+1, shown on page i+1; page 0 has no flag.
     */
    public boolean[] newFlags = new boolean[4];
    
    
    /**
     * The four grid fields are filled by initViews before the task starts, because onPostExecute
     * writes lists into them.
     */
    public TemplateListFragment shoppingFragment;

    public TemplateListFragment foodFragment;
    
    public TemplateListFragment artFragment;
    
    public TemplateListFragment travelFragment;

    /**
     * Kept so onDestroy can cancel the load.
     */
    private PostThemeTask postThemeTask;

    public static Context contextOf(TemplateShopFragment fragment) {
        return fragment.context;
    }

    public static ProgressDialog progressDialogOf(TemplateShopFragment fragment) {
        return fragment.progressDialog;
    }

    public static TemplateListFragment getShoppingFragment(TemplateShopFragment fragment) {
        return fragment.shoppingFragment;
    }

    public static TemplateListFragment getFoodFragment(TemplateShopFragment fragment) {
        return fragment.foodFragment;
    }

    public static TemplateListFragment getArtFragment(TemplateShopFragment fragment) {
        return fragment.artFragment;
    }

    public static TemplateListFragment getTravelFragment(TemplateShopFragment fragment) {
        return fragment.travelFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The activity is used as the context here, not the application, because the progress
        // dialog is shown with it.
        context = getActivity();
        // The child manager makes the pages belong to this fragment, so they are restored along
        // with it.
        this.fragmentManager = getChildFragmentManager();
        
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.templateshop_fg, null);
        // initViews runs first so the grids exist when the task finishes, and the flags are loaded
        // before the task compares new templates against them.
        this.initViews();
        loadNewFlags();
        
        PostThemeTask postThemeasc = new PostThemeTask();
        postThemeTask = postThemeasc;
        postThemeasc.execute();
    
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        if (postThemeTask != null) {
            // cancel(false) does not interrupt the background work, but AsyncTask then skips
            // onPostExecute, so nothing is written into the grids.
            postThemeTask.cancel(false);
        }
        // An open dialog is dismissed so it does not outlive the fragment's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Returns the page fragment the child fragment manager already holds for this pager, if any.
     */
    private Fragment findPage(int position) {
        // The tag follows FragmentPagerAdapter's naming; pager id 42 and page 3 give
        // "android:switcher:42:3". The call needs viewPager set, so it is only valid after
        // initViews finds the pager.
        return fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    private TemplateListFragment listPage(int position) {
        Fragment existing = findPage(position);
        // A page restored after rotation comes back with category 0, so it is set again.
        TemplateListFragment fragment = existing instanceof TemplateListFragment
                ? (TemplateListFragment) existing : new TemplateListFragment();
        // The page position doubles as the category, so page 2 lists category 2.
        fragment.setArguments(position);
        return fragment;
    }
    
    public final void loadNewFlags() {
        newFlags[0] = ShopSharePreferenceUtils.getInstance(context).getShoppingNew();
        newFlags[1] = ShopSharePreferenceUtils.getInstance(context).getFoodNew();
        newFlags[2] = ShopSharePreferenceUtils.getInstance(context).getArtNew();
        newFlags[3] = ShopSharePreferenceUtils.getInstance(context).getTravelNew();
    }
    
    public final void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_container);
        
        tabStrip = (PagerSlidingTabStripIcon) rootView.findViewById(
                R.id.home_pager_indicator);
        tabStrip.setTextColorResource(R.color.dark_red);
        tabStrip.setAllCaps(false);
        tabStrip.setTextSize(30);
        
        
        final List<Fragment> fragments = new ArrayList<Fragment>();
        // A downloaded page already held by the manager is reused, so the pager does not end up
        // with a second copy.
        Fragment existingDownloaded = findPage(0);
        DownLoadedFragment downloadedFragment = existingDownloaded instanceof DownLoadedFragment
                ? (DownLoadedFragment) existingDownloaded : new DownLoadedFragment();
        shoppingFragment = listPage(1);
        foodFragment = listPage(2);
        artFragment = listPage(3);
        travelFragment = listPage(4);

        fragments.add(downloadedFragment);
        fragments.add(shoppingFragment);
        fragments.add(foodFragment);
        fragments.add(artFragment);
        fragments.add(travelFragment);
        
        ShopFragmentAdapter fragmentAdapter = new ShopFragmentAdapter(
                fragmentManager, fragments);
        // The adapter must be set before the tab strip is attached, since the strip reads titles
        // and badges from it.
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(AD_PER_ITEM);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 3 while newFlags[2] is true clears the flag in memory
                // and the art flag in preferences, so its badge goes away; page 0 is skipped.
                if (position > 0 && newFlags[position - 1]) {
                    newFlags[position - 1] = false;
                    switch (position) {
                    case 1:
                        ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setShoppingNew(false);
                        break;
                    case 2:
                        ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setFoodNew(false);
                        break;
                    case 3:
                        ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setArtNew(false);
                        break;
                    case 4:
                        ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setTravelNew(false);
                        break;
                    }
                }
                if (position > 0) {
                    // Pages 1–4 are all TemplateListFragment instances, so the cast holds for any
                    // position above 0.
                    TemplateListFragment tf = (TemplateListFragment) fragments.get(position);
                    tf.update();
                }                
            }
        });
        // The screen opens on the first category page rather than on the downloaded page.
        viewPager.setCurrentItem(1);
    }
    
    public class ShopFragmentAdapter extends FragmentPagerAdapter implements
            PagerSlidingTabStripIcon.IconNotification {

        public List<Fragment> fragments;

        public ShopFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {

            // A fixed count of 5 must match the fragments list and titleResIds.
            return 5;
        }

        @Override
        public boolean isNotification(int position) {
            // Page 0 (downloaded) never shows a badge; page n shows category n's flag.
            if (position == 0) {
                return false;
            } else {
                // The badge reads newFlags at call time, so it follows both the task's updates and
                // the clearing on selection.
                return newFlags[position - 1];
            }
        }

        @Override
        public Bitmap getNotificationIcon(int position) {

            // The badge bitmap is decoded from resources again on each call.
            return BitmapFactory.decodeResource(getResources(),
                    R.drawable.icon_table_new);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
        
            return getResources().getString(titleResIds[position]);
        }

    }

    
    public class PostThemeTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * The dialog is shown on the UI thread before the background work starts; Back can cancel
         * it, but a tap outside cannot.
         */
        public void onPreExecute() {
            
            String tip = contextOf(TemplateShopFragment.this).getString(R.string.tip_shop_loading);
            progressDialog = ProgressDialog.show(contextOf(TemplateShopFragment.this), "", tip);
            progressDialogOf(TemplateShopFragment.this).setCanceledOnTouchOutside(false);
            progressDialogOf(TemplateShopFragment.this).setCancelable(true);
        }
        
        /**
         * Returns true only for a non-blank result, which is then cached in preferences; a null or
         * blank result leaves the earlier cache untouched.
         */
        public Boolean doInBackground(Void... params) {
            boolean templatesDownloaded = false;
            ShopSharePreferenceUtils ts = ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this));
            String json = TemplatesStore.load(ts.getLastModified());
            
            if (json == null || json.trim().isEmpty()) {
                templatesDownloaded = false;
            }
            else {
                templatesDownloaded = true;
            }

            if (templatesDownloaded) {
                ts.setJson(json);
            }
            
            return templatesDownloaded;
        }
        
        //onPostExecute在UI线程中执行
        public void onPostExecute(Boolean downloaded) {
            // Reads the cached JSON rather than the fetch result, so a cache from an earlier load
            // is still shown when this fetch fails; downloaded is then false and no flag is
            // raised.
            String json = ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).getJson();

            // Only an empty string counts as no data.
            if (!"".equals(json)) {
                ShopTemplateDataList shopThemeList = JSON.parseObject(json,
                        ShopTemplateDataList.class);
                shopThemeList.getPageCount();
                List<ShopTemplateData> data = shopThemeList.getDataArray();
                //TODO: 不处理分页
                //refresh list

                List<ShopTemplateData> shoppingTemplates = new ArrayList<ShopTemplateData>();
                List<ShopTemplateData> foodTemplates = new ArrayList<ShopTemplateData>();
                List<ShopTemplateData> artTemplates = new ArrayList<ShopTemplateData>();
                List<ShopTemplateData> travelTemplates = new ArrayList<ShopTemplateData>();
                // Templates whose category is outside 1–4 are not shown on any page.
                for (ShopTemplateData template : data) {
                    switch (template.getCategory()) {
                    case 1:
                        shoppingTemplates.add(template);
                        // A flag is raised only from freshly fetched data and only while it is
                        // clear; it is also saved, so the badge survives a restart until the tab
                        // is selected.
                        if (downloaded && template.isNewTp() && !newFlags[0]) {
                            newFlags[0] = true;
                            ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setShoppingNew(true);
                        }
                        break;
                    case 2:
                        foodTemplates.add(template);
                        if (downloaded && template.isNewTp() && !newFlags[1]) {
                            newFlags[1] = true;
                            ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setFoodNew(true);
                        }
                        break;
                    case 3:
                        artTemplates.add(template);
                        if (downloaded && template.isNewTp() && !newFlags[2]) {
                            newFlags[2] = true;
                            ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setArtNew(true);
                        }
                        break;
                    case 4:
                        travelTemplates.add(template);
                        if (downloaded && template.isNewTp() && !newFlags[3]) {
                            newFlags[3] = true;
                            ShopSharePreferenceUtils.getInstance(contextOf(TemplateShopFragment.this)).setTravelNew(true);
                        }
                        break;
                    }
                }
                
                // A grid whose view is not yet created only stores its list.
                getShoppingFragment(TemplateShopFragment.this).setShopTemplateList(shoppingTemplates);
                getFoodFragment(TemplateShopFragment.this).setShopTemplateList(foodTemplates);
                getArtFragment(TemplateShopFragment.this).setShopTemplateList(artTemplates);
                getTravelFragment(TemplateShopFragment.this).setShopTemplateList(travelTemplates);
                
                // Redraws the tab strip so badges reflect flags raised above.
                tabStrip.invalidate();
            }
            else {
                // 数据为空,则提示
                String tip = contextOf(TemplateShopFragment.this).getString(R.string.tip_shop_load_failed);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(contextOf(TemplateShopFragment.this), tip,0).show();
            }
            
            // progressDialog was set in onPreExecute, so it is not null here.
            if (progressDialogOf(TemplateShopFragment.this).isShowing()) {
                progressDialogOf(TemplateShopFragment.this).dismiss();
            }
        }
    }
}
