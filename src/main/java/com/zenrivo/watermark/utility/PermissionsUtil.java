package com.zenrivo.watermark.utility;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of one activity: check, ask for the missing ones, and read the answer.
 */
public class PermissionsUtil {

    public final Activity activity;

    public PermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return true when all are granted; otherwise asks for the missing ones and returns false
     */
    public boolean checkAndRequestPermission(String[] permissions, int requestCode) {
        String[] missing = missing(permissions);
        if (missing.length == 0) {
            return true;
        }
        requestPermissions(missing, requestCode);
        return false;
    }

    /**
     * @return the permissions that the user denied
     */
    public String[] onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        return denied.toArray(new String[0]);
    }

    public boolean onlyCheckPermission(String[] permissions) {
        return missing(permissions).length == 0;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private String[] missing(String[] permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
