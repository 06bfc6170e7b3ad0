package com.zenrivo.watermark.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.ScaleAnimation;

import androidx.core.content.FileProvider;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.activity.GuideFragmentAct;
import com.zenrivo.watermark.activity.PhotoEditActivity;
import com.zenrivo.watermark.activity.TemplateShopFragmentAct;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Small helpers of the photo editor's screens: navigation between them, colours, text measures
 * and file URIs.
 */
public class Utility {

    public static Locale getLocale() {
        return WApplication.get().getResources().getConfiguration().locale;
    }

    /**
     * Leaves the app for the home screen; the caller has finished its activities.
     */
    public static void exitEoeMarket(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
    }

    public static void gotoShop(Context context) {
        context.startActivity(new Intent(context, TemplateShopFragmentAct.class));
    }

    /**
     * Opens the editor for the selected photos; it answers request 232 with RESULT_OK once saved.
     */
    public static void gotoPhotoEditAct(Context context) {
        Intent intent = new Intent(context, PhotoEditActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 232);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Picks a photo for a custom template (request 2003). */
    public static void callGalleryApp(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2003);
    }

    /** Picks a photo for the avatar item (request 2004). */
    public static void callGalleryAppEditBitmap(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2004);
    }

    public static void gotoShowGuideMTP(Activity activity) {
        activity.startActivity(new Intent(activity, GuideFragmentAct.class).putExtra("GUIDE_type", GuideFragmentAct.MORE_TEMPLATE));
    }

    public static void gotoShowGuideCustom(Activity activity) {
        activity.startActivity(new Intent(activity, GuideFragmentAct.class).putExtra("GUIDE_type", GuideFragmentAct.CUSTOM_TEMPLATE));
    }

    public static int getColor(String color) {
        return Color.parseColor(color);
    }

    public static int dp2px(float dp) {
        return WApplication.dip2px(dp);
    }

    /**
     * The text's width in half-width units: a Chinese character counts 2, a Latin one 1.
     */
    public static int getTextCount(String text) throws UnsupportedEncodingException {
        return text.getBytes("GB18030").length;
    }

    /**
     * Breaks a one-line text in two at the middle of its width; a text that already has a line
     * break keeps it.
     */
    public static String splitStringTwoLines(String text) {
        if (text == null || text.contains("\n") || text.length() < 2) {
            return text;
        }
        int total = 0;
        for (int i = 0; i < text.length(); i++) {
            total += text.charAt(i) < 0x80 ? 1 : 2;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 0x80 ? 1 : 2;
            if (width * 2 >= total) {
                return text.substring(0, i + 1) + "\n" + text.substring(i + 1);
            }
        }
        return text;
    }

    /** The text's lines. */
    public static String[] getSplitString(String text) {
        if (text == null) {
            return null;
        }
        return text.split("\n");
    }

    /** A content URI for a photo of ours that another app may read. */
    public static Uri getImageUri(String path) {
        return FileProvider.getUriForFile(WApplication.get(), WApplication.get().getPackageName() + ".fileprovider", new File(path));
    }

    /** A content URI for a downloaded file (the APK for the installer). */
    public static Uri getFileUri(String path) {
        return getImageUri(path);
    }

    /** A short press effect on a button. */
    public static void playAnimation(View view) {
        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        view.startAnimation(animation);
    }

    /** Latitude and longitude as the watermark shows them, e.g. "N31.23 E121.47". */
    public static String getCoordinate(float lat, float lng) {
        return String.format(Locale.US, "%s%.2f %s%.2f",
                lat >= 0 ? "N" : "S", Math.abs(lat), lng >= 0 ? "E" : "W", Math.abs(lng));
    }
}
