/*
 * Builds the list of apps offered for sharing images. The constructor loads a preferred order of
 * names from the share_list string array. Each getShareAppList call asks PackageManager for
 * activities that take an image share: single or multiple, depending on how many photos
 * LocalImageModel has selected. It groups those activities by package name, then takes up to seven
 * entries in the preferred order and adds a final "more" entry.
 */
package com.zenrivo.watermark.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.data.AppInfo;
import com.zenrivo.watermark.model.data.ShareListData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePhotoModel {
    public Context context;

    /**
     * Created by the first getInstance call, whose Context is kept for package queries.
     */
    public static SharePhotoModel instance;

    /**
     * Entries are matched against package names, the keys of shareDataMap.
     */
    public ArrayList<String> shareNames;
    /**
     * Rebuilt on each getShareAppList call; entries are also removed or shrunk while picking.
     */
    public HashMap<String,ShareListData> shareDataMap;

    public SharePhotoModel(Context context) {
        this.context = context;
        shareNames = new ArrayList<String>();
        shareDataMap = new HashMap<String,ShareListData>();
        String[] names = WApplication.get().getResources().getStringArray(R.array.share_list);
        if (names != null) {
            for (String n : names) {
                shareNames.add(n);
            }
        }
    }

    public static SharePhotoModel getInstance(Context context) {
        if (instance == null) {
            instance = new SharePhotoModel(context);
        }
        return instance;
    }

    /**
     * 返回需要显示的分享列表
     * @return  List<AppInfo> {@link AppInfo}
     */
    public List<AppInfo> getShareAppList() {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> shareApps = getShareApps(context);
        if (shareApps == null) return null;
        shareDataMap.clear();

        for (ResolveInfo info : shareApps) {
            AppInfo app = new AppInfo();
            app.setAppPkgName(info.activityInfo.packageName);
            app.setAppLauncherClassName(info.activityInfo.name);
            app.setAppName(info.loadLabel(pm).toString());
            app.setAppIcon(info.loadIcon(pm));

            // A package that offers several share activities gets all of them in one group.
            if (shareDataMap.containsKey(app.getAppPkgName())) {
                ShareListData data = shareDataMap.get(app.getAppPkgName());
                data.getList().add(app);
                shareDataMap.put(app.getAppPkgName(),data);
            } else {
                ShareListData data = new ShareListData();
                ArrayList<AppInfo> addData = new ArrayList<AppInfo>();
                addData.add(app);
                data.setList(addData);
                shareDataMap.put(app.getAppPkgName(),data);
            }
        }
        List<AppInfo> appList = new ArrayList<AppInfo>();
        //先保存需要显示的几项
        for (String n: shareNames) {
            //判断排行版是否有这项名称
            ShareListData data = shareDataMap.get(n);
            // The size check comes before the lookup, so there are at most seven preferred entries
            // plus the "more" entry.
            if (appList.size() == 7) {
                break;
            }

            if (data == null) {
                continue;
            }

            // Each group starts with one app, so this branch takes the single activity and drops
            // its package.
            if (data.getList().size() <= 1) {
                appList.add(data.getList().get(0));
                shareDataMap.remove(n);
                continue;
            }

            //需要从应用名字中选择一个
            AppInfo preInfo = data.getList().get(0);
            AppInfo nextInfo = data.getList().get(1);

            // With two or more activities, the one of the first two with the longer label wins,
            // and a tie goes to the first. Only the chosen one is removed, but each name is
            // visited once, so a package gives at most one entry.
            if(preInfo.getAppName().length() >= nextInfo.getAppName().length()) {
                appList.add(preInfo);
                data.getList().remove(0);
            } else {
                appList.add(nextInfo);
                data.getList().remove(1);
            }
        }
        // This entry has only an icon and a label, with no package or class name.
        AppInfo info = new AppInfo();
        info.setAppIcon(context.getResources().getDrawable(R.drawable.share_more_icon));
        info.setAppName(context.getResources().getString(R.string.text_share_more));
        appList.add(info);

        return appList;
    }

    public List<ResolveInfo> getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent();

        // Uses the model's own context for the singleton, not the parameter. Zero or one selected
        // photo gives ACTION_SEND; more gives ACTION_SEND_MULTIPLE.
        if (LocalImageModel.getInstance(this.context).getSelectList().size() <= 1) {
            intent.setAction(Intent.ACTION_SEND);
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");

        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);

        return mApps;
    }

}
