/*
 * Lets the user pick or type the location text for the watermark being edited in
 * EditConfig.current. loadLocations builds the list: one type-4 tip item when ShareState.location
 * is empty, otherwise two type-2 items for country and location, then one type-3 item for each
 * stored history string, carrying its index. Choosing an item with text, or confirming typed text,
 * writes that text into the current geo item, marks the config changed and finishes with result
 * 4002; home and back finish with 4001. Tapping the type-4 item shows a progress dialog and arms a
 * 5-second timeout. onLocationResult or that timeout ends the wait, and a successful result
 * reloads the list.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.HistoryItem;
import com.zenrivo.HistoryAdapter;
import com.zenrivo.EditConfig;
import com.zenrivo.ShareState;
import com.zenrivo.LocationFinder;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EditLocationActivity extends SherlockFragmentActivity implements
		View.OnClickListener, LocationFinder.Listener {

	private ActionBar actionBar;

	private Context context;

	private EditText inputText;

	private ImageView deleteButton;

	private ListView historyList;

	private HistoryAdapter adapter;

	private ArrayList<HistoryItem> locations;

	private ImageView submitButton;

	/**
	 * True when the list was built from a known location; onLocationResult ignores results while
	 * it is true.
	 */
	private boolean hasLocation = false;

	private ProgressDialog progressDialog;

	/**
	 * Set when the type-4 item is tapped and cleared by onLocationResult, so a stale timeout does
	 * nothing.
	 */
	private boolean waitingForLocation = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 102 rebuilds the list. loadLocations replaces locations with a new object, so the
			// adapter must be handed it again; otherwise item clicks, which read locations, would
			// no longer match the rows shown.
			case 102:
				loadLocations();
				adapter.setItems(locations);
				adapter.notifyDataSetChanged();
				break;
			// 103 is the 5-second timeout; it reports an empty result, and onLocationResult then
			// shows the failure toast.
			case 103:
				if (waitingForLocation) {
					onLocationResult("");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().register(this);
		setContentView(R.layout.edit_location_layout);
		context = this;
		setupActionBar();
		// locations must exist before setupListView builds the adapter from it, and bindViews must
		// run first so the listeners attach to real views.
		loadLocations();
		bindViews();
		setupListView();
		ShareState.getInstance(context).getLocationService().addListener(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("editloacalFACT");
		MobclickAgent.onPause(this);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("editloacalFACT");
		MobclickAgent.onResume(this);
	};

	private void bindViews() {
		submitButton = (ImageView) findViewById(R.id.submit_btn);
		inputText = (EditText) findViewById(R.id.edit_input);
		deleteButton = (ImageView) findViewById(R.id.delete_text_btn);
		historyList = (ListView) findViewById(R.id.lv_history);
	}

	private void setupListView() {
		adapter = new HistoryAdapter(context, locations);
		historyList.setAdapter(adapter);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		inputText.requestFocus();
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes locations directly, which holds only while the adapter
				// shows that same list in the same order.
				HistoryItem item = locations.get(position);
				// type 4: no location yet, tapping starts a location lookup
				if (item.getType() == 4) {
					String text = context.getString(R.string.getting_location);
					progressDialog = ProgressDialog.show(context, "", text);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(true);
					progressDialog.show();
					waitingForLocation = true;
					// If no result arrives within 5000 ms, message 103 ends the wait as a failure.
					handler.sendEmptyMessageDelayed(103, 5000);
				} else {
					// type 3: history entry
					if (item.getType() == 3) {
						// Picking a history entry removes it from the store by the index recorded
						// in loadLocations; the item's own text is still used below.
						ShareState.getInstance(context).getHistoryStore()
								.removeHistory(item.getIndex());
					}
					// Items with empty text, such as an empty country, are ignored and the screen
					// stays open.
					if (!TextUtils.isEmpty(item.getText())) {
						EditConfig.current.getLocation().getGeoItem().text = item
								.getText();
						EditConfig.current.markChanged(true);
						setResult(4002);
						finish();
						overridePendingTransition(R.anim.base_stay_orig,
								R.anim.base_stay_orig);
					}
				}
			}
		});
	}

	private void loadLocations() {
		locations = new ArrayList<HistoryItem>();
		if (TextUtils.isEmpty(ShareState.location)) {
			hasLocation = false;
			HistoryItem item = new HistoryItem();
			item.setText(getResources().getString(R.string.tip_location_fail));
			item.setType(4);
			locations.add(item);
		} else {
			hasLocation = true;
			HistoryItem item2 = new HistoryItem();
			item2.setText(ShareState.country);
			item2.setType(2);
			locations.add(item2);
			HistoryItem item = new HistoryItem();
			item.setText(ShareState.location);
			item.setType(2);
			locations.add(item);
		}
		
		// History items follow the one or two leading items, but their index is the position in
		// the history list, not in locations: with a known location, history entry 0 sits at list
		// position 2.
		ArrayList<String> historys = ShareState.getInstance(context)
				.getHistoryStore().getHistory();
		int len = historys.size();
		
		for (int i = 0; i < len; i++) {
			HistoryItem item = new HistoryItem();
			item.setText(historys.get(i));
			item.setType(3);
			item.setIndex(i);
			locations.add(item);
		}
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.text_bottom_main_watermark);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.finish_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(4001);
			finish();
			overridePendingTransition(R.anim.base_stay_orig,
					R.anim.base_stay_orig);
			break;
		case R.id.menu_finish_actionbar:
			// Same save path as the submit button, except the text is stored through addHistory.
			String str = inputText.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				ShareState.getInstance(context).getHistoryStore()
						.addHistory(str);
				EditConfig.current.getLocation().getGeoItem().text = str;
				EditConfig.current.markChanged(true);
				setResult(4002);
				finish();
				overridePendingTransition(R.anim.base_stay_orig,
						R.anim.base_stay_orig);
				break;
			}
			// Empty input consumes the click and keeps the screen open without calling the
			// superclass.
			return handle;
		default:
			break;
		}
		// Reached after home, after a successful finish, and for any other menu item.
		handle = super.onOptionsItemSelected(item);
		return handle;
	}

	@Override
	public void onClick(View v) {
		String str;
		switch (v.getId()) {
		case R.id.delete_text_btn:
			inputText.setText("");
			break;
		case R.id.submit_btn:
			str = inputText.getText().toString();
			if (!TextUtils.isEmpty(str)) {
				// Appends directly to the list returned by the history store; the store's
				// saveHistory runs in onDestroy.
				ShareState.getInstance(context).getHistoryStore().getHistory()
						.add(str);
				EditConfig.current.getLocation().getGeoItem().text = str;
				EditConfig.current.markChanged(true);
				setResult(4002);
				finish();
				overridePendingTransition(R.anim.base_stay_orig,
						R.anim.base_stay_orig);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing EditConfig.current ends the edit session together with this screen, so nothing
		// may read it once this activity has finished; a screen recreated after rotation keeps it.
		if (isFinishing()) {
			EditConfig.current = null;
		}
		ShareState.getInstance(context).getHistoryStore().saveHistory();
		// Removing the listener stops location callbacks from reaching a destroyed activity.
		ShareState.getInstance(context).getLocationService().removeListener(this);
		WApplication.getInstance().unregister(this);
		super.onDestroy();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down reports 4001 and finishes, but the event still goes to the superclass
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(4001);
			finish();
			overridePendingTransition(R.anim.base_stay_orig,
					R.anim.base_stay_orig);
		}
		return super.dispatchKeyEvent(event);
	};

	@Override
	public void onLocationResult(String location) {
		// The pending timeout is cancelled first, so a late 103 cannot report failure after a real
		// result.
		handler.removeMessages(103);
		waitingForLocation = false;
		// Acts only when a lookup was started by tapping the type-4 item. Once the dialog is
		// dismissed and nulled, any further result falls through. If the user cancelled the
		// dialog, it is no longer showing but is still set, so the result is still applied.
		if (!hasLocation && progressDialog != null) {
			if (!hasLocation && progressDialog != null
					&& progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (!hasLocation) {
				if (TextUtils.isEmpty(location)) {
					Toast.makeText(context, R.string.tip_get_location_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					// For example, a result "X" stores X and posts 102, which rebuilds the list as
					// country, X, then the history entries.
					ShareState.location = location;
					handler.sendEmptyMessage(102);
				}
			}
		}
	}
}
