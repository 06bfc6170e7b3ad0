/*
 * Shows the photos just produced and offers ways to share or save them. onCreate registers the
 * activity with WApplication, inflates the layout and binds the grids. If no rating dialog takes
 * over, it shows the result-screen ad now or as soon as it loads. bindViews pulls the share photo
 * paths from LocalImageModel and the share targets from SharePhotoModel. It then decides whether
 * the save button appears: the button is hidden when the screen was opened from the AI flow or
 * when the stored auto-save flag is set, and in the auto-save case the gallery is updated in the
 * background. shareToApp builds a send intent that goes either to a specific app or to the system
 * chooser.
 */
package com.zenrivo.watermark.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.RateManager;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.ShareIconAdapter;
import com.zenrivo.watermark.adapter.SharePhotosAdapter;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.model.SharePhotoModel;
import com.zenrivo.watermark.model.data.AppInfo;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PhotoUtil;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.zenrivo.watermark.utility.Utility;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;

import java.util.ArrayList;

public class SharePhotoActivity extends BaseActivity {

    public GridView photoGrid;
    public GridView shareGrid;
    public SharePhotosAdapter photoAdapter;
    public ShareIconAdapter shareIconAdapter;
    /**
     * Image file paths to share; the same list feeds the thumbnail grid and the stream URIs built
     * in shareToApp.
     */
    public ArrayList<String> photoPaths;
    /**
     * Share targets; the entry in the last position is treated as the open-chooser option rather
     * than a specific app.
     */
    public ArrayList<AppInfo> shareApps;


    public RelativeLayout spareLayout;
    public LinearLayout savePhotoLayout;
    public ImageView saveImage;
    public TextView saveText;
    public LinearLayout adContainer;

    public Context context;
    /**
     * True when the launching intent carried the fromAishuiyinFragmentAct extra; it suppresses the
     * save button.
     */
    public boolean openedFromAi = false;


    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.text_share_o_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so the application's activity list drops this
        // screen when it goes away.
        WApplication.get().addActivity(this);
        WApplication.get().initTemplateDataAndFontData();
        setContentView(R.layout.share_photo_act);
        openedFromAi = getIntent().getBooleanExtra("fromAishuiyinFragmentAct", false);

        context = this;

        setupToolbar();
        bindViews();
        // When the rate dialog is shown, the ad below is skipped entirely for this visit.
        if (RateManager.showRateDialog(this)) {
            return;
        }

        // Shows the ad at once if it is already loaded; otherwise a listener shows it when loading
        // finishes.
        if (AdLoader.singleton().isLoaded(Placement.RESULT)) {
            AdLoader.singleton().show(this, Placement.RESULT, null);
        } else {
            AdLoader.singleton().setListener(Placement.RESULT, new AdLoader.SimpleAdListener() {
                @Override
                public void onLoaded() {
                    AdLoader.singleton().show(SharePhotoActivity.this, Placement.RESULT, null);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.home_actionbar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the result ad before this activity is removed from the application's list and
        // destroyed.
        AdLoader.singleton().destroy(this, Placement.RESULT);
        WApplication.get().finishActivity(SharePhotoActivity.this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        } else if (i == R.id.menu_home_actionbar) {
            Intent intent = new Intent();
            intent.setClass(context, MainFragmentAct.class);
            // CLEAR_TOP with SINGLE_TOP brings back the existing main screen and removes the
            // activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Clears the cached photo selection without notifying observers, so the main screen
            // starts with nothing selected.
            LocalImageModel.getInstance(context).deleteAllSelectedNoNotify();//清空选中的照片缓存结果
            finish();
        }
        // Both menu branches still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public String getScreenName() {
        return "sharePhotoFACT";
    }

    public final void bindViews() {

        adContainer = (LinearLayout) findViewById(R.id.share_ad_container);

        photoGrid = (GridView) findViewById(R.id.gv_photo);
        shareGrid = (GridView) findViewById(R.id.gv_share);

        photoPaths = LocalImageModel.getInstance(context).getSharePhotoList();
        shareApps = (ArrayList<AppInfo>) SharePhotoModel.getInstance(context).getShareAppList();

        // The thumbnails are sized for a three-column grid.
        photoAdapter = new SharePhotosAdapter(context, photoPaths, computeColumnWidth(3), null);
        shareIconAdapter = new ShareIconAdapter(context, shareApps, null);

        photoGrid.setAdapter(photoAdapter);
        shareGrid.setAdapter(shareIconAdapter);
        // Any exception from building or starting the share intent, such as no activity able to
        // handle it, is caught here, and a short toast tells the user the share did not start.
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    shareToApp(position);
                } catch (Exception ignored) {
                    Toast.makeText(context, "Unable to share", Toast.LENGTH_SHORT).show();
                }
            }
        });

