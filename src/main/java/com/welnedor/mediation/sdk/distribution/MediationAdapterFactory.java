/*
 * Builds and caches MediationAdapter instances by reflection. The network id selects a name from a
 * fixed table, the name is capitalized, and a suffix chosen by the ad type is added. The resulting
 * class in the adapter package is constructed with (id, name, pid, type). A built adapter is kept
 * in a static cache and returned again for the same pid, id and type. A failed build is not
 * cached, so the next call tries again.
 */
package com.welnedor.mediation.sdk.distribution;

import android.util.SparseArray;

import java.lang.reflect.Constructor;

import static com.welnedor.mediation.sdk.distribution.MediationAds.e;
import static com.welnedor.mediation.sdk.distribution.MediationAds.w;
import static com.welnedor.mediation.sdk.distribution.MediationConstants.*;

class MediationAdapterFactory {
    /**
     * Keyed by the hashCode of pid + id + type; e.g. "p1" + 104 + "banner" gives the key string
     * "p1104banner".
     */
    private static final SparseArray<MediationAdapter> ADAPTERS = new SparseArray<>();
    private static final SparseArray<String> ADAPTER_NAMES = new SparseArray<>();

    static {
        ADAPTER_NAMES.put(MEDIATION_ID_RESERVE, MEDIATION_NAME_RESERVE);
        ADAPTER_NAMES.put(MEDIATION_ID_1, MEDIATION_NAME_1);
        ADAPTER_NAMES.put(MEDIATION_ID_2, MEDIATION_NAME_2);
        ADAPTER_NAMES.put(MEDIATION_ID_3, MEDIATION_NAME_3);
        ADAPTER_NAMES.put(MEDIATION_ID_4, MEDIATION_NAME_4);
        ADAPTER_NAMES.put(MEDIATION_ID_5, MEDIATION_NAME_5);
        ADAPTER_NAMES.put(MEDIATION_ID_6, MEDIATION_NAME_6);
        ADAPTER_NAMES.put(MEDIATION_ID_7, MEDIATION_NAME_7);
        ADAPTER_NAMES.put(MEDIATION_ID_8, MEDIATION_NAME_8);
        ADAPTER_NAMES.put(MEDIATION_ID_9, MEDIATION_NAME_9);
    }

    private MediationAdapterFactory() {
        // Also stops instances created through reflection.
        throw new AssertionError("no instances.");
    }

    /**
     * Shifts the first character down by 32, which upper-cases an ASCII lowercase letter: "admob"
     * becomes "Admob" and "kS" becomes "KS". An empty string throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String capitalize(String source) {
        char[] chars = source.toCharArray();
        chars[0] -= 'a' - 'A';
        return String.valueOf(chars);
    }

    public static MediationAdapter getAdapterInstance(String pid, int id, String type) {
        String key = pid + id + type;
        int hash = key.hashCode();
        MediationAdapter adapter = ADAPTERS.get(hash);
        // The id must be in ADAPTER_NAMES even when a cached adapter exists; an unknown id logs an
        // error and returns null.
        String name = ADAPTER_NAMES.get(id);
        if (name == null) {
            e("can not found name for %d", id);
            return null;
        }
        if (adapter == null) {
            String cap = "";
            // A null type throws NullPointerException here, outside the try. An unknown type
            // leaves cap empty, so the class name is only the package prefix; Class.forName then
            // fails and null is returned after the warning.
            switch (type) {
                case T_BANNER:
                    cap = capitalize(name).concat("Banner");
                    break;
                case T_INTERSTITIAL:
                    cap = capitalize(name).concat("Interstitial");
                    break;
                case T_REWARD_VIDEO:
                    cap = capitalize(name).concat("RewardVideo");
                    break;
                case T_FS_VIDEO:
                    cap = capitalize(name).concat("FullScreenVideo");
                    break;
                case T_SPLASH:
                    cap = capitalize(name).concat("Splash");
                    break;
                case T_FEED:
                    cap = capitalize(name).concat("Native");
                    break;
                case T_FEED_EXPRESS:
                    cap = capitalize(name).concat("NativeExpress");
                    break;
            }
            try {
                // E.g. id 104 with "banner" loads com.welnedor.mediation.sdk.adapter.AdmobBanner;
                // it must declare an (int, String, String, String) constructor.
                Class<? extends MediationAdapter> clazz = Class.forName(ADAPTER_CLS_BASE_NAME.concat(cap))
                        .asSubclass(MediationAdapter.class);
                Constructor<? extends MediationAdapter> constructor = clazz
                        .getDeclaredConstructor(int.class, String.class, String.class, String.class);
                constructor.setAccessible(true);
                adapter = constructor.newInstance(id, name, pid, type);
            } catch (Exception e) {
                w(e, "can not found adapter for <%d, %s, %s>", id, name, type);
            }
            if (adapter != null) {
                ADAPTERS.put(hash, adapter);
            }
        }
        return adapter;
    }
}
