/*
 * Holds the single detected ROM for the process and opens its app store. The nested holder runs
 * getprop once, loads its output into Properties and asks RomFactory for the matching subclass,
 * which getInstance returns. Subclass constructors call parseRomVersion after the base constructor
 * has set the device model and Android version. openStore builds a details URI from
 * getDetailPrefix.
 */
package rom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mibezo.ratelib.utils.AppUtil;

/**
 * ROM 信息基类，按系统属性判断 ROM 类型并跳转对应应用市场
 */
public abstract class Rom {

    /**
     * getprop prints each line as [key]: [value], and Properties.load splits at the colon, so
     * stored keys keep their brackets and the lookup wraps the key to match.
     */
    public static boolean hasProperty(String key) {
        return SystemProps.properties != null && SystemProps.properties.containsKey("[" + key + "]");
    }

    public static String getProperty(String key) {
        if (SystemProps.properties != null) {
            String value = SystemProps.properties.getProperty("[" + key + "]");
            // Missing or empty values give null. A value printed as "[]" is not empty here and
            // returns "" once stripped; replace removes every bracket, including any inside the
            // value.
            if(!TextUtils.isEmpty(value)) {
                return value.replace("[", "").replace("]", "");
            }
        }
        return null;
    }

    public static Rom getInstance() {
        return SystemProps.instance;
    }

    private String deviceModel;
    String romVersionName; //系统版本名称
    int romVersionMajor; //系统版本整数部分
    int romVersionMinor; //系统版本小数部分
    private String androidRelease; //android版本命名
    int sdkVersion; //android版本号

    Rom() {
        String manufacturer = getProperty("ro.product.vendor.manufacturer");
        String model = getProperty("ro.product.vendor.model");
        // If either vendor property is missing or empty, both values come from Build, never one
        // from each source.
        if(TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
        }
        // Example: manufacturer "Maker" with model "Maker M1" gives "Maker M1", and model "M1"
        // also gives "Maker M1". The prefix test is case-sensitive.
        if (model != null && !model.trim().isEmpty() && manufacturer != null && !manufacturer.trim().isEmpty() && model.startsWith(manufacturer)) { //model已包含manufacturer
            deviceModel = model;
        } else {
            deviceModel = manufacturer + " " + model;
        }

        androidRelease = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
    }

    protected void parseRomVersion(String version) {
        if (TextUtils.isEmpty(version))
            return;

        romVersionName = version;
        // find takes the first run of digits and dots. Example: "V12.5.1.0.ABC" yields
        // "12.5.1.0.", which split turns into 12, 5, 1, 0 (the trailing empty part is dropped), so
        // major is 12 and minor is 5.
        Pattern pattern = Pattern.compile("([\\d.]+)[^\\d]*");
        Matcher matcher = pattern.matcher(version);
        if (!matcher.find()) {
            return;
        }

        // A run starting with a dot, such as ".5", gives an empty first part; a run of only dots
        // gives no parts; digits beyond int range overflow. Each throws and is swallowed, so
        // fields already assigned stay.
        try {
            String num = matcher.group(1);
            if (num != null) {
                String[] parts = num.split("\\.");
                romVersionMajor = Integer.parseInt(parts[0]);
                if (parts.length > 1) {
                    romVersionMinor = Integer.parseInt(parts[1]);
                }
            }
        } catch (Exception ignored) {
        }
    }

    protected abstract String getStorePackage();

    protected String getDetailPrefix() {
        return "market://details?id=";
    }

    public boolean openStore(Context context, String appId, String packageName,String utm_source) {
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // without it startActivity throws and this returns false.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            StringBuilder sb = new StringBuilder(getDetailPrefix());
            sb.append(appId);
            if(utm_source != null ){
                sb.append("&utm_source=");
                sb.append(utm_source);
            }
            intent.setData(Uri.parse(sb.toString()));
            // A non-blank packageName wins. Otherwise the ROM's store package is set only when
            // AppUtil.installed reports it; if not, the intent stays implicit. Any exception, such
            // as no handler for the URI, returns false.
            if (packageName != null && !packageName.trim().isEmpty()) {
                intent.setPackage(packageName);
            } else {
                String storePackage = getStorePackage();
                if (AppUtil.installed(context, storePackage)) {
                    intent.setPackage(storePackage);
                }
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "Rom{" +
                "name=" + deviceModel +
                ", romVersionName=" + romVersionName +
                ", romVersionCode=" + romVersionMajor +
                ", versionName=" + androidRelease +
                ", versionCode=" + sdkVersion +
                '}';
    }

    /**
     * Lazy holder whose static block runs on first access to either field, on the calling thread.
     * properties is assigned before the block because RomFactory.create calls back into
     * hasProperty while this class is still initialising.
     */
    private static abstract class SystemProps {
        private static final Properties properties = new Properties();
        private static final Rom instance;

        static {
            try {
                Process p = Runtime.getRuntime().exec("getprop");
                properties.load(p.getInputStream());
                p.destroy();
            } catch (IOException e) {
                // No getprop off a device (a plain JVM): detect by Build only.
            }
            // Detection runs whether or not getprop succeeded; with an empty table only Build
            // fields can match.
            instance = RomFactory.create();
        }
    }
}
