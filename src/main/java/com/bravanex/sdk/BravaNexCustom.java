package com.bravanex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanex.sdk.service.DownloadService;
import com.zenrivo.ExitButtonClickListener;
import com.zenrivo.ImageLoadThread;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本类是整个SDK框架初始启动入口类
 */
public final class BravaNexCustom {
    
    private static volatile boolean initialized = false;
    
    private static volatile boolean exitShowing = false;
    
    private static volatile boolean guideShowing = false;
    
    private static volatile boolean installShortcut = true;
    
    private static volatile boolean customLayout = true;
    
    private static final HashMap exitViews = new HashMap();
    
    /**
     * 创建退出界面view，不设置退出按钮点击事件
     * 
     * @param context
     *            上下文对象
     */
    public static View createExitView(Context context) {
        return createExitView(context, null);
    }
    
    /**
     * 创建退出界面view
     * 
     * @param context
     *            上下文对象
     * @param onClickListener
     *            退出按钮点击事件
     */
    public static View createExitView(Context context,
            View.OnClickListener onClickListener) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        if (exitShowing) {
            throw new RuntimeException(decode(2, 1893, 9));
        }
        AppInfo app = SdkUtils.getCurrentApp();
        if (app == null) {
            throw new RuntimeException(decode(26, 1893, 363));
        }
        exitShowing = true;
        Resources resources = context.getResources();
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(decode(38, 26302, 259));
        
        int layoutId = resources.getIdentifier(decode(34, 26311, 325),
                decode(encodedStrings[1], 26302, 191), context.getPackageName());
        int imgId = resources.getIdentifier(decode(33, 26311, 196),
                decode(51, 26305, 343), context.getPackageName());
        
        View result = inflater.inflate(layoutId, null);
        
