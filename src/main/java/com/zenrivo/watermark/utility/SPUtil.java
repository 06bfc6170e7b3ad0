/*
 * Keeps a launch counter and a few app-level flags in a private preferences file named
 * imark_apend, separate from the default preferences. Access goes through a lazily created shared
 * instance. Every write uses apply(), so it returns before the disk write finishes.
 */
package com.zenrivo.watermark.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrivo.watermark.WApplication;

public class SPUtil {

    public static volatile SPUtil instance = null;
    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock ensure
     * that concurrent first calls build only one instance.
     */
    public static SPUtil getInstance() {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    private static final String PREF_APPEND = "imark_apend";

    private static final String KEY_LAUNCH_TIMES = "k_launch_times";
    private static final String ASK_PRIVACY_POLICY = "ask_privacy_policy";
    private static final String KEY_PRIVACY_SHOWN = "k_privacy_shown";
    private static final String KEY_ONLINE = "app_is_online";
    public SharedPreferences preferences;

    public SPUtil() {
        preferences = WApplication.get().getSharedPreferences(PREF_APPEND, Context.MODE_PRIVATE);
    }

    public void incrementApplicationLaunchTimes() {
        long times = preferences.getLong(KEY_LAUNCH_TIMES, 0);
        // Caps the counter one below Long.MAX_VALUE. At MAX_VALUE - 2 it steps to MAX_VALUE - 1.
        // From there, times + 1 equals MAX_VALUE, so the value stays put.
        if (times + 1 != Long.MAX_VALUE) {
            times++;
        }
        preferences.edit().putLong(KEY_LAUNCH_TIMES, times).apply();
    }

    public long getApplicationLaunchTimes() {
        return preferences.getLong(KEY_LAUNCH_TIMES, 0);
    }

    public void setPrivacyPolicyShowAble(boolean show) {
        preferences.edit().putBoolean(ASK_PRIVACY_POLICY, show).apply();
    }

    public boolean askAgreePrivacyPolicy() {
        // Defaults to true, so the answer is true until setPrivacyPolicyShowAble(false) has been
        // stored.
        return preferences.getBoolean(ASK_PRIVACY_POLICY, true);
    }


    public void privacyShown() {
        preferences.edit().putBoolean(KEY_PRIVACY_SHOWN, true).apply();
    }

    public boolean isPrivacyShown() {
        return preferences.getBoolean(KEY_PRIVACY_SHOWN, false);
    }

    public void setAppOnline(boolean online) {
        preferences.edit().putBoolean(KEY_ONLINE, online).apply();
    }

    public boolean isAppOnline() {
        return true;
    }
}
