/*
 * Shows the home screen as a two-column grid of four icon buttons, gates every button behind the
 * storage permissions, and manages the home and exit ads. onCreate builds items and itemIds from
 * the parallel arrays before attaching the adapter, then creates permissionsUtil and asks for the
 * permissions. Once both are held, onPermissionGranted sets permissionGranted and starts the
 * image, template and history setup. The shared click listener checks that flag before dispatching
 * on the view id. The HOME ad replaces a fading placeholder, while the EXIT_APP ad is preloaded
 * here and shown in the bottom sheet that the back button opens.
 */
package com.zenrivo.watermark.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.facebook.ads;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.RemotePreferences;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PermissionsUtil;
import com.zenrivo.watermark.utility.SPUtil;
import com.zenrivo.watermark.utility.Utility;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainFragmentAct extends BaseActivity {
    public static final int LANGUAGE = 1;

    public class IconItem {
        public int iconRes;
    }

    public Context context;
    /**
     * Runs parallel to items: index i holds the view id that the click listener switches on for
     * the icon at index i.
     */
    public List<IconItem> items;
    public List<Integer> itemIds;
    public PermissionsUtil permissionsUtil;

    /**
     * Index i here pairs with index i of idResIds; onCreate walks both by the length of this
     * array, so the two must keep the same length and order.
     */
    public int[] iconResIds = new int[] {
            R.drawable.ic_shop,
            R.drawable.ic_settings,
            R.drawable.ic_make,
            R.drawable.ic_saved,
    };

    public int[] idResIds = new int[] {
            R.id.main_shop,
            R.id.main_settings,
            R.id.main_make,
            R.id.main_saved,
    };

    @SuppressLint("HandlerLeak")
    public Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case LANGUAGE:

                    break;
            }
        }
    };

    public boolean permissionGranted = false;

    /**
     * Shared by every grid icon. Until permissionGranted is set, any tap only re-runs the
     * permission check instead of opening a screen; afterwards the id assigned in
     * IconViewHolder.bind picks the action.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!permissionGranted) {
                checkPermissions();
                return;
            }
            switch (v.getId()) {
                case R.id.main_shop:
                    Utility.gotoShop(context);
                    break;
                case R.id.main_settings:
                    openSettingsActivity();
                    break;
                case R.id.main_make:
                    openSelectPhotoActivity();
                    break;
                case R.id.main_saved:
                    openAishuiyinPhotoActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Spaces the two-column grid so the gaps are even across the screen width.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing = -1;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            // The gap is worked out once, from the first attached child measured with unspecified
            // size, and reused for every later item. Example: a 1080 px wide screen, no item
            // padding and a 400 px icon give (1080 - 0 - 800) / 4 = 70 px.
            if (spacing == -1) {
                View firstChild = parent.getChildAt(0);
                firstChild.measure(0, 0);
                spacing = (getResources().getDisplayMetrics().widthPixels
                        - view.getPaddingLeft() - view.getPaddingRight()
                        - firstChild.getMeasuredWidth()*2 ) / 4;
            }

            final int position = parent.getChildLayoutPosition(view);

            // Left-column items (even positions) get the gap on their right and right-column items
            // get it on their left, so 2 × spacing separates the columns; a position of -1 matches
            // neither branch because Java's remainder keeps the sign.
            if (position % 2 == 0) {
                outRect.right = spacing;
            } else if (position % 2 == 1) {
                outRect.left = spacing;
            }
            // Every row after the first gets a double gap above it, e.g. 140 px in the 70 px
            // example.
            if(position>=2){
                outRect.top = spacing*2;
            }
        }
    }

    public class MainAdapter extends RecyclerView.Adapter {

        public class IconViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;

            public IconViewHolder(@NonNull View itemView) {
                super(itemView);
            }

            /**
             * Giving the icon view the item's id lets the single shared clickListener tell the
             * buttons apart by v.getId().
             */
            public void bind(int position) {
                IconItem item = items.get(position);
                icon.setImageResource(item.iconRes);
                icon.setId(itemIds.get(position));
                icon.setOnClickListener(clickListener);
            }
        }

        public class TitleViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView icon;

            public TitleViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.item_title);
                icon = (ImageView) view.findViewById(R.id.item_icon);
            }

            public void bind(int position) {

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Type 1 is used only for an entry whose id is R.id.main_login; none of the ids in
         * idResIds is that one, so with the current arrays every item is built as an
         * IconViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            return itemIds.get(position) == R.id.main_login ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof IconViewHolder) {
                ((IconViewHolder) viewHolder).bind(position);
                if (position==0){
                    ((IconViewHolder) viewHolder).icon.measure(0,0);
                }
            } else if (viewHolder instanceof TitleViewHolder) {
                ((TitleViewHolder) viewHolder).bind(position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int vt) {
            Context context = getApplicationContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The icon holder's field is filled in here after construction, because its
            // constructor leaves it unset.
            if (vt == 0) {
                View view = inflater.inflate(R.layout.layout_main_content_item, null);
                IconViewHolder iconViewHolder = new IconViewHolder(view);
                iconViewHolder.icon = (ImageView) view.findViewById(R.id.item_icon);
                return iconViewHolder;
            } else {
                View view = inflater.inflate(R.layout.layout_main_content_item_2, viewGroup, false);
                return new TitleViewHolder(view);
            }
        }
    }

    public final void initRecyclerView() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.main_content);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new GridSpacingDecoration());
        rv.setAdapter(new MainAdapter());
    }

    /**
     * Called from onPermissionGranted, so it runs with the storage permissions held.
     */
    public final void initData() {
        LocalImageModel.getInstance(context).scanImage();
        // An exception from template and font setup is dropped so the history and weather steps
        // below still run.
        try {
            WApplication.get().initTemplateDataAndFontData();
        } catch (Exception e) {
        }

        // Save-photo setup and clearing the share folder are posted to the user-thread handler;
        // the two calls after this block run on the calling thread without waiting for it.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            public void run() {
                WApplication.getSavePhotoPH();
                FileUtil.deleteFilePathList(new File(WApplication.getSharePhotoFile()));
            }
        });
        LocalImageModel.getInstance(context).initHistory();
        LocalImageModel.getInstance(context).initWeatherAndGeo();
    }

    /**
     * The EXIT_APP ad is preloaded here so onBackPressed can often show it at once.
     */
    public final void initAds() {
        final FrameLayout adHolder = (FrameLayout) findViewById(R.id.fl_ad_holder);

        // An already loaded HOME ad is shown now; otherwise showing is deferred to the load
        // callback.
        if (AdLoader.singleton().isLoaded(Placement.HOME)) {
            showHomeAd(adHolder);
        } else {
            AdLoader.singleton().load(this, new AdLoader.SimpleAdListener() {
                @Override
                public void onLoaded() {
                    showHomeAd(adHolder);
                }
            }, Placement.HOME);
        }
        AdLoader.singleton().load(this, Placement.EXIT_APP);
    }

    /**
     * The flag is set before the setup steps so the grid buttons respond as soon as this runs.
     */
    public final void onPermissionGranted() {
        permissionGranted = true;
        Donate.introduce(this,
                "main:introduce",
                SPUtil.getInstance().getApplicationLaunchTimes(),
                RemotePreferences.singleton());
        initData();
        FileUtil.updateImgInPhone();
    }

    /**
     * After the ad is placed in adHolder, the default placeholder fades out. With three values
     * over 1000 ms, alpha goes from 1.0 to 0.8 in the first 500 ms and from 0.8 to 0.0 in the next
     * 500 ms.
     */
    public final void showHomeAd(final FrameLayout adHolder) {
        AdLoader.singleton().show(this, Placement.HOME, adHolder);
        final View defaultHolder = findViewById(R.id.ic_default_holder);
        if (defaultHolder != null) {
            ValueAnimator animator = new ValueAnimator();
            animator.setFloatValues(1.0f, 0.8f, 0.0f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    defaultHolder.setAlpha((float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE rather than merely transparent, so the placeholder stops taking layout
                    // space once it has fully faded.
                    defaultHolder.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator.start();
        }
    }

    /**
     * Request code 55 matches the retry in onRequestPermissionsResult. onPermissionGranted runs
     * here only when checkAndRequestPermission returns true; other outcomes are handled when the
     * result comes back.
     */
    public final void checkPermissions() {
        if (permissionsUtil.checkAndRequestPermission(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                },
                55)) {
            onPermissionGranted();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WApplication.get().addActivity(this);
        setContentView(R.layout.splash_layout);
        context = this;


        // The lists must exist before initRecyclerView, because the adapter reads items and
        // itemIds for its count and binding.
        items = new ArrayList<>();
        itemIds = new ArrayList<>();
        for (int i = 0, j = iconResIds.length; i < j; i++) {
            IconItem item = new IconItem();
            item.iconRes = iconResIds[i];
            items.add(item);
            itemIds.add(idResIds[i]);
        }

        initRecyclerView();
        initAds();

        permissionsUtil = new PermissionsUtil(this);
        checkPermissions();
    }



    //退出程序
    public final void exitApp() {
        // If either exit call throws, the activity falls back to the default back-button
        // behaviour.
        try {
            WApplication.get().AppExit();
            Utility.exitEoeMarket(this);
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In review mode the exit sheet and its ad are skipped and the app exits at once.
        if (AdLoader.singleton().isReview()) {
            exitApp();
            return;
        }

        // Otherwise a bottom sheet asks for confirmation; both its exit button and closing the
        // exit ad dismiss the sheet and quit.
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_exit, null);

        final BottomSheetDialog bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(view);
        bottomSheet.show();

        Button exit = view.findViewById(R.id.home_exit_btn);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                exitApp();
            }
        });

        final FrameLayout frameLayout = view.findViewById(R.id.home_exit_ad_container);

        // One listener serves both paths below: it shows the ad when loading finishes and exits
        // when the ad is closed.
        AdLoader.SimpleAdListener listener = new AdLoader.SimpleAdListener() {
            @Override
            public void onLoaded() {
                AdLoader.singleton().show(MainFragmentAct.this, Placement.EXIT_APP, frameLayout);
            }

            @Override
            public void onClosed(ViewParent viewGroup) {
                bottomSheet.dismiss();
                exitApp();
            }
        };

        // A preloaded ad only needs the listener attached before it is shown; otherwise loading
        // starts here and onLoaded shows the ad in the sheet.
        if (AdLoader.singleton().isLoaded(Placement.EXIT_APP)) {
            AdLoader.singleton().setListener(Placement.EXIT_APP, listener);
            AdLoader.singleton().show(this, Placement.EXIT_APP, frameLayout);
        } else {
            AdLoader.singleton().load(this, listener, Placement.EXIT_APP);
        }
    }

    /**
     * Each open method starts its screen through context, which onCreate sets to this activity.
     */
    public final void openSelectPhotoActivity() {
        Intent intent = new Intent(context,SelectPhotoFramgentAct.class);
        context.startActivity(intent);
    }

    public final void openAishuiyinPhotoActivity() {
        Intent intent = new Intent(context,AishuiyinPhotoFramgentAct.class);
        context.startActivity(intent);
    }

    public final void openSettingsActivity(){
        Intent intent = new Intent(context, SettingFragmentAct.class);
        context.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "splash";
    }

    @Override
    public void onDestroy() {
        // Removes this activity from the application's activity list, which onCreate added it to,
        // before the framework tears it down.
        WApplication.get().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Computed before the recheck so the dialog can re-request just the permissions this
        // helper returns.
        final String[] retryPermissions = permissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both permissions are re-checked directly, whatever requestCode came back, so any result
        // that leaves them granted runs onPermissionGranted.
        if (permissionsUtil.onlyCheckPermission(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        })) {
            onPermissionGranted();
        } else {
            // Android passes an empty permissions array when the request was interrupted; no
            // dialog is shown in that case.
            if (permissions.length == 0) {
                return;
            }

            // The dialog cannot be cancelled. Its positive button re-requests with code 55, which
            // lands back in this method. The negative button leaves permissionGranted false, so
            // the next tap asks again.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.permission_to_app)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionsUtil.requestPermissions(retryPermissions,
                                    55);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onStart() {
        // Activity on Start
        ads.get(this);

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
