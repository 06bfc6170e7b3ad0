/*
 * Sets up the process-wide state that the rest of the app reads statically: the shared HTTP
 * executor, analytics, the crash handler, screen metrics, the image loader with its display option
 * sets, lazily resolved file paths and package info. onCreate must run first, because it stores
 * the singleton in wApplication and fills DENSITY, which the static getters and the dip/px
 * conversions depend on. Activities are tracked in a static stack so that they can be finished
 * individually, by class or all at once. The crash handler relies on that stack to close every
 * screen before it kills the process.
 */
package com.zenrivo.watermark;

import android.app.AlarmManager;
import app.ads.BaseApplication;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.font.FontData;
import com.zenrivo.watermark.helper.InitHelper;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.zenrivo.watermark.utility.SPUtil;
import com.zenrivo.watermark.utility.Utility;
import com.tallano.dabase.data.HttpRequestExecutor;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class WApplication extends BaseApplication {

    /**
     * Package of this class, also used as the target package when the crash handler builds the
     * restart intent.
     */
    public static String PACKAGE_NAME = WApplication.class.getPackage().getName();

    /**
     * Set at the start of onCreate; every static helper that touches the context reads it, so none
     * of them works before then.
     */
    public static WApplication wApplication = null;

    /**
     * Screen metrics copied from DisplayMetrics in onCreate; they stay 0 until then, so dip2px
     * would return 0 for any input.
     */
    public static float DENSITY;

    public static int HEIGHT, WIDTH, DPI;

    public static DisplayImageOptions options;

    public DisplayImageOptions photoDisplayOpts, photoDisplayOptsShop, photoSmallDisplayOpts, photoSmallDisplayOptsDownloaded;

    public TemplateData templateData;

    public FontData fontData;

    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Reference density for getFitPX: sizes given in pixels at this density are rescaled to the
     * current screen.
     */
    public static float BASE_DENSITY = 1.5f;

    public static AssetManager assetMgr;

    public static String GRAFFITI_FILEPATH = null;

    public static String SHARE_PHOTO_FILEPATH = null;

    public static String MY_TEMPLATE_THUMB_FP = null;

    public static String SAVE_PHOTO_PATH = null;

    public AnalyticsHelper analyticsHelper;

    /**
     * Null until the first addActivity call; the finish methods and currentActivity assume it has
     * been created.
     */
    public static Stack<FragmentActivity> activityStack;

    public HttpRequestExecutor httpExecutor;

    public static String versionName = null;

    /**
     * 0 means not yet read; getVersionCode keeps retrying the lookup while it stays 0.
     */
    public static int versionCode = 0;

    public int getCacheSize() {
        // 1024 * 1024 * 20 = 20,971,520, passed to HttpRequestExecutor as its cache size.
        return 1024 * 1024 * 20;
    }

    public Set<String> getApiHosts() {
        Set<String> hosts = new HashSet<String>();
        hosts.add("https://api.sample-host.example");
        return hosts;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be assigned before anything below calls get() or the static helpers.
        wApplication = this;
        httpExecutor = HttpRequestExecutor.getInstance(wApplication, new Handler(Looper.getMainLooper()), getCacheSize(), getApiHosts());

        InitHelper mInitHelper = new InitHelper();
        mInitHelper.preInit(this);

        // Installed after preInit, so a crash from here on goes through the handler that reports
        // it and restarts the app.
        installCrashHandler();

        RemotePreferences.singleton().initialize(this);

        boolean donateReceived = false;
        // The donate flag is always passed as false here.
        Donate.initialize(this, donateReceived);

        SPUtil.getInstance().incrementApplicationLaunchTimes();

        // Cached once at startup; the values are not refreshed if the configuration changes later.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
        DPI = dm.densityDpi;

        assetMgr = this.getAssets();

        // Weak memory cache, three slightly lowered-priority threads and FIFO order; only one
        // decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .build();

        ImageLoader.getInstance().init(config);

        int photoDisplayId = R.drawable.photo_placeholder;
        int small_default = R.drawable.small_default;

        // The four option sets differ only in placeholder drawable and disk caching: the plain
        // ones cache in memory only, while the Shop and Downloaded variants also cache on disk.
        photoDisplayOpts = new DisplayImageOptions.Builder().showImageOnLoading(photoDisplayId).
                showImageForEmptyUri(photoDisplayId).showImageOnFail(photoDisplayId).
                cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        photoSmallDisplayOpts = new DisplayImageOptions.Builder().showImageOnLoading(small_default).considerExifParams(true).
                showImageForEmptyUri(small_default).showImageOnFail(small_default).
                cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).build();

        photoDisplayOptsShop = new DisplayImageOptions.Builder()
                .showImageOnLoading(photoDisplayId)
                .showImageForEmptyUri(photoDisplayId)
                .showImageOnFail(photoDisplayId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        photoSmallDisplayOptsDownloaded = new DisplayImageOptions.Builder().showImageOnLoading(small_default).considerExifParams(true).
                showImageForEmptyUri(small_default).showImageOnFail(small_default).
                cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();


    }


    public final void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Reports the crash first, while the process is still intact.
                getAnalyticsHelper().sendException(thread, ex);
                AppExit();
                long now = System.currentTimeMillis();
                long lastRestartTime = PreferenceUtil.get().getLastRestartTime();
                // restart the splash screen, at most once every 30 seconds
                if (now - lastRestartTime > 30 * 1000) {
                    Intent intent = new Intent();
                    intent.setClassName(PACKAGE_NAME, "com.zenrivo.watermark.activity.SplashActivity");
                    PendingIntent restartIntent = PendingIntent.getActivity(
                            getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PreferenceUtil.get().setRestartTime(now);
                    AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // Schedules the splash screen 800 ms from now, so it is launched after this
                    // process has been killed below.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 800, restartIntent);
                }

                Utility.exitEoeMarket(wApplication);
                // The process is killed whether or not a restart was scheduled; for example, a
                // second crash 20 s after a restart schedules nothing and the app simply exits.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

    }

    /**
     * Any exception from finishing activities, such as a stack that was never created, is
     * swallowed so the crash path continues.
     */
    public void AppExit() {
        try {
            finishAllActivity();
        } catch (Exception e) {
        }
    }

    public static WApplication get() {
        return wApplication;
    }

    public static AssetManager getAssetManager() {
        // Falls back to the live context if called before onCreate stored the manager.
        if (assetMgr == null)
            assetMgr = wApplication.getAssets();
        return assetMgr;
    }

    public static int dip2px(float pixelValue) {

        // Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 3.0
        // gives 30.5, which becomes 30.
        return (int) (pixelValue * DENSITY + 0.5f);
    }

    public static int px2dip(float pixelValue) {
        // Same rounding in reverse: 45 px at density 2.0 gives 22.5 + 0.5, which becomes 23.
        return (int) (pixelValue / DENSITY + 0.5f);
    }

    public static int getFitPX(int origin) {

        // Converts the value to dp at the base density, then back to pixels for this screen: 30 /
        // 1.5 = 20 dp, which is 40 px at density 2.0.
        return dip2px(origin / BASE_DENSITY);

    }

    public static String getGraffitiFile() {
        // Each path getter resolves its path through FileUtil on first use and then returns the
        // cached string.
        if (GRAFFITI_FILEPATH == null) {
            GRAFFITI_FILEPATH = FileUtil.getGraffitiFilePath(wApplication);
        }
        return GRAFFITI_FILEPATH;
    }

    public static String getSharePhotoFile() {
        if (SHARE_PHOTO_FILEPATH == null) {
            SHARE_PHOTO_FILEPATH = FileUtil.getSharePhotoFilePath(wApplication);
        }
        return SHARE_PHOTO_FILEPATH;
    }

    public static String getMyTemplateThumb() {
        if (MY_TEMPLATE_THUMB_FP == null) {
            MY_TEMPLATE_THUMB_FP = FileUtil.getMyTemplateThumbPaht(wApplication);
        }
        return MY_TEMPLATE_THUMB_FP;
    }

    public static String getSavePhotoPH() {
        if (SAVE_PHOTO_PATH == null) {
            SAVE_PHOTO_PATH = FileUtil.getPhotoSavePath(wApplication);
        }
        return SAVE_PHOTO_PATH;
    }

    public void initTemplateDataAndFontData() {
        // Each loader is created and started only once; later calls leave the existing instances
        // untouched.
        if (templateData == null) {
            templateData = TemplateData.instance();
            templateData.startInit(1);
        }
        if (fontData == null) {
            fontData = FontData.getInstance();
            fontData.startScanFont(1);
        }
    }

    public void addActivity(FragmentActivity activity) {
        if (activityStack == null) {
            activityStack = new Stack<FragmentActivity>();
        }
        activityStack.add(activity);
    }

    public FragmentActivity currentActivity() {
        // Throws if the stack is empty or was never created.
        return activityStack.lastElement();
    }

    public void finishActivity() {
        FragmentActivity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(FragmentActivity activity) {
        if (activity != null) {
            // Removing before finish keeps the stack from holding an activity that is closing.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // iterate over a copy, finishActivity removes from the stack
        for (FragmentActivity activity : new ArrayList<FragmentActivity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        // Calls finish directly rather than finishActivity(activity), so the stack is not modified
        // while it is being indexed; it is cleared in one step afterwards.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Synchronized because the crash handler may call it from any thread; only one helper is ever
     * created.
     */
    public synchronized AnalyticsHelper getAnalyticsHelper() {
        if (analyticsHelper == null) {
            analyticsHelper = new AnalyticsHelper(this);
        }
        return analyticsHelper;
    }

    public HttpRequestExecutor getHttpExecutor() {
        return httpExecutor;
    }

    public static final String versionName() {
        // Cached unless empty; on failure it tries again with the package name taken from
        // ApplicationInfo, and it leaves null if both lookups fail.
        if (TextUtils.isEmpty(versionName)) {
            PackageManager manager = wApplication.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(wApplication.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    ApplicationInfo applicationInfo = wApplication
                            .getApplicationInfo();
                    info = wApplication.getPackageManager().getPackageInfo(
                            applicationInfo.packageName, 0);
                    if (null != info) {
                        versionName = info.versionName;
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                }
            }
        }
        return versionName;
    }

    public static int getVersionCode() {
        if (versionCode <= 0) {
            PackageManager manager = wApplication.getPackageManager();
            PackageInfo info;
            try {
                info = manager.getPackageInfo(wApplication.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Reset to 0 on failure, so the next call repeats the lookup.
                versionCode = 0;
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static String getMetaData(String metaKey) {
        if (TextUtils.isEmpty(metaKey))
            return null;

        Context context = WApplication.get();
        String metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    metaData = info.metaData.getString(metaKey);
                    // Falls back to reading an integer entry and returns it as a decimal string,
                    // for meta-data declared as a number.
                    if (TextUtils.isEmpty(metaData)) {
                        metaData = String.valueOf(info.metaData.getInt(metaKey));
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    public static String getChannel() {
        // The channel is read from the application meta-data under a fixed key.
        return getMetaData("UMENG_CHANNEL");
    }


    public static boolean isGoogle() {
        // Compares the channel meta-data with a fixed channel string.
        return "googleplay".equals(getMetaData("UMENG_CHANNEL"));
    }

    public static boolean isAppInstalled(String pkg) {
        if (TextUtils.isEmpty(pkg))
            return false;
        // Linear scan of all installed packages; a null or empty name returns false before the
        // query.
        List<PackageInfo> pinfos = WApplication.get().getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : pinfos) {
            if (info.packageName.equals(pkg))
                return true;

        }
        return false;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so that classes in secondary dex files can be loaded before onCreate.
        MultiDex.install(base);
    }
}
