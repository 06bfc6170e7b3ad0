/*
 * Fetches the remote init config from API_URL, sending channel, language and version code, and
 * applies the reply. onLineConfig reads the decrypted config object and sets ad order, review mode
 * and privacy flags in AdLoader and SPUtil. upgrade reads the version object and shows an
 * UpgradeDialog when the server version is newer, or a toast when asked to notify. Both stop
 * silently when the response status is not 0, and they only log parse errors.
 */
package com.zenrivo.watermark;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrivo.watermark.data.bean.UpgradeInfo;
import com.zenrivo.watermark.dialog.UpgradeDialog;
import com.zenrivo.watermark.utility.SPUtil;
import com.zenrivo.watermark.utility.Utility;
import com.welnedor.adlib.AdLoader;
import com.welnedor.common.util.Encryption;
import com.welnedor.common.util.HttpClient;

import java.util.HashMap;

import org.json.JSONObject;

public class UriHelper {

    /**
     * Built once when the class loads, from the package name, so WApplication.get() must already
     * return the application when UriHelper is first used.
     */
    public static final String API_URL = "https://api.config.example/v1.0/init/android/" + WApplication.get().getPackageName();

    public static void onLineConfig() {
        String language = Utility.getLocale().getLanguage();
        String channel = WApplication.getChannel();

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("lang", language);
        params.put("version_code", WApplication.getVersionCode() + "");
        // Sends "0" when the privacy prompt has already been shown and "1" otherwise.
        params.put("with_privacy", SPUtil.getInstance().isPrivacyShown()?"0":"1");

        HttpClient.getInstance().get(API_URL, params, new HttpClient.HttpCallBack() {
            @Override
            public void onSuccess(int status, String result) {
                if (TextUtils.isEmpty(result)) {
                    onFail(status, "result body is null");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-zero status ends handling with no effect; a missing status or data key
                    // throws JSONException and lands in the catch.
                    if (jsonObject.getInt("status") != 0) {
                        return;
                    }

                    // The data string decrypts to JSON text that must contain a config object.
                    String decrypt = Encryption.decrypt(jsonObject.getString("data"));
                    JSONObject data = new JSONObject(decrypt).getJSONObject("config");

                    // Defaults to true when absent, so only an explicit false changes the ad sort
                    // order to {1, 0}.
                    boolean preferFacebook = data.optBoolean("show_toutiao_ad", true);
                    if (!preferFacebook) {
                        AdLoader.singleton().setSortIndex(new int[]{1, 0});
                    }


                    // Review mode is switched on only when the flag is true, but the online flag
                    // is written either way; for example, false gives setAppOnline(true).
                    boolean isInReviewCn = data.optBoolean("is_in_review_cn", false);
                    if (isInReviewCn) {
                        AdLoader.singleton().review(true);
                    }
                    SPUtil.getInstance().setAppOnline(!isInReviewCn);

                    // privacy
                    boolean showPrivacy = data.optBoolean("show_privacy", true);
                    SPUtil.getInstance().setPrivacyPolicyShowAble(showPrivacy);
                    // When the server hides the prompt, it is also marked as shown, so later
                    // requests send with_privacy as "0".
                    if (!showPrivacy){
                        SPUtil.getInstance().privacyShown();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }

    /**
     * notify decides whether an up-to-date result shows a toast; a newer version opens the dialog
     * whenever the activity is not finishing.
     */
    public static void upgrade(final Activity activity, final boolean notify) {
        String language = Utility.getLocale().getLanguage();
        String channel = WApplication.getChannel();

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("lang", language);
        // Same parameters as onLineConfig except with_privacy, against the same endpoint.
        params.put("version_code", WApplication.getVersionCode() + "");

        HttpClient.getInstance().get(API_URL, params, new HttpClient.HttpCallBack() {
            @Override
            public void onSuccess(int status, String result) {
                try {
                    // There is no empty-body check here, so an empty result fails parsing and is
                    // caught and logged.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") != 0) {
                        return;
                    }
                    String decrypt = Encryption.decrypt(jsonObject.getString("data"));
                    JSONObject version = new JSONObject(decrypt).getJSONObject("version");
                    // optInt gives 0 when the key is missing, so a version object with no
                    // version_code counts as not newer.
                    final int versionCode = version.optInt("version_code");
                    if (versionCode > WApplication.getVersionCode()) {
                        String downloadUrl = version.optString("download_url");
                        // A newer version with no download URL is dropped, and no toast is shown.
                        if (downloadUrl.length() == 0) {
                            return;
                        }
                        int minVersion = version.optInt("min_version_code");
                        // version_name is required: getString throws if it is absent, and no
                        // dialog appears.
                        String versionName = version.getString("version_name");

                        String updateInfo;

                        // Locales whose language contains "zh" use memo directly; others try
                        // memo_i18n's "en" entry first.
                        if (Utility.getLocale().getLanguage().toLowerCase().contains("zh")) {
                            updateInfo = version.optString("memo");
                        } else {
                            JSONObject updateInfoI18N = version.optJSONObject("memo_i18n");
                            if (updateInfoI18N != null) {
                                updateInfo = updateInfoI18N.optString("en");
                            } else {
                                updateInfo = null;
                            }
                            // Falls back to memo when memo_i18n is missing or has no usable "en"
                            // entry.
                            if (TextUtils.isEmpty(updateInfo)) {
                                updateInfo = version.optString("memo");
                            }
                        }


                        // Checked after the network round trip, since the activity may have
                        // started finishing in the meantime and a dialog needs a live window.
                        if (activity.isFinishing()) return;


                        UpgradeInfo info = new UpgradeInfo();
                        info.setDownloadUrl(downloadUrl);
                        info.setMinVersion(minVersion);
                        info.setUpdatedTime("");
                        info.setUpdateInfo(updateInfo);
                        info.setVersionCode(versionCode);
                        info.setVersionName(versionName);
                        new UpgradeDialog(activity, info).show();
                    } else {
                        if (notify) {
                            // Uses the application context, so the toast does not depend on the
                            // activity still being alive.
                            Toast.makeText(WApplication.get(), R.string.is_latest_version, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int status, String msg) {
            }
        });
    }
}
