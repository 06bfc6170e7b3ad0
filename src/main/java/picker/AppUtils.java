/*
 * Static helpers for dp conversion, launcher icon lookup, small text file reads and writes, hiding
 * the keyboard, and applying the app's locale to a Context.
 */
package picker;

import common.PlaceCallback;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

import manager.FeedbackManager;

public abstract class AppUtils {

    public static int dpToPx(Context context, float dp) {
        // The int cast truncates instead of rounding: 10dp at density 2.625 is 26.25px and returns
        // 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getLauncherIconResId(Context context) {
        // Looks for ic_launcher as a mipmap first, then as a drawable. It returns 0 when neither
        // lookup finds it.
        int id = PlaceCallback.getResourceId(context, "mipmap", "ic_launcher");
        if(id == 0) {
            id = PlaceCallback.getResourceId(context, "drawable", "ic_launcher");
            if(id == 0) {
                id = PlaceCallback.getResourceId(context, "mipmap", "ic_launcher");
                if(id == 0) {
                    id = PlaceCallback.getResourceId(context, "drawable", "ic_launcher");
                    return id;
                }
            }
        }
        return id;
    }

    public static String readFileToString(File file) {
        // Returns null for a null or missing file and for any read error.
        if(file == null || !file.exists()) return null;
        try (FileInputStream fis = new FileInputStream(file)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            return bos.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) { return; }

        // Hiding is skipped unless this view is the input method's active target.
        if(imm.isActive(view)) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean writeStringToFile(String data, File file, boolean append) {
        // Returns false for a null file or any exception while opening or writing. The append flag
        // chooses between adding to and replacing the contents.
        if(file == null) return false;
        try (FileOutputStream fos = new FileOutputStream(file, append)) {
            fos.write(data.getBytes());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Context createLocalizedContext(Context context, Locale locale) {
        if (context == null || locale == null) {
            return null;
        }

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Changes the existing Configuration of these Resources in place and sets the process-wide
        // default Locale. The new locale therefore also reaches code that never uses the returned
        // Context.
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
        Locale.setDefault(locale);
        
        Context localizedContext = context;
        // Below N_MR1 the original context is returned, relying on the updateConfiguration call
        // below to change its resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            localizedContext = context.createConfigurationContext(config);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return localizedContext;
    }

    public static Context applyAppLocale(Context context) {
        if (context == null) {
            return null;
        }

        Locale locale = FeedbackManager.getInstance().getLocale();
        // A null locale from FeedbackManager makes this return null instead of the unchanged
        // context.
        return createLocalizedContext(context, locale);
    }
}
