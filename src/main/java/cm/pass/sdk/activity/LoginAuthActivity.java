/*
 * Shows a one-tap login screen for the number passed in the launching intent, sends a token
 * request when the login button is pressed, and reports the outcome through RequestBusiness before
 * finishing. initData reads the intent extras, initContentView binds the views, and a click calls
 * login, which starts the request and posts a five-second timeout on the shared LoginHandler. The
 * request listener, the timeout task, the back key and the switch button all race on the cancelled
 * flag: whichever sets it first decides the result, and the others return early. The listener
 * sends its UI changes as numbered handler messages, and resultJson carries the built result to
 * finishWithToken.
 */
package cm.pass.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.auth.AuthResult;
import cm.pass.sdk.report.EventReporter;
import cm.pass.sdk.interfaces.LoginListener;
import cm.pass.sdk.net.NetRequestManager;
import cm.pass.sdk.utils.RequestBusiness;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.ResourceUtils;
import cm.pass.sdk.utils.PreferenceUtils;
import cm.pass.sdk.utils.NetworkUtil;
import cm.pass.sdk.utils.AuthUtils;
import cm.pass.sdk.widget.LoadingImageVIew;
import cm.pass.sdk.widget.LoadingDialog2;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginAuthActivity extends BaseActivity {
	public LoadingDialog2 loadingDialog;
	public RelativeLayout securityPhoneLayout;
	public Context context;
	public TextView titleNameText;
    public RelativeLayout loginButton;
    public TextView mobileNumberText;
    public TextView titleSwitchButton;
    public Button titleReturnButton;

    public TextView freeSmsText;
    public LinearLayout exceptionLayout;
    public TextView exceptionText;
    public LinearLayout capaidsLayout;
    public CheckBox capabilityCheckBox;
    public LoadingImageVIew loadingView;
    public TextView loginStatusText;
    public LinearLayout serverLayout;
    /**
     * Created in initData before any view is bound. Every delayed step, including the timeout and
     * the error clear, is posted here, which lets dismissAndFinish remove the timeout from it.
     */
    public LoginHandler handler;
    public static final String TAG = LoginAuthActivity.class.getSimpleName();

    /**
     * Read from the intent. The value "-1" makes onCreate show a network error, and the field is
     * passed on with the request and with failure results.
     */
    public String authType = "";

    public String appId = "";
    public String appKey = "";
    public String capaids = "";
    public String relayState ="";
    public String account ="";
    public String mobileKey = "";
    public String errorDesc = "";

    public String requestTime;			// 发起鉴权的时间
    public String sessionId;
    public int loginType;

    public JSONObject resultJson = null;

    /**
     * Set by whichever of the result listener, the timeout, cancelLogin or the switch button runs
     * first, and cleared again by login. The listener and the timeout both check it first, so each
     * request has only one outcome handled.
     */
    public boolean cancelled = false;
    /**
     * True from login until the listener returns. reloadLayout uses it to put the loading state
     * back on the rebuilt views.
     */
    public boolean requesting = false;

    /**
     * Button texts that resetLoginState and showLoadingState swap between.
     */
    public static String loginLabel = "登录";
    public static String loadingLabel = "登录中";

    public static final class LoginHandler extends Handler {
        /**
         * Holds the activity weakly so delayed messages left in the queue do not keep a finished
         * activity in memory. Once the activity is collected, handleMessage does nothing.
         */
        public WeakReference<LoginAuthActivity> activityRef;

        public LoginHandler(LoginAuthActivity activity){
            this.activityRef = new WeakReference<LoginAuthActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final LoginAuthActivity activity = activityRef.get();
            if (activity != null) {
                // Message codes: 1 resets the button, 2 shows success, 3 hides the error, 4
                // delivers resultJson and closes, 5 closes without a callback. Any other code is
                // ignored.
                switch (msg.what) {
                    case 1:
                    	// 重置登录按钮状态
                    	activity.resetLoginState();
                        break;
                    case 2:
                        // 登录成功
                    	activity.showLoginSuccess();
                        break;
                    case 3:
                        // 清除错误信息
                    	activity.clearError();
                    	break;
                    case 4:
                    	activity.finishWithToken();
                    	break;
                    case 5:
                    	activity.dismissAndFinish();
                    	break;
                }
            }
        }
    }

    /**
     * login posts this with a five-second delay and dismissAndFinish removes it. If the listener
     * has not answered by then, the task cancels the network request by sessionId and reports the
     * timeout event.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The listener, cancelLogin or the switch button has already claimed the outcome, so
            // the timeout has nothing to do.
            if (cancelled) {
                return;
            }
            cancelled = true;
            // 取消请求
            NetRequestManager.getInstance().cancelRequest(sessionId);

            // 登录超时
            EventReporter.report(context, sessionId, "1", "-1", "",
                    appId, requestTime, "", "", "1", "", "显示登录超时", NetworkUtil.getNetworkType(context) + "");
            // 重置登录状态
            resetLoginState();
            // When another login method is available, the user is sent there with the failure text
            // and the screen closes without a token callback. Otherwise a failure result is built
            // and delivered through message 4.
            if (AuthUtils.canSwitchLogin(context)) {
            	// 切换其他方式登录
                AuthUtils.startOtherLogin(context, appId, appKey, getString(ResourceUtils.getStringId(context, "umcsdk_login_failure")), loginType);
                dismissAndFinish();
            } else {

                resultJson = AuthResult.build("102102", "", "", "", "", "",authType);
                handler.sendEmptyMessage(4);

            }
        }
    };

    /**
     * 切换横竖屏刷新界面
     */
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
        // Both orientations rebuild the layout from resources. Any other orientation value leaves
        // the screen as it is.
        super.onConfigurationChanged(_newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.debug("", "onConfigurationChanged ORIENTATION_LANDSCAPE");
            reloadLayout();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.debug("", "onConfigurationChanged ORIENTATION_PORTRAIT");
            reloadLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must run first: it calls requestWindowFeature, which has to happen before
        // setContentView in initContentView, and it fills the fields the views display.
        super.onCreate(savedInstanceState);
        initData();
        initContentView();
        // An authType of "-1" replaces any description from the intent with a network error text.
        if("-1".equals(authType)){
            errorDesc = "网络连接异常";
            Logger.info(TAG,"errordesc is "+errorDesc);
        }
        if (!TextUtils.isEmpty(errorDesc)) {
            Logger.info(TAG,"errordesc is "+errorDesc);
            showError(errorDesc);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the request for this session whenever the screen is destroyed, whatever state
        // the login is in.
        NetRequestManager.getInstance().cancelRequest(sessionId);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press cancels the login; auto-repeats are ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // 点击退出时取消鉴权，返回一键登录失败的回调，并关闭一键登录界面
            cancelLogin();
        }

        // Every key event is reported as handled, so the default back action never runs and
        // closing goes only through cancelLogin.
        return true;
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        titleNameText = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_name_text"));
        titleSwitchButton = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_switch_button"));
        titleReturnButton = (Button) findViewById(ResourceUtils.getViewId(this, "umcsdk_title_return_button"));
        ApplicationInfo appInfo = null;
        // The title is the login string followed by the host app's label. If the package lookup
        // fails, the title keeps its layout text.
        try {
            PackageManager packageManager = getPackageManager();
            appInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            titleNameText.setText(getString(ResourceUtils.getStringId(context, "umcsdk_login")) + packageManager.getApplicationLabel(appInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        titleReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 点击返回退出时也设置为一键登录失败的回调，并关闭当前界面
                cancelLogin();
            }
        });
        titleSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 切换其他方式登录
                handler.removeCallbacks(timeoutTask);
                cancelled = true;
                AuthUtils.startOtherLogin(context, appId, appKey, "", loginType);
                dismissAndFinish();
            }
        });
        // 仅在可切换时展示其它方式登录按钮
        if (AuthUtils.canSwitchLogin(getApplicationContext())) {
            titleSwitchButton.setVisibility(View.VISIBLE);
        } else {
            titleSwitchButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化界面
     */
    private void initContentView() {
    	// reloadLayout calls this again, so each call rebinds every view field and registers the
    	// listeners on the new views.
    	setContentView(ResourceUtils.getLayoutId(this, "umcsdk_login_authority"));
        initTitleBar();

        mobileNumberText = (TextView) findViewById(ResourceUtils.getViewId(context, "mobile_number"));
        // 显示当前号码
        mobileNumberText.setText(account);

        freeSmsText =(TextView)findViewById(ResourceUtils.getViewId(context, "umcsdk_free_sms_text"));
        loginStatusText = (TextView) findViewById(ResourceUtils.getViewId(this, "umcsdk_login_text"));
        loadingView =(LoadingImageVIew)findViewById(ResourceUtils.getViewId(this, "umcsdk_waitbar"));
        exceptionText =(TextView)findViewById(ResourceUtils.getViewId(this, "umcsdk_exception_text"));
        loginButton =(RelativeLayout)findViewById(ResourceUtils.getViewId(this, "umcsdk_login_btn"));

        exceptionLayout =(LinearLayout)findViewById(ResourceUtils.getViewId(this, "umcsdk_exception_layout"));
        capaidsLayout =(LinearLayout)findViewById(ResourceUtils.getViewId(this, "umcsdk_capaids_layout"));
        serverLayout =(LinearLayout)findViewById(ResourceUtils.getViewId(this, "umcsdk_server_layout"));
        boolean capabilityChecked = capabilityCheckBox == null || capabilityCheckBox.isChecked();
        capabilityCheckBox =(CheckBox)findViewById(ResourceUtils.getViewId(this, "umcsdk_capability_checkbox"));

        securityPhoneLayout =(RelativeLayout)findViewById(ResourceUtils.getViewId(this, "umcsdk_securityPhone"));
        // With no account in the intent, the number row is hidden but still takes its space.
        if (TextUtils.isEmpty(account)){
            securityPhoneLayout.setVisibility(View.INVISIBLE);
        }

        // Capability ids come from preferences and are then filtered. When any remain, the row is
        // shown and the box starts checked (a rebuild keeps the user's choice), and login sends
        // them only while it stays checked.
        capaids = PreferenceUtils.getInstance().getString(this, "KEY_CAPAIDS");
        capaids = AuthUtils.filterCapaids(capaids);
        relayState = PreferenceUtils.getInstance().getString(context, "KEY_RELAY_STATE");
        if(TextUtils.isEmpty(capaids)){
        	capaidsLayout.setVisibility(View.GONE);

        }else if(!TextUtils.isEmpty(capaids)){
        	capaidsLayout.setVisibility(View.VISIBLE);
            capabilityCheckBox.setClickable(true);
            capabilityCheckBox.setChecked(capabilityChecked);
        }
        freeSmsText.setVisibility(View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {  //登录
			@Override
			public void onClick(View v) {
                login();
			}
		});
        serverLayout.setOnClickListener(new View.OnClickListener() {
   		@Override
   		public void onClick(View arg0) {
   			// The server row reopens the loading dialog only when the dialog exists and is hidden.
   			if(loadingDialog != null && loadingDialog.isShowing() == false){
   				loadingDialog.show();
   			}
   		}
   	});
        // Views start in the idle state. If a request is running, reloadLayout restores the
        // loading state afterwards.
        resetLoginState();
    }

    private void resetLoginState() {
        loginStatusText.setText(loginLabel);
        loadingView.hide();
        loginButton.setClickable(true);
        capabilityCheckBox.setClickable(true);
    }

    /**
     * Disabling the button and checkbox keeps a second request or a capability change from
     * starting while a request is running.
     */
    private void showLoadingState() {
        loginStatusText.setText(loadingLabel);
        loadingView.show();
        loginButton.setClickable(false);
        capabilityCheckBox.setClickable(false);
    }

    /**
     * The cancel result is built with the user-cancel description and an empty auth type,
     * delivered straight to the token listener, and then the screen closes. Setting cancelled
     * first makes a late listener result or the timeout return early.
     */
    private void cancelLogin() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        resultJson = AuthResult.build("102121", "", "", "", "用户取消一键登录", "","");
        RequestBusiness.getInstance(context).onCallbackTokenListener(resultJson, loginType);
        dismissAndFinish();
    }

    private void login() {
        // Resets both flags for a new attempt. A result arriving after cancelled is set again is
        // dropped.
        requesting = true;
        cancelled = false;
        // 执行登录
        showLoadingState();
        LoginListener listener = new LoginListener() {
            @Override
            public void onResult(boolean isSuc, String value, String desc, String token, String timestamp, String capaids, String url, String errorCode, String sign, String msisdn, String accessCode, String authType, String sn) {
                requesting = false;
                if (cancelled) {
                    // 超过5s后不再继续处理返回结果
                    return;
                }
                // Claiming the outcome here makes the pending timeout return early.
                cancelled = true;
                if (isSuc) {
                    // 登录成功，组装结果
                    resultJson = AuthResult.build(value, timestamp, token, capaids, "登录成功", errorCode,sn);

                    handler.sendEmptyMessage(2);
                } else {
                    String errorDesc = desc;
                    // Code "232" clears the cached mobile key and secure phone number and replaces
                    // the description passed on.
                    if(value.equals("232")){
                        //清空缓存
                        PreferenceUtils.getInstance().putString(context,"KEY_MOBILEKEY","");
                        PreferenceUtils.getInstance().putString(context,"key_securityphone","");
                        errorDesc = "您的账号缓存异常，请使用短信验证码登录";

                    }
                    // Codes starting with "70" always go to the failure callback, even when
                    // switching is possible. In the other switchable cases the button is reset
                    // (1), the other login starts with the description, and this screen closes (5)
                    // without a token callback.
                    if(AuthUtils.canSwitchLogin(context) && !value.startsWith("70")){
                    	handler.sendEmptyMessage(1);

                        AuthUtils.startOtherLogin(context, appId, appKey, errorDesc, loginType);
                        handler.sendEmptyMessage(5);
                    }else {
                        // 错误回调
                        resultJson = AuthResult.build(value, timestamp, token, capaids, "登录失败", errorCode, LoginAuthActivity.this.authType);
                        handler.sendEmptyMessage(4);
                    }

                }
            }
        };
        // Capability ids go out only while the checkbox is checked; otherwise an empty string is
        // sent.
        RequestBusiness.getInstance(context).getAccessTokenByLoginAuth(appId, appKey, authType,relayState,
        		(capabilityCheckBox.isChecked()?capaids:""), sessionId, mobileKey, listener);
        // Taken after the request has started; the timeout task reports this value.
        requestTime = System.currentTimeMillis() + "";
        // 设置超时
        handler.postDelayed(timeoutTask, 5 * 1000);

    }

    private void showLoginSuccess() {

        // The 500 ms delay before message 4 leaves the completion image and success text on screen
        // before the result is delivered and the activity closes.
        loadingView.setBackgroundRes(ResourceUtils.getDrawableId(context, "umcsdk_load_complete_w"));
        loginStatusText.setText(getString(ResourceUtils.getStringId(context, "umcsdk_login_success")));
        handler.sendEmptyMessageDelayed(4, 500);

    }

    /**
     * Used for both success and failure, so the caller must already have built resultJson. After
     * this screen finishes, RequestBusiness is asked to finish its other tracked activities as
     * well.
     */
    private void finishWithToken() {
        RequestBusiness.getInstance(context).onCallbackTokenListener(resultJson, loginType);
        dismissAndFinish();
        RequestBusiness.getInstance(context).finishActivitys();
    }

    /**
     * Message 3 runs this five seconds after showError. Both the field and the text view are
     * cleared, because reloadLayout reads the error back from the text view.
     */
    private void clearError() {
        errorDesc = "";
        exceptionText.setText("");
        exceptionLayout.setVisibility(View.GONE);
    }

    /**
     * The timeout is removed first so it cannot fire on a finished activity. The loading dialog is
     * dismissed and the activity is unregistered from RequestBusiness before finish.
     */
    private void dismissAndFinish() {
        handler.removeCallbacks(timeoutTask);
        if(loadingDialog != null && loadingDialog.isShowing()) {
        	loadingDialog.dismiss();
        }
        RequestBusiness.getInstance(context).removeActivity(this);
        finish();
    }

    /**
     * 初始化参数
     */
    private void initData() {
        // The activity itself serves as the context for resources, preferences and requests
        // throughout.
        context = this;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        handler = new LoginHandler(this);
        // Without extras, every string keeps its empty default, sessionId stays null and loginType
        // stays 0.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle){
        	appId = bundle.getString("KEY_APPID");
            appKey = bundle.getString("KEY_APPKEY");
            errorDesc = bundle.getString("KEY_DESC");
            Logger.info(TAG,"getIntent errordesc is "+errorDesc);
            account =bundle.getString("KEY_ACCOUNT");

    		Logger.info(TAG, "securityphone value is "+account);
            mobileKey = bundle.getString("key_mobilekey");
            sessionId =bundle.getString("key_sessionid");
            loginType = bundle.getInt("key_logintype");
            authType = bundle.getString("key_authtype");
        }

        loadingDialog = new LoadingDialog2(context, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes only the dialog. Returning false still lets the dialog apply its own
                // key handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    loadingDialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the views for the new orientation, then reapplies the error text and, while a
     * request is running, the loading state.
     */
    private void reloadLayout() {
        String shownError = exceptionText.getText().toString().trim();
        initContentView();
        errorDesc = shownError;
        if (!TextUtils.isEmpty(errorDesc)) {
            showError(errorDesc);
        }
        if (requesting) {
            showLoadingState();
        }
    }

    public void showError(String errorDesc) {
        Logger.info(TAG,"errordesc is " + this.errorDesc);
        // Empty text is ignored. Otherwise the error stays visible for five seconds, after which
        // message 3 clears it.
        if (TextUtils.isEmpty(errorDesc)) {
            return;
        }
        this.errorDesc = errorDesc;
        exceptionText.setText(errorDesc);
        exceptionLayout.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(3, 5 * 1000);
    }
}
