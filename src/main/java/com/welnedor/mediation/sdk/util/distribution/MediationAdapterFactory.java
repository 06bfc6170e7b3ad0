/*
 * Builds and caches MediationAdapter instances by reflection. getAdapterInstance maps a platform
 * number to a network name and joins the capitalized name with a suffix chosen by ad type to form
 * a class name in the adapter package. It then calls that class's (int, String, String, String)
 * constructor with platform, name, position id and type. Instances are stored by a hash of
 * position, platform and type, so repeated requests return the same object.
 */
package com.welnedor.mediation.sdk.util.distribution;

import android.util.SparseArray;

import java.lang.reflect.Constructor;

class MediationAdapterFactory {

    /**
     * Keyed by the hashCode of pid + platform + type; for example, pid home with 104 and splash
     * hashes the string home104splash.
     */
    private static final SparseArray<MediationAdapter> ADAPTERS = new SparseArray<>();

    private static final SparseArray<String> ADAPTER_NAMES = new SparseArray<>();

    static {
        ADAPTER_NAMES.put(104, "admob");
        ADAPTER_NAMES.put(100, "happybee");
        ADAPTER_NAMES.put(102, "tiktok");
        ADAPTER_NAMES.put(105, "facebook");
        ADAPTER_NAMES.put(101, "tencent");
        ADAPTER_NAMES.put(103, "iflytek");
        ADAPTER_NAMES.put(106, "vungle");
        ADAPTER_NAMES.put(107, "applovin");
        ADAPTER_NAMES.put(108, "kS");
        ADAPTER_NAMES.put(122, "reserve");
    }

    private MediationAdapterFactory() {
        throw new AssertionError("no instances.");
    }

    /**
     * Subtracting 32 turns a leading ASCII lowercase letter into uppercase, so admob becomes Admob
     * and kS becomes KS.
     */
    private static String capitalize(String input) {
        char[] charArray = input.toCharArray();
        charArray[0] -= 32;
        return String.valueOf(charArray);
    }

    public static MediationAdapter getAdapterInstance(String pid, int platform, String type) {
        final int hash = (pid + platform + type).hashCode();
        MediationAdapter adapter = ADAPTERS.get(hash);
        String name = ADAPTER_NAMES.get(platform);
        // An unknown platform number is logged and returns null.
        if (name == null) {
            MediationAds.e("can not found name for %d", platform);
            return null;
        }
        if (adapter == null) {
            String adapterClassName;
            // For example, platform 104 with type splash yields AdmobSplash, and feed maps to the
            // Native suffix.
            switch (type) {
                case "banner":
                    adapterClassName = capitalize(name).concat("Banner");
                    break;
                case "splash":
                    adapterClassName = capitalize(name).concat("Splash");
                    break;
                case "interstitial":
                    adapterClassName = capitalize(name).concat("Interstitial");
                    break;
                case "feed":
                    adapterClassName = capitalize(name).concat("Native");
                    break;
                case "feed_express":
                    adapterClassName = capitalize(name).concat("NativeExpress");
                    break;
                case "reward_video":
                    adapterClassName = capitalize(name).concat("RewardVideo");
                    break;
                case "fullscreen_video":
                    adapterClassName = capitalize(name).concat("FullScreenVideo");
                    break;
                default:
                    // An unknown type leaves only the package prefix, so class loading fails and
                    // null is returned.
                    adapterClassName = "";
                    break;
            }
            try {
                String className = "com.welnedor.mediation.sdk.adapter.".concat(adapterClassName);
                Class<? extends MediationAdapter> clz = Class.forName(className).asSubclass(MediationAdapter.class);
                Constructor<? extends MediationAdapter> constructor = clz.getDeclaredConstructor(int.class, String.class, String.class, String.class);
                constructor.setAccessible(true);
                // The platform number becomes the adapter's id and the network name becomes its
                // name.
                adapter = constructor.newInstance(platform, name, pid, type);
            } catch (Exception e) {
                MediationAds.w(e, "can not found adapter for <%d, %s, %s>", platform, name, type);
            }
            // Only successful creations are cached, so a failed lookup is retried on the next
            // call.
            if (adapter != null) {
                ADAPTERS.put(hash, adapter);
            }
        }
        return adapter;
    }
}
