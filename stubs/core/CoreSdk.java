/*
 * Stand-in for the outside core SDK (core.CoreSdk), which is not served: it keeps the values
 * that the app hands it at start-up and does nothing else with them.
 */
package core;

import android.app.Application;

import java.util.Locale;

public class CoreSdk {
    private static final CoreSdk INSTANCE = new CoreSdk();

    private Application application;
    private String appKey;
    private String appId;
    private String deviceId;
    private Locale locale;
    private String userId;
    private int versionCode;
    private String versionName;

    public static CoreSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appKey, String appId, String deviceId, Locale locale,
                     String userId, int versionCode, String versionName) {
        this.application = application;
        this.appKey = appKey;
        this.appId = appId;
        this.deviceId = deviceId;
        this.locale = locale;
        this.userId = userId;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
