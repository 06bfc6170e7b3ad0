package com.zenrivo.watermark;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings that the server may change, kept in their own preferences file; one instance,
 * set up by WApplication.
 */
public class RemotePreferences {

    private static final RemotePreferences INSTANCE = new RemotePreferences();

    public SharedPreferences preferences;

    public static RemotePreferences singleton() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        preferences = context.getSharedPreferences("remote_preferences", Context.MODE_PRIVATE);
    }
}