        savePhotoLayout = (LinearLayout) findViewById(R.id.ll_save_photo);
        saveImage = (ImageView) findViewById(R.id.img_save);
        saveText = (TextView) findViewById(R.id.tv_save);

        if (openedFromAi) {
            savePhotoLayout.setVisibility(View.GONE);
        } else {
            // With the stored flag set, the photos are treated as already saved: the gallery index
            // is updated off the UI thread on the user handler, the manual save button is hidden
            // and a toast reports the automatic save.
            if (PreferenceUtil.get().isSaveAsCarmera()) {
                if (photoPaths != null) {
                    AsynchronousHandler.handlerUserThread().post(new Runnable() {
                        @Override
                        public void run() {
                            FileUtil.updateGallery(photoPaths);
                        }
                    });
                }

                savePhotoLayout.setVisibility(View.GONE);
                Toast.makeText(context, R.string.save_photo_auto, Toast.LENGTH_SHORT).show();
            } else {
                savePhotoLayout.setVisibility(View.VISIBLE);
            }
        }

        savePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WApplication.get().getAnalyticsHelper().onEvent("edit", "save");
                saveText.setText(R.string.text_save_photo_suc);
                saveImage.setImageResource(R.drawable.saved_icon);
                savePhotoLayout.setBackgroundResource(R.drawable.save_photo_btn_gray);
                // Disabling the click means the photos are written only once; the button also
                // switches to its saved look.
                savePhotoLayout.setClickable(false);
                // Reads the share list from the model again rather than using photoPaths.
                PhotoUtil.savePhotosToCameraFile(LocalImageModel.getInstance(context).getSharePhotoList());
            }
        });
    }

    public final void shareToApp(int position) {

        // Every position before the last one targets one app directly. For example, with five
        // entries, positions 0 to 3 address an app and position 4 opens the chooser.
        if (position < (shareApps.size() - 1)) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String photoPath : photoPaths) {
                uris.add(Utility.getImageUri(photoPath));
            }

            AppInfo url = (AppInfo) shareIconAdapter.getItem(position);
            Intent share = new Intent();
            share.setPackage(url.getAppPkgName());
            // Setting both the package and the launcher class sends the intent to that exact
            // component, so no chooser appears.
            share.setClassName(url.getAppPkgName(), url.getAppLauncherClassName());
            // One or zero photos use ACTION_SEND, with a stream extra only if a URI exists; two or
            // more use ACTION_SEND_MULTIPLE with the whole URI list.
            if (photoPaths.size() <= 1) {
                share.setAction(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (uris.size() != 0) {
                    share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
            } else {//多张
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            }
            share.setType("image/*");
            // setFlags replaces every flag added earlier on this intent with NEW_TASK alone.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(share);
            WApplication.get().getAnalyticsHelper().onEvent("edit", "share", shareApps.get(position).getAppPkgName());
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String photoPath : photoPaths) {
                uris.add(Utility.getImageUri(photoPath));
            }

            Intent share = new Intent();
            if (photoPaths.size() <= 1) {
                share.setAction(Intent.ACTION_SEND);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (uris.size() != 0) {
                    share.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                }
            } else {//多张
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            }
            share.setType("image/*");
            startActivity(Intent.createChooser(share, context.getResources().getString(R.string.text_share_to)));
            WApplication.get().getAnalyticsHelper().onEvent("edit", "share", "more");
        }
    }

    /**
     * Splits the screen width into equal columns after removing numColumns + 1 gaps. For example,
     * with a 1080 px width, a 10 px gap and 3 columns, the gaps take 40 px, and integer division
     * gives (1080 - 40) / 3 = 346 px.
     */
    public int computeColumnWidth(int numColumns) {
        int paddingWidth = context.getResources().getDimensionPixelSize(R.dimen.gridview_space) * (numColumns + 1);
        return (WApplication.WIDTH - paddingWidth) / numColumns;
    }

}
