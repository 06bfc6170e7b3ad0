/*
 * Shows the caller's saved accounts in a list and lets the user sign in with one of them. Extras
 * from the intent fill the account list and the credentials, and initView builds the screen from
 * them again after each orientation change. A login request reports back through a LoginListener.
 * The activity then posts numbered messages to its ActivityHandler: 1 handles a failed account, 3
 * hides an error, 4 shows success and 5 delivers the token. Every exit path reports to
 * RequestBusiness and finishes the activity.
 */
package cm.pass.sdk.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.account.AccountStore;
import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.auth.AuthResult;
import cm.pass.sdk.interfaces.LoginListener;
import cm.pass.sdk.net.config.NetConfig;
import cm.pass.sdk.utils.RequestBusiness;
import cm.pass.sdk.utils.ResourceUtils;
import cm.pass.sdk.utils.NetworkUtil;
import cm.pass.sdk.utils.AuthUtils;
import cm.pass.sdk.widget.LoadingImageVIew;
import cm.pass.sdk.widget.LoadingDialog2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择账户提示跳转到一键登录页
 */
public class ChooseAccountActivity extends BaseActivity {
	// 日志标识
	public static final String TAG = ChooseAccountActivity.class.getSimpleName();

	/**
	 * Both labels are public, static and mutable, so a change affects every instance;
	 * resetLoginButton and showLoggingIn swap between them.
	 */
	public static String loggingInLabel = "登录中";

	public static String loginLabel = "登录";

	/**
	 * This is the application context, so helpers that keep it do not hold the activity.
	 */
	public Context context;

	public ActivityHandler handler;


	// 列表适配器
	public AccountAdapter adapter;

	// 账户列表
	public List<UserInfo> accounts = new ArrayList<UserInfo>();

	public ListView listView;

	// 异常提示
	public TextView exceptionText;

	// 标题区
	public TextView titleText;

	// 切换按钮
	public TextView switchButton;

	// 关闭按钮
	public Button returnButton;

	// 异常提示的layout
	public LinearLayout exceptionLayout;

	public LinearLayout serverLayout;

	// 菊花LoadingDialog
	public LoadingDialog2 loadingDialog;


	/**
	 * Written on success or in onLoginFailed before callbackToken reads it, so it must be set
	 * before message 5 or a callbackToken call.
	 */
	public JSONObject tokenResult = null;

	public RelativeLayout loginButton;

	public TextView loginText;

	public TextView freeSmsText;

	public LoadingImageVIew waitBar;

	// 当前选择的账号位置
	public int selectedPosition = 0;

	// 是否正在登录
	private boolean loggingIn = false;

	public String appId = "";

	public String appKey = "";

	/**
	 * Holds a decimal string from the extras that every Integer.parseInt call reads; if it is null
	 * or not a number, those calls throw NumberFormatException.
	 */
	public String loginType;

	public String sessionId;

	public LinearLayout capaidsLayout;

	public CheckBox capabilityCheckBox;

