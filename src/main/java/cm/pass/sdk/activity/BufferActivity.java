/*
 * Runs a login waiting screen that shows a loading animation while it picks one login route, runs
 * it, and then returns a result and closes. onCreate builds the views and reads the app id, app
 * key and login type from the intent. It then either asks for phone permissions or goes straight
 * to startLoginCheck. That check chooses between stored accounts, a stored mobile key younger than
 * 24 hours, a first-time network login over data (startWapLogin) or SMS (startSmsLogin), and a
 * cache fallback. Every route ends in finishLogin, or in reportResultAndExit once mRet is set,
 * often through MessageHandler's MSG_EXIT_SDK. mRequestId ties together one attempt's requests,
 * timeout, cancel calls and event reports.
 */
package cm.pass.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.pass.sdk.account.AccountStore;
import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.auth.AuthResult;
import cm.pass.sdk.core.SdkManager;
import cm.pass.sdk.interfaces.CheckResultListener;
import cm.pass.sdk.interfaces.LoginResultListener;
import cm.pass.sdk.net.NetRequestManager;
import cm.pass.sdk.report.EventReporter;
import cm.pass.sdk.utils.RequestBusiness;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.ResourceUtils;
import cm.pass.sdk.utils.SubscriberInfo;
import cm.pass.sdk.utils.PreferenceUtils;
import cm.pass.sdk.utils.NetworkUtil;
import cm.pass.sdk.utils.AuthUtils;
import cm.pass.sdk.utils.PermissionUtils;
import cm.pass.sdk.utils.LoginRequest;
import cm.pass.sdk.widget.LoadingDialog;
import cm.pass.sdk.widget.LoginBufferImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 授权缓冲页面
 */
public class BufferActivity extends BaseActivity {

    public static final String LOG_TAG = BufferActivity.class.getSimpleName();
    /**
     * Set to the application context in initLayout; the network and check callbacks test this
     * field for null and return early, before touching any state.
     */
    public Context mContext;
    public LoginBufferImageView mLoadAnimationImageView;

    public TextView mTitleNameTextview;
    public TextView mTitleSwitchButton;
    public Button mTitleReturnButton;
    public TextView mExceptionText;
    public LinearLayout mExceptionLayout;
    public LoadingDialog mLoadingDialog;