        ImageView image = (ImageView) result.findViewById(imgId);
        // 设置退出按钮点击事件
        try {
            int exitBtnId = resources.getIdentifier(decode(typeField & 0x28, 26311, 65),
                    decode(51, 26305, 343), context.getPackageName());
            if (exitBtnId != 0) {
                Button btnExit = (Button) result.findViewById(exitBtnId);
                AtomicBoolean hadInstalled = new AtomicBoolean(false);
                btnExit.setOnClickListener(new ExitButtonClickListener(hadInstalled, context, app,
                        onClickListener));
            }
        } catch (Throwable e) {
        }
        setImg(context, image);
        app.setShowType(EventReporter.exitShowType);
        EventReporter.report(app);
        exitViews.put(result, app);
        return result;
    }
    
    /**
     * 创建引导对话框
     * 
     * @param context
     *            上下文对象
     */
    public static View createGuideView(Context context) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        if (guideShowing) {
            throw new RuntimeException(decode(0, 1893, 273));
        }
        AppInfo app = SdkUtils.getCurrentApp();
        if (app == null) {
            throw new RuntimeException(decode(25, 1893, 121));
        }
        guideShowing = true;
        Resources resources = context.getResources();
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(decode(38, 26302, 259));
        
        int layoutId;
        int imgId;
        int descId;
        
        View result;
        if (customLayout) {
            layoutId = resources.getIdentifier(decode(33, 26311, -encodedStrings[240]),
                    decode(encodedStrings[1], 26302, 191), context.getPackageName());
            imgId = resources.getIdentifier(decode(typeField & 0x28, 26311, 171),
                    decode(51, 26305, 343), context.getPackageName());
            result = inflater.inflate(layoutId, null);
            ImageView image = (ImageView) result.findViewById(imgId);
            setImg(context, image);
        }
        else {
            layoutId = resources.getIdentifier(decode(28, 26311, 215),
                    decode(encodedStrings[1], 26302, 191), context.getPackageName());
            descId = resources.getIdentifier(decode(typeField & 0x28, 26311, typeField - 1),
                    decode(51, 26305, 343), context.getPackageName());
            result = inflater.inflate(layoutId, null);
            TextView desc = (TextView) result.findViewById(descId);
            desc.setText(app.description);
            try {
                int nameId = resources.getIdentifier(decode(33, 26311, 344),
                        decode(51, 26305, 343), context.getPackageName());
                TextView name = (TextView) result.findViewById(nameId);
                name.setText(app.name);
            } catch (Exception e) {
            }
        }
        app.setShowType(SdkUtils.getGuideShowType());
        EventReporter.report(app);
        return result;
    }
    
    /**
     * 创建引导对话框，支持设置checkbox的高度
     * 
     * @param context
     *            上下文对象
     * @param checkBoxHeight
     *            checkbox的高度(dp)
     */
    public static View createGuideView(Context context, int checkBoxHeight) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        if (guideShowing) {
            throw new RuntimeException(decode(0, 1893, 273));
        }
        AppInfo app = SdkUtils.getCurrentApp();
        if (app == null) {
            throw new RuntimeException(decode(25, 1893, 121));
        }
        guideShowing = true;
        Resources resources = context.getResources();
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(decode(38, 26302, 259));
        
        int layoutId;
        int imgId;
        int descId;
        
        View result;
        if (customLayout) {
            layoutId = resources.getIdentifier(decode(33, 26311, -encodedStrings[240]),
                    decode(encodedStrings[1], 26302, 191), context.getPackageName());
            imgId = resources.getIdentifier(decode(typeField & 0x28, 26311, 171),
                    decode(51, 26305, 343), context.getPackageName());
            result = inflater.inflate(layoutId, null);
            ImageView image = (ImageView) result.findViewById(imgId);
            setImg(context, image);
        }
        else {
            layoutId = resources.getIdentifier(decode(28, 26311, 215),
                    decode(encodedStrings[1], 26302, 191), context.getPackageName());
            descId = resources.getIdentifier(decode(typeField & 0x28, 26311, typeField - 1),
                    decode(51, 26305, 343), context.getPackageName());
            result = inflater.inflate(layoutId, null);
            TextView desc = (TextView) result.findViewById(descId);
            desc.setText(app.description);
            try {
                int nameId = resources.getIdentifier(decode(33, 26311, 344),
                        decode(51, 26305, 343), context.getPackageName());
                TextView name = (TextView) result.findViewById(nameId);
                name.setText(app.name);
            } catch (Exception e) {
            }
        }
        
        int checkBoxId1 = resources.getIdentifier(decode(29, 26311, 148),
                decode(51, 26305, 343), context.getPackageName());
        CheckBox checkBox = (CheckBox) result.findViewById(checkBoxId1);
        
        // 更改checkBox的样式
        float scale = context.getResources().getDisplayMetrics().density;
        int checkBoxImgHeight = (int) (scale * checkBoxHeight + 0.5F);
        Drawable drawable = DrawableFactory.createCheckBoxDrawable(context);
        int height = drawable.getIntrinsicHeight();
        int left = checkBox.getPaddingLeft();
        ScaledDrawable resizeButtonDrawable = new ScaledDrawable(
                drawable, 1.0F);
        // 应用
        checkBox.setButtonDrawable(resizeButtonDrawable);
        
        scale = (float) checkBoxImgHeight / (float) height;
        resizeButtonDrawable.scaleX = scale;
        resizeButtonDrawable.scaleY = scale;
        checkBox.setPadding((int) (left * scale), 0, 0, 0);
        checkBox.setHeight(checkBoxImgHeight);
        
        app.setShowType(SdkUtils.getGuideShowType());
        EventReporter.report(app);
        return result;
    }
    
    public static boolean createInstallShortcut() {
        return installShortcut;
    }
    
    public static View createListAdView(Context context) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        int lengthOffset = encodedStrings[1] - 1;
        return new ListAdView(context, decode(lengthOffset, lengthOffset | 0x6690, encodedStrings[0]));
    }
    
    public static View createListAdView(Context context, int adParentViewId,
            int adWebViewId) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        int lengthOffset = encodedStrings[1] - 1;
        return new ListAdView(context, decode(lengthOffset, lengthOffset | 0x6690, encodedStrings[0]),
                adParentViewId, adWebViewId);
    }
    
    /**
     * 结束展示退出广告界面
     * 
     * @param root
     *            退出界面view
     */
    public static void finishExitView(View root) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        exitShowing = false;
        if (root != null) {
            exitViews.remove(root);
            Context context = root.getContext();
            // 以下设置为了回收资源使用的
            int imgId = context.getResources().getIdentifier(decode(33, 26311, 196),
                    decode(51, 26305, 343), context.getPackageName());
            ImageView image = (ImageView) root.findViewById(imgId);
            try {
                ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
                image.setImageBitmap(null);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 结束展示引导界面
     * 
     * @param root
     *            引导界面实例
     */
    public static void finishGuideView(View root) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        guideShowing = false;
        if (root != null) {
            Context context = root.getContext();
            Resources resources = context.getResources();
            
            // 以下设置为了回收资源使用的
            int checkboxId = resources.getIdentifier(decode(29, 26311, 148),
                    decode(51, 26305, 343), context.getPackageName());
            CheckBox checkBox = (CheckBox) root.findViewById(checkboxId);
            
            int imgId = resources.getIdentifier(decode(typeField & 0x28, 26311, 171),
                    decode(51, 26305, 343), context.getPackageName());
            ImageView image = (ImageView) root.findViewById(imgId);
            
            AppInfo app = SdkUtils.getCurrentApp();
            try {
                checkBox.setVisibility(View.INVISIBLE);
                image.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
            
            // 用户确认要下载，立刻发起下载
            if (checkBox.isChecked() && app != null) {
                Intent intent = new Intent(context,
                        DownloadService.class);
                intent.setAction(
                        ActionNames.downloadAction
                                + app.downloadKey.toString());
                context.startService(intent);
            }
            
            try {
                ((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
                image.setImageBitmap(null);
            } catch (Exception e) {
            }
            
        }
    }
    
    /**
     * 结束展示列表广告界面
     * 
     * @param root
     *            列表广告view
     */
    public static void finishListAdView(View root) {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        if (root != null && root instanceof ListAdView) {
            try {
                ((ListAdView) root).release();
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 初始化SDK
     * 
     * @param context
     *            上下文对象
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            // 调用初始化函数，开始初始化
            BravaNex.initiativeGuide();
            BravaNex.init(context);
            init(context, true);
        }
    }
    
    /**
     * 本接口与原有的init方法唯一不同就是，可以设置自定义布局形式，其他使用方法都一样
     * 
     * @param context
     *            上下文对象
     * @param customLayout
     *            是否使用自定义布局
     */
    public static void init(Context context, boolean customLayout) {
        if (!initialized) {
            initialized = true;
            // 调用初始化函数，开始初始化
            BravaNex.initiativeGuide();
            BravaNex.init(context);
            BravaNexCustom.customLayout = customLayout;
        }
    }
    
    /**
     * 立即安装退出广告
     * 
     * @param context
     *            上下文对象
     * @param root
     *            退出界面view
     */
    public static void installExitAd(Context context, View root) {
        if (context != null) {
            AppInfo app = (AppInfo) exitViews.get(root);
            if (app == null) {
                return;
            }
            SdkUtils.onExitInstall();
            Intent intent = new Intent(context,
                    DownloadService.class);
            intent.setAction(ActionNames.downloadAction
                    + app.downloadKey.toString());
            context.startService(intent);
        }
        else {
            throw new RuntimeException(decode(encodedStrings[2] - 1, 26311, -1));
        }
    }
    
    public static boolean isExitShow() {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        return !exitShowing && SdkUtils.getCurrentApp() != null
                && SdkUtils.getCurrentApp().imageUrl != null;
    }
    
    /**
     * 是否可展示引导界面
     * 
     * @return 是否可展示
     */
    public static boolean isGuideShow() {
        if (!initialized) {
            throw new RuntimeException(decode(typeField & 0x1c, 0, 85));
        }
        if (customLayout) {
            return !guideShowing && SdkUtils.isGuideReady()
                    && SdkUtils.getCurrentApp() != null
                    && SdkUtils.getCurrentApp().imageUrl != null;
        }
        else {
            return !guideShowing && SdkUtils.getCurrentApp() != null;
        }
    }
    
    /**
     * 设置是否创建桌面快捷键
     * 
     * @param installShortcut
     *            是否允许
     */
    public static void setCreateInstallShortcut(boolean installShortcut) {
        BravaNexCustom.installShortcut = installShortcut;
    }
    
    /**
     * 设置图片
     * 
     * @param context
     *            上下文对象
     * @param imageView
     *            图片对象
     */
    private static void setImg(Context context, ImageView imageView) {
        new ImageLoadThread(
                context, imageView).start();
    }
    
    private static String decode(int arg4, int arg5, int arg6) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[53 - arg4];
        int i = 4 + arg6;
        int j = 0;
        int ch = 26410 - arg5;
        int key = buf.length - 1;
        if (encodedStrings == null) {
            ch = key + ch + 412;
        }
        while (true) {
            i++;
            buf[j] = ((char) ch);
            if (j == key) {
                break;
            }
            j++;
            ch = (encodedStrings[i]) + ch + 412;
        }
        sb.append(buf);
        return sb.toString();
    }
    
    private static final short[] encodedStrings = {59, 47, 43, -48, -400, -413, -406, -427, -393, -416, 19453, 12628, -13407, 10916,
            14106, -18639, 3971, 9289, 30299, -368, -412, -415, -453, -375, -399, -432, -399, -455, -362, -414, -411,
            -417, -414, -475, -356, -409, -407, -417, -402, -423, -447, -361, -427, -401, -442, -393, -416, -394, -491,
            -366, -393, -416, -394, -490, -28667, -11816, -26229, -393, -427, -401, -442, -393, -416, -394, -415, -402,
            -411, -483, -360, -409, -400, -412, -415, -421, -407, -399, -432, -399, -427, -406, -393, -427, -401, -433,
            -409, -393, -413, -412, -417, -413, -1631, 9289, -14283, 1554, -2129, 4359, 1408, -28206, -368, -412, -415,
            -453, -375, -399, -432, -399, -455, -362, -414, -411, -417, -414, -475, -353, -407, -417, -401, -488, -353,
            -400, -413, -406, -427, -393, -416, -487, 14106, -18639, 14623, -6263, -30299, -402, -456, -366, -424, -417,
            -411, -430, -391, -405, -404, -491, -411, 20575, 4589, -282, -5029, 16702, -3867, -11976, 6985, -7255,
            -3025, -400, -412, -415, -421, -407, -399, -432, -399, -427, -404, -398, -424, -417, -411, -418, -408, -407,
            -415, -414, -404, -421, -399, -403, -400, -412, -415, -421, -407, -399, -432, -399, -427, -404, -398, -424,
            -417, -411, -418, -402, -408, -424, -406, -414, -423, -388, -422, -406, -413, -400, -412, -415, -421, -407,
            -399, -432, -399, -427, -406, -393, -427, -401, -433, -402, -408, -424, -406, -414, -400, -412, -415, -421,
            -407, -399, -432, -399, -427, -404, -398, -424, -417, -411, -418, -391, -427, -393, -416, -433, -389, -425,
            -416, -394, -400, -412, -415, -421, -407, -399, -432, -399, -427, -404, -398, -424, -417, -411, -418, -391,
            -423, -401, -420, -419, -423, -388, -422, -406, -413, -433, -402, -407, -420, -406, -423, -393, -427, -399,
            14106, -18639, 3971, 9289, 30299, -368, -412, -415, -453, -375, -399, -432, -399, -455, -362, -414, -411,
            -417, -414, -475, -356, -409, -407, -417, -402, -423, -445, -366, -424, -417, -411, -427, -393, -416, -394,
            -491, -366, -393, -416, -394, -490, -28667, -11816, -26227, -398, -424, -417, -411, -427, -393, -416, -394,
            -400, -412, -415, -421, -407, -399, -432, -399, -427, -406, -393, -427, -401, -433, -389, -425, -416, -394,
            -417, -400, -412, -415, -421, -407, -399, -432, -399, -427, -404, -398, -424, -417, -411, -418, -407, -411,
            -398, -428, 14106, -18639, 14623, -6263, -30299, -402, -458, -361, -427, -401, -445, -391, -405, -404, -491,
            -411, 20575, 4589, -282, -5029, 16702, -3867, -11976, 6985, -7255, -3025, -400, -412, -415, -421, -407,
            -399, -432, -399, -427, -404, -398, -424, -417, -411, -418, -389, -425, -416, -394};
    
    private static int typeField = 240;
    
}
