/*
 * Standalone helpers: dp-to-pixel conversion, choosing the launcher icon id, whole-file string
 * reading and writing, hiding the soft keyboard, and applying a locale to a Context. The only
 * links between them are that wrapLanguage feeds FeedbackManager's locale into setLocale and
 * getAppRoundIcon goes through ResourceUtils.readId.
 */
package com.welnedor.feedback.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welnedor.feedback.FeedbackManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * 工具类
 * <p>
 * 提供了多个独立、通用且小型的工具方法
 */
public class Util {

    /**
     * 将dp定义的长度转换为px定义的长度
     *
     * @param _context  上下文
     * @param _dipValue dp值
     */
    public static int dp2px(Context _context, float _dipValue) {
        DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density and the cast truncates. For example,
        // 10.5 dp at density 1.5 gives 15.75 and then 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dipValue, metrics);
    }

    /**
     * 获取当前APP的圆角图标ID
     */
    public static int getAppRoundIcon(Context _context) {
        // Tries ic_launcher_round as mipmap, then as drawable, then ic_launcher as mipmap, then as
        // drawable, and stops at the first non-zero id. A result of 0 means none of the four
        // exist.
        int iconId = ResourceUtils.readId(_context, ResourceUtils.DEF_TYPE_MIPMAP, "ic_launcher_round");

        // 优先使用圆角图标，没有圆角图标时再使用普通图标
        if (iconId == 0) {
            iconId = ResourceUtils.readId(_context, ResourceUtils.DEF_TYPE_DRAWABLE, "ic_launcher_round");

            if (iconId == 0) {
                iconId = ResourceUtils.readId(_context, ResourceUtils.DEF_TYPE_MIPMAP, "ic_launcher");

                if (iconId == 0) {
                    iconId = ResourceUtils.readId(_context, ResourceUtils.DEF_TYPE_DRAWABLE, "ic_launcher");
                }
            }
        }

        return iconId;
    }

    /**
     * 获取指定文件的内容
     *
     * @param _file 指定文件。
     * @return 文件的内容。
     */
    public static String getFileContent(File _file) {
        // A null or missing file, or any read error, returns null. The bytes are turned into text
        // with the platform default charset.
        if (_file != null && _file.exists()) {
            try (FileInputStream fis = new FileInputStream(_file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] temp = new byte[1024];
                int len;
                while ((len = fis.read(temp)) != -1) {
                    out.write(temp, 0, len);
                }

                return out.toString();
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(View _view) {
        InputMethodManager imm = (InputMethodManager) _view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null) {
            return;
        }

        // isActive(view) is true only when this view is the input method's current target, so
        // nothing is hidden when another view holds the keyboard.
        boolean isShowing = imm.isActive(_view);

        if (isShowing) {
            imm.hideSoftInputFromWindow(_view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 将字符串写入到文件中。
     *
     * @param data     待写入数据。
     * @param filename 目标文件。
     * @param append   true--在文件尾部追加数据，false--从文件开始位置覆盖
     * @return 成功返回true，否则false。
     */
    public static boolean saveToFile(String data, File filename, boolean append) {
        if (filename == null) {
            return false;
        }

        // The stream is opened before data is encoded, so a null data still creates the file, or
        // truncates it when append is false, before the exception returns false. Text is written
        // in the platform default charset.
        try (FileOutputStream out = new FileOutputStream(filename, append)) {
            out.write(data.getBytes());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Set the locale in the context
     *
     * @return the changed context.
     */
    public static Context setLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return null;
        }

        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();

        // API 24 and later take a LocaleList; older versions set the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }

        // From API 25, a new Context carrying the changed configuration is returned. Before that,
        // the existing Resources are updated in place and the same Context is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            context = context.createConfigurationContext(configuration);
        } else {
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return context;
    }

    /**
     * Returns null for a null base. Otherwise it applies FeedbackManager's locale, and setLocale
     * also returns null if that locale is null.
     */
    public static Context wrapLanguage(Context base) {
        if (base == null) {
            return null;
        }

        Locale locale = FeedbackManager.getInstance().getLocale();
        return setLocale(base, locale);
    }
}