    /**
     * What values MessageHandler.handleMessage switches on; they only need to be distinct from
     * each other.
     */
    private static final int MSG_EXIT_SDK = 4;
    private static final int MSG_CLEAR_EXCEPTION = 3;
    private static final int MSG_SHOW_EXCEPTION = 2;
    /**
     * Holds the text shown in the exception banner, or an empty string while the banner is hidden.
     */
    public String mException = "";
    public String mAppid, mAppkey;
    /**
     * Created in initData before any login route starts, because every route may post exit, banner
     * or timeout work to it.
     */
    public MessageHandler mHandler;
    /**
     * Result JSON passed to the token listener by reportResultAndExit; every failure route assigns
     * it before sending MSG_EXIT_SDK or calling reportResultAndExit.
     */
    public JSONObject mRet = null;
    public int mLogintype; // 一键登录的类型
    public String mAuthType = ""; // 判断授权方式
    public String mSubscriberId = ""; // 订阅Id
    /**
     * Replaced with a fresh id at the start of each startLoginCheck, and used to cancel requests
     * in onDestroy and in the timeout.
     */
    public String mRequestId = ""; // 请求流水号
    public String mRequestTime = ""; // 授权请求发起的时间

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 页面初始化操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run first, because initData and the login routes it starts read mContext
        // and the views that initLayout assigns.
        initLayout();
        initData();
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Cancels this attempt's request and removes the pending timeout, so neither can report or
        // log in from the cache after the screen is gone.
        NetRequestManager.getInstance().cancel(mRequestId);
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }
        if (mLoadAnimationImageView != null) {
            mLoadAnimationImageView.hide();
        }
        super.onDestroy();
    }

    /**
     * 捕获返回键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕获返回键操作
        // Back acts like the title return button: it builds the cancel result 102121 and exits
        // through reportResultAndExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mRet = AuthResult.build("102121", "", "", "", "用户取消一键登录", "",
                    "");
            reportResultAndExit();
        }
        // Returns true for every key code, so no key press on this screen reaches the default
        // handling.
        return true;
    }

    /**
     * 权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1000 comes from checkPhonePermissions, which asks for two permissions, and 1001
        // from checkSmsPermission, which asks for one; grantResults indexes follow the order of
        // each request array.
        switch (requestCode) {
            case 1000:
                Logger.debug(LOG_TAG, "two PermissionsResult is " + grantResults[0] + ", " + grantResults[1]);
                // Login continues only if both phone-state and storage permissions are granted; if
                // either is denied, the cache fallback is tried, or the attempt fails with 102205.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {// 判断用户是否同意获取权限
                    startLoginCheck();
                } else {// 用户拒绝授权
                    // 判断用户之前是否存过缓存
                    if (AuthUtils.hasCache(mContext)) {
                        // 有缓存
                        AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                        // mRet is not set on this cache route; the login outcome is left to
                        // AuthUtils.loginFromCache, and finishLogin only closes the screen.
                        finishLogin();
                    } else {
                        // 没有缓存,一键登录获取token失败
                        mRet = AuthResult.build("102205", "", "", "", "用户未授权", "",
                                "");
                        reportResultAndExit();
                    }
                }
                break;

            case 1001:
                // Granting SEND_SMS goes straight to the SMS login; a refusal falls back to the
                // cache or fails with 102205, the same as the phone permission case.
                Logger.debug(LOG_TAG, "SEND_SMS PermissionsResult is " + grantResults[0]);
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 判断用户是否同意获取权限
                    startSmsLogin();
                } else {// 用户拒绝授权
                    if (AuthUtils.hasCache(mContext)) { // 判断用户之前是否存过缓存
                        // 有缓存
                        AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                        finishLogin();
                    } else {
                        // 没有缓存,一键登录获取token失败
                        mRet = AuthResult.build("102205", "", "", "", "用户未授权", "",
                                "");
                        reportResultAndExit();
                    }
                }
                break;
        }
    }

    /**
     * 页面初始化布局（标题栏、动图等）
     */
    private void initLayout() {
        // The application context outlives this activity; it is what the singletons and the
        // preference store receive throughout.
        mContext = getApplicationContext();
        // Layout and view ids are looked up by resource name through ResourceUtils, so these names
        // must match the SDK's resource files.
        setContentView(ResourceUtils.getLayoutId(this, "umcsdk_login_buffer"));

        initTitleBar(); // 初始化标题栏

        mExceptionText = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_exception_text"));
        mExceptionLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "umcsdk_exception_layout"));

        mLoadAnimationImageView = (LoginBufferImageView) findViewById(ResourceUtils.getId(this, "umcsdk_load_animation"));
        // The animation runs from here until onDestroy stops it; no other path stops it.
        mLoadAnimationImageView.show();
    }

    /**
     * 页面初始化标题栏文字
     */
    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        mTitleNameTextview = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_name_text"));
        mTitleSwitchButton = (TextView) findViewById(ResourceUtils.getId(this, "umcsdk_title_switch_button"));
        // INVISIBLE rather than GONE, so the hidden switch button still takes up its space in the
        // title bar.
        mTitleSwitchButton.setVisibility(View.INVISIBLE);

        mTitleReturnButton = (Button) findViewById(ResourceUtils.getId(this, "umcsdk_title_return_button"));

        // The title is the login string followed by the app's label; if the package lookup throws,
        // the title keeps the text from the layout.
        try {
            // 标题为登录文案加上应用名称
            mTitleNameTextview.setText(getString(ResourceUtils.getStringId(this, "umcsdk_login")) + getPackageManager()
                    .getApplicationLabel(getPackageManager().getApplicationInfo(getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Tapping the return button gives the same cancel result and full exit as the back key.
        mTitleReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRet = AuthResult.build("102121", "", "", "", "用户取消一键登录", "",  // 用户取消一键登录
                        "");
                reportResultAndExit();
            }
        });
    }

    /**
     * 页面初始化操作
     */
    private void initData() {
        mHandler = new MessageHandler(this);
        mAuthType = AuthUtils.getAuthType(mContext); // 获取当前的授权方式

        // With no extras, mAppid and mAppkey stay null and mLogintype stays 0, and the flow still
        // goes on.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mAppid = b.getString("KEY_APPID");
            mAppkey = b.getString("KEY_APPKEY");
            mLogintype = b.getInt("key_logintype");
        }

        // On platforms that need runtime permissions, the login check waits for the permission
        // result or the granted check; otherwise it starts at once.
        if (PermissionUtils.isRuntimePermissionRequired()) { // 判断权限
            checkPhonePermissions(); // 申请权限
        } else {
            startLoginCheck();
        }
    }

    /**
     * 登录检查流程
     */
    private void startLoginCheck() {
        // The SDK is set up before a new request id is made, so every later request and report in
        // this attempt shares that id.
        SdkManager.getInstance().init(mContext);
        mRequestId = AuthUtils.createRequestId();

        Logger.debug(LOG_TAG, "Logincheck");
        mSubscriberId = SubscriberInfo.getInstance(mContext).getSubscriberId();
        // The value from getImei is passed as subscriberType; requestAuthentication rejects it
        // when it is empty.
        String subscriberType = SubscriberInfo.getInstance(mContext).getImei();

        // With no subscriber id, the stored mobile key, secure phone and all stored accounts are
        // wiped before the cache fallback or the 102199 failure.
        if (TextUtils.isEmpty(mSubscriberId)) { // 订阅Id为空
            PreferenceUtils.getInstance().putString(mContext, "KEY_MOBILEKEY", "");
            PreferenceUtils.getInstance().putString(mContext, "key_securityphone", "");
            AccountStore.getInstance(mContext).clear();
            // 判断用户之前是否存过缓存
            if (AuthUtils.hasCache(mContext)) {
                // 有缓存
                AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                finishLogin();
            } else {
                // 没有缓存,一键登录获取token失败
                mRet = AuthResult.build("102199", "", "", "", "登录失败", "",
                        mAuthType);
                mHandler.sendEmptyMessage(MSG_EXIT_SDK); // 结束登录
            }
        } else {
            // Stored accounts come first: if any exist, a passing check logs in with them and no
            // mobile-key or network login runs.
            ArrayList<UserInfo> accounts = (ArrayList<UserInfo>) loadAccounts(); // 获取所有已登录账号
            if (accounts != null && accounts.size() > 0) {
                final ArrayList<UserInfo> finalAccounts = accounts;
                requestAuthentication(mAppid, "", subscriberType, mSubscriberId, new CheckResultListener() { // 进行用户信息效验
                    @Override
                    public void onCheckResult(boolean result, String resultCode, String msg,
                                        String timestamp, String securityphone, boolean isUseAuth) {
                        if (mContext == null) {
                            return;
                        }
                        // A code starting with "70" counts as failure even when result is true, so
                        // (true, "70…") still exits through MSG_EXIT_SDK.
                        if (resultCode.startsWith("70") || !result) {
                            // 请求失败
                            mRet = AuthResult.build(resultCode, "", "", "", "登录失败", "",
                                    mAuthType);
                            mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                        } else {
                            AuthUtils.loginWithAccounts(mContext, mAppid, mAppkey, "" + mLogintype, mRequestId, finalAccounts);
                            finishLogin();
                        }

                    }
                });
            } else { // 判断当前是否有缓存登录信息，有则通过缓存的mobilekey进行登录
                // KEY_IMSI_MOBILEKEY holds the subscriber id that the stored mobile key was issued
                // to; a differing id means the key belongs to another subscriber, so it is
                // blanked.
                String imsiString = PreferenceUtils.getInstance().getString(mContext, "KEY_IMSI_MOBILEKEY");
                if (!TextUtils.isEmpty(imsiString) && !mSubscriberId.equals(imsiString)) { // 缓存的mobilekey不属于当前订阅Id时清除
                    PreferenceUtils.getInstance().putString(mContext, "KEY_MOBILEKEY", "");
                    PreferenceUtils.getInstance().putString(mContext, "key_securityphone", "");
                }
                long currentTime = PreferenceUtils.getInstance().getLong(mContext, "KEY_BUFFER_CURRENT_TIME");
                // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int; a key saved at T is
                // still used at T + 80,000,000 but counts as expired at T + 90,000,000.
                boolean isOverTime = System.currentTimeMillis() - currentTime > 24 * 60 * 60 * 1000; // 判断缓存信息是否过期（24小时，此后进行首次登陆流程）
                // An empty or expired key sends the flow down the first-login route, which clears
                // the key and phone first so a later failure leaves no stale key behind.
                if (TextUtils.isEmpty(PreferenceUtils.getInstance().getString(mContext, "KEY_MOBILEKEY")) || isOverTime) { // mobilekey为空或已过期
                    Logger.debug(LOG_TAG, "首次登录流程");
                    PreferenceUtils.getInstance().putString(mContext, "KEY_MOBILEKEY", "");
                    PreferenceUtils.getInstance().putString(mContext, "key_securityphone", "");

                    // The network type is read once, before the asynchronous check, and the
                    // callback uses this captured value to choose the route.
                    final int phoneNetType = NetworkUtil.getNetworkType(mContext); // 获取当前网络的类型
                    mAuthType = AuthUtils.getAuthType(mContext); // 重新获取当前的授权方式
                    requestAuthentication(mAppid, "", subscriberType, mSubscriberId, new CheckResultListener() { // 进行用户信息效验
                        @Override
                        public void onCheckResult(boolean result, String resultCode, String msg,
                                            String timestamp, String securityphone, boolean isUseAuth) {
                            if (mContext == null) {
                                return;
                            }
                            // 请求失败
                            if (!result) {
                                mRet = AuthResult.build(resultCode, "", "", "", "登录失败", "",
                                        mAuthType);
                                mHandler.sendEmptyMessage(MSG_EXIT_SDK); // 结束登录
                                return;
                            }
                            // 请求成功，保存返回信息
                            PreferenceUtils.getInstance().putString(mContext, "KEY_RELAY_STATE", timestamp);
                            PreferenceUtils.getInstance().putString(mContext, "KEY_CAPAIDS", securityphone);
                            PreferenceUtils.getInstance().putBoolean(mContext, "KEY_ISUNUSEAUTH", isUseAuth);
                            // data network
                            if (phoneNetType == 3 || phoneNetType == 4) {
                                // Network type 3 or 4 leads to the zero-traffic login; type 2
                                // leads to SMS only when AuthUtils.canSendSms allows it; otherwise
                                // the cache is tried, then failure 102207.
                                Logger.info(LOG_TAG, "data network");
                                startWapLogin();
                            } else if (phoneNetType == 2 // wifi network
                                    && AuthUtils.canSendSms(mContext)) {
                                Logger.info(LOG_TAG, "wifi_network");
                                checkSmsPermission();
                            } else if (AuthUtils.hasCache(mContext)) {
                                AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                                finishLogin();
                            } else {
                                mRet = AuthResult
                                        .build("102207", "", "", "", "登录失败", "", "");
                                mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                            }
                        }
                    });
                } else {
                    // Reuses the key, phone and auth type ("3" or "4") saved by an earlier
                    // successful login, with no check request and no network call.
                    Logger.debug(LOG_TAG, "缓存mobilekey流程");
                    String mobilekeyString = PreferenceUtils.getInstance().getString(mContext, "KEY_MOBILEKEY");
                    String securitPhone = PreferenceUtils.getInstance().getString(mContext, "key_securityphone");
                    mAuthType = PreferenceUtils.getInstance().getString(mContext, "key_auth_type");
                    AuthUtils.loginWithMobileKey(mContext, mAppid, mAppkey, "", mobilekeyString, securitPhone, mRequestId, mLogintype,
                            mAuthType);
                    finishLogin();
                }
            }
        }
    }

    /**
     * 零流量登录流程
     */
    private void startWapLogin() {
        Logger.debug(LOG_TAG, "wapLogin");
        // Zero-traffic login: the request is sent with type "1", and its results are tagged with
        // auth type "3".
        String authtypeString = AuthUtils.getAuthTypeString();
        String subscriberIdString = SubscriberInfo.getInstance(mContext).getSubscriberId(); // 最新订阅Id
        // Start time in milliseconds as text; the event report and the timeout report both use it.
        mRequestTime = System.currentTimeMillis() + ""; // 授权请求发起时间
        final int phoneNetType = NetworkUtil.getNetworkType(mContext); // 获取当前网络的类型
        LoginResultListener listener = new LoginResultListener() {
            @Override
            public void onLoginResult(boolean success, String resultCode, String msg, String logToken,
                                String token, String externalTrx, String carrierTrx, String carrierCode,
                                String mobilekey, String securityphone, String totalCount, String usedCount,
                                String oldSubscrberId, String syncTime) {

                if (mContext == null) {
                    return;
                }

                if (mTimeoutRunnable != null) {
                    // Clears every pending callback and message on mHandler, not only the timeout,
                    // before the result is handled.
                    mHandler.removeCallbacksAndMessages(null);
                }

                String logMsg = msg;

                if (!success) {
                    // A "70" code fails at once; any other failure falls back to SMS when
                    // possible, then to the cache, and only then fails with the service's code.
                    if (resultCode.startsWith("70")) {
                        mRet = AuthResult.build(resultCode, "", "", "", "登录失败", "",
                                "3");
                        mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                        logMsg = "登录失败";
                    } else if (AuthUtils.canSendSms(mContext)) {
                        checkSmsPermission(); // 申请发送短信权限
                    } else if (AuthUtils.hasCache(mContext)) {
                        AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                        finishLogin();
                    } else {
                        mRet = AuthResult
                                .build(resultCode, "", "", "", "登录失败", "", "3");
                        mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                        logMsg = "登录失败";
                    }
                } else {
                    Logger.debug(LOG_TAG, "securityphone is " + securityphone);
                    // Saves what the stored-key route of startLoginCheck reads next time: the key,
                    // the save time for the 24-hour check, the phone, the owning subscriber id and
                    // auth type "3".
                    PreferenceUtils.getInstance().putString(mContext, "KEY_MOBILEKEY", mobilekey);
                    PreferenceUtils.getInstance().putLong(mContext, "KEY_BUFFER_CURRENT_TIME", System.currentTimeMillis());
                    PreferenceUtils.getInstance().putString(mContext, "key_securityphone", securityphone);
                    PreferenceUtils.getInstance().putString(mContext, "KEY_IMSI_MOBILEKEY", mSubscriberId);
                    PreferenceUtils.getInstance().putString(mContext, "key_auth_type", "3");
                    AuthUtils.loginWithMobileKey(mContext, mAppid, mAppkey, "", mobilekey, securityphone,
                            mRequestId, mLogintype, "3");
                    finishLogin();
                }

                // 上报日志
                EventReporter.report(mContext, mRequestId, "1", AuthUtils.mapAuthType("3"), "", mAppid, mRequestTime,
                        externalTrx, carrierTrx, syncTime, resultCode, logMsg, phoneNetType + "");
            }
        };
        // The request goes out first and the timeout is posted after it; the result callback
        // removes the timeout when it runs.
        new LoginRequest().requestLogin(mContext, mRequestId, mAppid, "1", subscriberIdString, authtypeString, "",
                "", listener);

        int timeout = AuthUtils.getTimeout(this); // 获取超时时间
        // AuthUtils.getTimeout is read as seconds and turned into milliseconds, so a value of 8
        // posts the timeout 8000 ms later.
        mHandler.postDelayed(mTimeoutRunnable, timeout * 1000);
    }

    /**
     * 短信登录流程
     */
    private void startSmsLogin() {
        // The SMS is sent before the login request of type "2"; the results of this route are
        // tagged with auth type "4".
        RequestBusiness.getInstance(mContext.getApplicationContext()).sendSms(); // 发送短信

        String authtypeString = AuthUtils.getAuthTypeString();
        String subscriberIdString = SubscriberInfo.getInstance(mContext).getSubscriberId(); // 最新订阅Id
        mRequestTime = System.currentTimeMillis() + ""; // 授权请求发起时间
        final int phoneNetType = NetworkUtil.getNetworkType(mContext); // 获取当前网络的类型
        LoginResultListener listener = new LoginResultListener() {
            @Override
            public void onLoginResult(boolean success, String resultCode, String msg, String logToken,
                                String token, String externalTrx, String carrierTrx, String carrierCode,
                                String mobilekey, String securityphone, String totalCount, String usedCount,
                                String oldSubscrberId, String syncTime) {

                if (mContext == null) {
                    return;
                }

                if (mTimeoutRunnable != null) {
                    // Only the timeout is removed here, so a banner clear that is already queued
                    // still runs.
                    mHandler.removeCallbacks(mTimeoutRunnable);
                }

                String logMsg = msg;
                if (!success) {
                    // There is no further SMS retry: a "70" code fails, and any other failure
                    // tries the cache and then fails with the service's code.
                    if (resultCode.startsWith("70")) {
                        mRet = AuthResult.build(resultCode, "", "", "", "登录失败", "",
                                "4");
                        mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                        logMsg = "登录失败";
                    } else if (AuthUtils.hasCache(mContext)) {
                        AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                        finishLogin();
                    } else {
                        mRet = AuthResult
                                .build(resultCode, "", "", "", "登录失败", "", "4");
                        mHandler.sendEmptyMessage(MSG_EXIT_SDK);
                        logMsg = "登录失败";
                    }
                } else {
                    Logger.debug(LOG_TAG, "securityphone is " + securityphone);
                    // Saves the same keys as the zero-traffic success but with auth type "4", so a
                    // later stored-key login reuses that type.
                    PreferenceUtils.getInstance().putString(mContext, "KEY_MOBILEKEY", mobilekey);
                    PreferenceUtils.getInstance().putLong(mContext, "KEY_BUFFER_CURRENT_TIME", System.currentTimeMillis());
                    PreferenceUtils.getInstance().putString(mContext, "key_securityphone", securityphone);
                    PreferenceUtils.getInstance().putString(mContext, "KEY_IMSI_MOBILEKEY", mSubscriberId);
                    PreferenceUtils.getInstance().putString(mContext, "key_auth_type", "4");
                    AuthUtils.loginWithMobileKey(mContext, mAppid, mAppkey, "", mobilekey, securityphone,
                            mRequestId, mLogintype, "4");

                    finishLogin();
                }
                // 上报日志
                EventReporter.report(mContext, mRequestId, "1", AuthUtils.mapAuthType("4"), "", mAppid, mRequestTime,
                        externalTrx, carrierTrx, syncTime, resultCode, logMsg, phoneNetType + "");
            }
        };
        new LoginRequest().requestLogin(mContext, mRequestId, mAppid, "2", subscriberIdString, authtypeString, "",
                "", listener);

        int timeout = AuthUtils.getTimeout(this);
        // Same timeout rule as the zero-traffic route: the configured seconds times 1000.
        mHandler.postDelayed(mTimeoutRunnable, timeout * 1000);
    }

    /**
     * 获取所有已登录账号
     */
    private List<UserInfo> loadAccounts() {
        // RequestBusiness supplies the accounts, and startLoginCheck treats a null or empty list
        // as having no stored accounts.
        return RequestBusiness.getInstance(mContext).getAllAccounts();
    }

    /**
     * 校验用户信息
     */
    public void requestAuthentication(String appid, String timestamp, String subscriberType, String subscriberid, CheckResultListener listener) {
        // Checks run in order: empty subscriberType gives code 102; then, since callers pass an
        // empty timestamp, an empty subscriber id also gives code 102.
        if (TextUtils.isEmpty(subscriberType)) {
            listener.onCheckResult(false, "102", "IMEI 不能为空", "", "", false);
            return;
        }
        if (TextUtils.isEmpty(timestamp) && TextUtils.isEmpty(subscriberid)) {
            listener.onCheckResult(false, "102", "IMSI/ACCOUNT 不能为空", "", "", false);
            return;
        }
        // Offline, there is no check request: the cache login runs, or a toast and 102202 go to
        // the listener, which then takes the attempt to its exit.
        if (!NetworkUtil.isNetworkConnected(mContext)) {
            if (AuthUtils.hasCache(mContext)) {
                AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "", mLogintype, mRequestId);
                finishLogin();
            } else {
                Toast.makeText(this, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
                listener.onCheckResult(false, "102202", "网络不给力，请检查网络设置", "", "", false);
            }
            return;
        }
        // requestCheck answers later through the listener, which takes the attempt on to a login
        // or an exit.
        LoginRequest loginR = new LoginRequest();
        loginR.requestCheck(mRequestId, appid, timestamp, subscriberType, subscriberid, listener);
    }

    /**
     * Closes the screen without delivering mRet: it dismisses the dialog, stops RequestBusiness
     * tracking this activity, and drops pending handler work so no timeout or delayed message runs
     * after finish.
     */
    private void finishLogin() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        RequestBusiness.getInstance(mContext).removeActivity(this);

        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Delivers mRet with the login type to the token listener, closes this screen, and then has
     * RequestBusiness finish all activities it tracks; mRet must be set before this is called.
     */
    private void reportResultAndExit() {
        RequestBusiness.getInstance(mContext).onCallbackTokenListener(mRet, mLogintype);
        finishLogin();

        // 移除所有activity
        RequestBusiness.getInstance(mContext).finishActivitys();
    }

    /**
     * 展示捕捉到的异常（页面展示）
     *
     * @param err
     */
    public void showException(String err) {
        // An empty message is ignored; otherwise the banner is shown and MSG_CLEAR_EXCEPTION hides
        // it 5000 ms later.
        if (TextUtils.isEmpty(err)) {
            return;
        }
        mException = err;
        mExceptionText.setText(err);
        mExceptionLayout.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_CLEAR_EXCEPTION, 5000);
    }

    private void clearException() {
        // Clears the text and hides the banner with GONE, so it takes no space.
        mException = "";
        mExceptionText.setText("");
        mExceptionLayout.setVisibility(View.GONE);
    }

    /**
     * 申请读手机状态和写sd权限
     */
    private void checkPhonePermissions() {
        boolean isReadPhoneState = PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        boolean isWriteSdcard = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Logger.debug(LOG_TAG, "readPhoneState is " + isReadPhoneState + "\nreadExternalStorage is " + isWriteSdcard);
        // The request is skipped only when both checks pass; otherwise both permissions are
        // requested under code 1000, and onRequestPermissionsResult goes on from there.
        if (isReadPhoneState && isWriteSdcard) {// 如果已经有了相关权限
            startLoginCheck();
        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1000);
        }
    }

    /**
     * 申请发送短信权限
     */
    private void checkSmsPermission() {
        boolean isHasSendSmsPremission = PermissionUtils.hasPermission(this, Manifest.permission.SEND_SMS);
        Logger.debug(LOG_TAG, "SEND_SMS is " + isHasSendSmsPremission);
        if (!isHasSendSmsPremission) { // 没有权限
            // Posted with zero delay, so the SMS banner is shown from the handler after this
            // method has requested SEND_SMS under code 1001.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_EXCEPTION, 0);
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, 1001);
        } else {
            startSmsLogin();
        }
    }

    /**
     * On timeout it cancels the request by id, reports a timeout event with the current network
     * type, then tries the cache or fails with 102102 and the current mAuthType.
     */
    public Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            NetRequestManager.getInstance().cancel(mRequestId);
            EventReporter.report(mContext, mRequestId, "1", "-1", "", mAppid,
                    mRequestTime, "", "", "1", "", "显示登录超时", "" + NetworkUtil.getNetworkType(mContext));

            if (AuthUtils.hasCache(mContext)) {
                AuthUtils.loginFromCache(mContext, mAppid, mAppkey, "",
                        mLogintype, mRequestId);
                finishLogin();
            } else {
                mRet = AuthResult.build("102102", "", "", "",
                        "", "", mAuthType);
                mHandler.sendEmptyMessage(MSG_EXIT_SDK);
            }
        }
    };

    /**
     * 授权缓冲页的消息Handler
     */
    public static final class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the activity alive; messages that
         * arrive after it has been collected are dropped.
         */
        public WeakReference<BufferActivity> bufActivityWeak;

        public MessageHandler(BufferActivity activity) {
            bufActivityWeak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BufferActivity activity = bufActivityWeak.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_EXCEPTION: {
                    // Carrier code "1" selects the first banner wording; any other value, null
                    // included, selects the second.
                    String carrier = NetworkUtil.getCarrier(activity);
                    String err = "1".equals(carrier) ? "自动发送短信登录(短信免费)，请允许通过"
                            : "自动发送短信登录，请允许通过";
                    activity.showException(err);
                    break;
                }
                case MSG_CLEAR_EXCEPTION:
                    activity.clearException();
                    break;
                // Exit paths send this message instead of calling reportResultAndExit directly, so
                // the exit runs on the handler's thread.
                case MSG_EXIT_SDK:
                    activity.reportResultAndExit();
                    break;
            }
        }
    }
}