	/**
	 * Both orientations rebuild the whole view tree through initView, which inflates the layout
	 * again and rebinds every listener; other orientation values do nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // landscape
			reloadLayout();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			reloadLayout();
		}

	}

	/**
	 * initData must run first because it calls requestWindowFeature, which Android accepts only
	 * before setContentView in initView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
		initView();
	}

	/**
	 * Every key press is consumed because the method always returns true, and a first Back press
	 * cancels the login the same way the close button does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelLogin();
		}
			return true;

	}

	private void reloadLayout() {
		initView();
	}

	private void initData() {
		context = ChooseAccountActivity.this.getApplicationContext();
		// 设置标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 此类可能有多个实例，建立弱引用，防止内存泄露
		handler = new ActivityHandler(this);

		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {

			// If the bundle is missing, accounts stays an empty list and appId and appKey stay
			// empty strings.
			accounts = (List<UserInfo>) bundle.getSerializable("key_accounts");

			appId = bundle.getString("KEY_APPID");

			appKey = bundle.getString("KEY_APPKEY");

			loginType = bundle.getString("key_logintype");

			sessionId = bundle.getString("key_sessionid");
		}

		// The adapter and the activity share the same list object, so removing an account in
		// onLoginFailed removes it from both.
		adapter = new AccountAdapter(context, accounts);

		loadingDialog = new LoadingDialog2(ChooseAccountActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);

		// Back closes only the dialog; returning false lets the event continue through normal
		// dialog key handling.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
					loadingDialog.dismiss();
				}
				return false;
			}
		});
	}

	private void initTitle() {
		titleText = (TextView) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_title_name_text"));
		switchButton = (TextView) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_title_switch_button"));
		returnButton = (Button) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_title_return_button"));
		// The title is the login string followed by the app label; if the package lookup fails,
		// the title keeps its layout text.
		try {
			titleText.setText(ChooseAccountActivity.this
					.getString(ResourceUtils.getStringId(context, "umcsdk_login"))
					+ getPackageManager().getApplicationLabel(
							getPackageManager().getApplicationInfo(getPackageName(), 0)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelLogin();
			}
		});

		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到其他登录界面，直接关闭当前界面，调起登录
				AuthUtils.startOtherLogin(context,  ChooseAccountActivity.this.appId, ChooseAccountActivity.this.appKey, "",
						Integer.parseInt(ChooseAccountActivity.this.loginType));
				exitActivity();
			}
		});

		// 判断是否有其他登录方式,且判断所设置的应该是有其他登录方式的可点击

		if (AuthUtils.hasOtherLogin(getApplicationContext())) {
			// INVISIBLE rather than GONE keeps the button's space, so the title layout does not
			// shift.
			switchButton.setVisibility(View.VISIBLE);
		} else {
			switchButton.setVisibility(View.INVISIBLE);
		}
	}

	public void initView() {
		setContentView(ResourceUtils.getLayoutId(this, "umcsdk_account"));

		initTitle();

		listView = (ListView) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_account_listview"));
		freeSmsText = (TextView) findViewById(ResourceUtils.getId(context, "umcsdk_free_sms_text"));
		loginText = (TextView) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_login_text"));
		waitBar = (LoadingImageVIew) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_waitbar"));
		loginButton = (RelativeLayout) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_login_btn"));
		exceptionText = (TextView) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_exception_text"));
		exceptionLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_exception_layout"));
		capaidsLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_capaids_layout"));
		capabilityCheckBox = (CheckBox) findViewById(ResourceUtils.getId(ChooseAccountActivity.this,
				"umcsdk_capability_checkbox"));
		serverLayout = (LinearLayout) findViewById(ResourceUtils.getId(
				ChooseAccountActivity.this, "umcsdk_server_layout"));
		String serverUrl = NetConfig.serverUrl;
		// The capability flag is set to true each time the view is built, and the listener below
		// then copies every checkbox change into RequestBusiness.
		RequestBusiness.getInstance(context).setcheckBox(true);
		capabilityCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				RequestBusiness.getInstance(context).setcheckBox(isChecked);
			}
		});
		// The capability option is shown only when NetConfig.serverUrl holds a non-empty value.
		if (TextUtils.isEmpty(serverUrl)) {
			capaidsLayout.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(serverUrl)) {
			capaidsLayout.setVisibility(View.VISIBLE);
			capabilityCheckBox.setClickable(true);
		}
		if (null == adapter) {
			return;
		}
		listView.setAdapter(adapter);
		adapter.setListener(new AccountAdapter.OnAccountClickListener() {

			/**
			 * 记录当前选择的账号位置
			 */
			@Override
			public void onAccountClick(View view, int position) {
				selectedPosition = position;
			}
		});
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An exception, such as a position outside a list that has shrunk, is caught and
				// ignored, so the tap has no effect.
				try {
					if(selectedPosition != -1){
						UserInfo userInfo = accounts.get(selectedPosition);
						loginWithAccount(userInfo);
					}
				}catch (Exception e){

				}

			}
		});
		serverLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadingDialog != null) {
					loadingDialog.show();
				}
			}
		});

		// 将账号列表高度加入计算
		int totalHeight = 0;

		// Each row is built and measured at its natural size so the ListView can be exactly as
		// tall as its content. For example, 3 rows of 60 px with a 2 px divider give 180 + 2×2 =
		// 184 px.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));

		listView.setLayoutParams(params);

		adapter.setSelector(selectedPosition);
		if (loggingIn) {
			showLoggingIn();
		} else {
			resetLoginButton();
		}
	}

	/**
	 * The clickable flags here and in showLoggingIn are the only guard against a second login tap
	 * or a checkbox change while a request is running.
	 */
	private void resetLoginButton() {

		loginText.setText(loginLabel);

		freeSmsText.setVisibility(View.GONE);

		waitBar.hide();

		loginButton.setClickable(true);
		capabilityCheckBox.setClickable(true);
		loggingIn = false;
	}

	private void showLoggingIn() {

		loginText.setText(loggingInLabel);
		// 隐藏免费短信说明区域
		freeSmsText.setVisibility(View.GONE);

		waitBar.show();

		loginButton.setClickable(false);
		capabilityCheckBox.setClickable(false);
		loggingIn = true;
	}

	/**
	 * The network is checked before the request, and a failure here only shows an error and keeps
	 * the account. The adapter stays disabled until the listener runs.
	 */
	private void loginWithAccount(final UserInfo info) {
		// 检测网络类型
		if (!NetworkUtil.isNetworkAvailable(context)) {
			adapter.setSelector(-1);
			showErrorMessage(this.getString(ResourceUtils.getStringId(context,
					"umcsdk_network_error")));
			return;
		}

		adapter.setEnabled(false);
		showLoggingIn();
		LoginListener ll = new LoginListener() {
			@Override
			public void onLoginResult(boolean requestflag, String resultCode,
						  String resultDesc, String accessToken,
						  String refreshToken, String tokenExpireTime,
						  String mobile, String openId, String openIdType,
						  String userCapaid, String iccid, String encryptMobile,
						  String operator_type) {
				adapter.setEnabled(true);

				// Success stores the JSON result and posts message 4. That runs showLoginSuccess,
				// which posts message 5 after 500 ms, and message 5 delivers the token.
				if (requestflag) {
					tokenResult = AuthResult.buildJson(resultCode, refreshToken,
							accessToken, tokenExpireTime, "登录成功",
							openId, operator_type);
					handler.sendEmptyMessage(4);
				} else {// 延时两秒再处理失败
					// On failure the code waits 2000 ms and then checks the network again. If the
					// device is offline, the account is kept and an error is shown. Otherwise
					// message 1 passes the account to onLoginFailed, which deletes it.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (!NetworkUtil.isNetworkAvailable(context)) {
								showErrorMessage(ChooseAccountActivity.this.getString(ResourceUtils.getStringId(context, "umcsdk_network_error")));
								adapter.setSelector(-1);
								resetLoginButton();
								return;
							}

							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = info;
							msg.sendToTarget();
						}
					}, 2000);
				}
			}
		};

		RequestBusiness.getInstance(context).getAccessTokenByUserInfo(appId, appKey, loginType, sessionId, info, ll);

	}

	/**
	 * 退出当前activity
	 */
	public void exitActivity() {
		// The activity unregisters from RequestBusiness before calling finish.
		RequestBusiness.getInstance(context).removeActivity(this);
		this.finish();
	}

	/**
	 * Sends a fixed cancel code with empty token fields to the token listener, then closes the
	 * activity.
	 */
	private void cancelLogin() {
		// 你主动退出登录
		JSONObject json = AuthResult.buildJson("102121", "",
				"", "",
				"用户取消一键登录", "", "");
		RequestBusiness
				.getInstance(context)
				.onCallbackTokenListener(json, Integer.parseInt(ChooseAccountActivity.this.loginType));
		exitActivity();

	}

	public void onLoginFailed(UserInfo info) {
		// The account is deleted from storage by user name and also removed from the shared
		// in-memory list.
		AccountStore.getInstance(context).removeAccount(info.getUserName());
		accounts.remove(info);
		resetLoginButton();
		// If another login method exists, control passes to it along with a failure reason.
		// Otherwise a fixed failure result ends the flow through callbackToken.
		if (AuthUtils.hasOtherLogin(context)) {
			// 跳转到其他登录界面，直接关闭当前界面，调起登录
			AuthUtils.startOtherLogin(context, appId, appKey, "中间件登录失败", Integer.parseInt(loginType));
			exitActivity();
		} else {// 否则直接返回错误回调
			tokenResult = AuthResult.buildJson("888", "",
					"", "", "登录失败", "", "5");
			callbackToken();
		}
	}

	private void showErrorMessage(String error) {
		exceptionText.setText(error);
		exceptionLayout.setVisibility(View.VISIBLE);
		// Message 3 hides the error 5000 ms later. A pending hide message is dropped first, so
		// each error stays visible for the full 5000 ms.
		handler.removeMessages(3);
		handler.sendEmptyMessageDelayed(3, 5000);
	}

	/**
	 * 显示登录成功，延时执行token回调
	 */
	private void showLoginSuccess() {

		// The spinner switches to the completion image before the 500 ms delay, so the user sees
		// success before the activity closes.
		waitBar.setBackgroundRes(ResourceUtils.getDrawableId(context,"umcsdk_load_complete_w"));

		loginText.setText(this.getString(ResourceUtils.getStringId(context, "umcsdk_login_success")));
		handler.sendEmptyMessageDelayed(5, 500);
	}

	/**
	 * 执行token回调信息
	 */
	private void callbackToken() {
		// The result is reported before this activity exits, and finishActivitys then closes the
		// other activities that RequestBusiness tracks.
		RequestBusiness.getInstance(context).onCallbackTokenListener(tokenResult, Integer.parseInt(ChooseAccountActivity.this.loginType));
		exitActivity();
		RequestBusiness.getInstance(context).finishActivitys();

	}

	/**
	 * 隐藏异常布局
	 */
	private void hideException() {
		exceptionText.setText("");
		exceptionLayout.setVisibility(View.GONE);
	}


	/**
	 * Uses a weak reference so that delayed messages, up to 5 seconds, do not keep a finished
	 * activity in memory; each message needs the activity to still be reachable.
	 */
	public static class ActivityHandler extends Handler {

		public WeakReference<ChooseAccountActivity> activityRef;

		public ActivityHandler(ChooseAccountActivity activity) {
			activityRef = new WeakReference<ChooseAccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChooseAccountActivity activity = activityRef.get();
			if (null == activity) {
				return;
			}

			// Message codes not listed here are ignored.
			switch (msg.what) {
				case 1:
					UserInfo info = (UserInfo) msg.obj;
					activity.onLoginFailed(info);
					break;
				case 3:

					activity.hideException();
					break;
				case 4:
					activity.showLoginSuccess();
					break;

				case 5:
					activity.callbackToken();
					break;
				default:
					break;
			}
		}
	}
}
