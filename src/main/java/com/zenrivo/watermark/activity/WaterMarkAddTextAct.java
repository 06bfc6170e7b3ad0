/*
 * Edits the text of the watermark held in the shared static EditConfig.editingWatermark. A content
 * type of 1 selects its text item; any other type selects its time item. The user can type or pick
 * from the ShareState text history. A keyboard-aware layout toggles between keyboard and history
 * modes, and the corner button switches between them. Finishing writes the text back, marks the
 * watermark changed and returns result 2002. Home, back, or a null watermark clears the shared
 * reference and returns 2001.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.ColorParser;
import com.zenrivo.EditConfig;
import com.zenrivo.HistoryAdapter;
import com.zenrivo.HistoryItem;
import com.zenrivo.MainThreadHandler;
import com.zenrivo.ShareState;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.ui.KeyboardListenRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 添加水印文字页面
 * 
 */
public class WaterMarkAddTextAct extends SherlockFragmentActivity {

	private Context context;
	
	private ActionBar actionBar;
	private RelativeLayout editLayout;
	private KeyboardListenRelativeLayout keyboardLayout;
	private ScrollView scrollView;
	private ListView historyList;
	private EditText editInput;
	private TextView tipTextCount;
	private ImageView keyboardButton;
	
	/**
	 * When true, the next button click hides the keyboard. Keyboard state -3 sets it and state -2
	 * clears it.
	 */
	private boolean historyMode = true;
	/**
	 * Ensures the heights of editLayout and scrollView are fixed only the first time state -3
	 * arrives.
	 */
	private boolean keyboardResized = false;
	/**
	 * Limit in bytes, as counted by ColorParser.getByteCount. It comes from the edited item, or is
	 * set to 200 by ByteLengthFilter's constructor when no watermark is being edited. A value of 0
	 * leaves the counter text unchanged.
	 */
	private int maxLength;
	
	private HistoryAdapter historyAdapter;
	private ArrayList<HistoryItem> historyItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().addActivity(this);
		setContentView(R.layout.edit_watermark_add_text_ui);
		context = this;
		initActionBar();
		initViews();
		initInputState();
		initListeners();
		initHistory();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("watermarkAddTxtFACT"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("watermarkAddTxtFACT");
		MobclickAgent.onPause(this);
	}
	
	private void initActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.text_bottom_main_text);
	}
	
	private void initViews() {
		editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_ui);
		scrollView = (ScrollView) findViewById(R.id.scroll_edit);
		historyList = (ListView) findViewById(R.id.lv_history);
		editInput = (EditText) findViewById(R.id.edit_input);
		tipTextCount = (TextView) findViewById(R.id.tv_tip_text_count);
		keyboardButton = (ImageView) findViewById(R.id.keyboard_btn);
	}
	
	private void initInputState() {
		// With a watermark being edited, each branch sets the starting text, puts the cursor at
		// its end and takes maxLength from the chosen item.
		if (EditConfig.editingWatermark != null) {
			if (EditConfig.editingWatermark.getContent().getType() == 1) {
				editInput.setText(EditConfig.editingWatermark.getContent().getTextItem().getText());
				editInput.setSelection(EditConfig.editingWatermark.getContent().getTextItem().getText().length());
				maxLength = EditConfig.editingWatermark.getContent().getTextItem().getMaxLength();
				if (EditConfig.editingWatermark.getContent().getTextItem().maxLines == 1) {
					// 一行限制
					editInput.setSingleLine(true);
				} else {
					// 多行限制
					editInput.setMaxLines(EditConfig.editingWatermark.getContent().getTextItem().maxLines);
				}
				editInput.addTextChangedListener(textWatcher);
				tipTextCount.setVisibility(View.VISIBLE);
				// Called directly because setText ran before the watcher was attached, so the
				// counter would otherwise stay empty.
				updateCount(EditConfig.editingWatermark.getContent().getTextItem().getText());
			} else {
				editInput.setText(EditConfig.editingWatermark.getContent().getTimeItem().text);
				editInput.setSelection(EditConfig.editingWatermark.getContent().getTimeItem().text.length());
				maxLength = EditConfig.editingWatermark.getContent().getTimeItem().getMaxLength();
				editInput.addTextChangedListener(textWatcher);
				tipTextCount.setVisibility(View.VISIBLE);
				updateCount(EditConfig.editingWatermark.getContent().getTimeItem().text);
			}
			
		} else {
			// With nothing being edited, the only limit is the 200-byte filter, and the counter
			// stays hidden.
			editInput.setFilters(new InputFilter[]{new ByteLengthFilter(200)});
			editInput.addTextChangedListener(textWatcher);
			tipTextCount.setVisibility(View.GONE);
		}
	}
	
	private void initListeners() {
		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				// State -3 shows the history list and sets historyMode. On its first occurrence it
				// also fixes the edit area heights.
				case -3:
					historyList.setVisibility(View.VISIBLE);
					if (!keyboardResized) {
						keyboardResized = true;
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editLayout.getLayoutParams();
						// Example: a normalHeight of 1200 px and a 96 px action bar give 1104 px,
						// and the same value is copied to scrollView.
						layoutParams.height = keyboardLayout.normalHeight - context.getResources().getDimensionPixelOffset(R.dimen.abs__action_bar_default_height);
						editLayout.setLayoutParams(layoutParams);
						RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
						scrollParams.height = layoutParams.height;
						scrollView.setLayoutParams(scrollParams);
					}
					historyMode = true;
					keyboardButton.setImageResource(R.drawable.edit_history_icon);
					break;
				// State -2 shows the history list, clears historyMode and switches the button to
				// the keyboard icon.
				case -2:
					historyList.setVisibility(View.VISIBLE);
					historyMode = false;
					keyboardButton.setImageResource(R.drawable.edit_keyboard_icon);
					break;
				}
			}
		});
		
		// historyMode starts true, so the history icon shows until the layout reports a keyboard
		// state.
		if (historyMode) {
			keyboardButton.setImageResource(R.drawable.edit_history_icon);
		} else {
			keyboardButton.setImageResource(R.drawable.edit_keyboard_icon);
		}
		keyboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the icon changes here; historyMode itself is updated when the layout
				// reports the new keyboard state.
				if (historyMode) {
					// 切换显示历史记录
					hideKeyboard();
					keyboardButton.setImageResource(R.drawable.edit_keyboard_icon);
				} else {
					// 切换显示键盘
					showKeyboard();
					keyboardButton.setImageResource(R.drawable.edit_history_icon);
				}
			}
		});
	}

	private void initHistory() {
		// Each history string becomes a type 1 HistoryItem. Its index is its position in
		// getItems(), which useItem and record use later.
		historyItems = new ArrayList<HistoryItem>();
		ArrayList<String> texts = ShareState.getInstance(context).getTextHistory().getItems();
		int len = texts.size();
		for (int i = 0; i < len; i++) {
			HistoryItem item = new HistoryItem();
			item.setText(texts.get(i));
			item.setType(1);
			item.setIndex(i);
			historyItems.add(item);
		}
		historyAdapter = new HistoryAdapter(context, historyItems);
		historyList.setAdapter(historyAdapter);

		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Type 1 items report their use to the history through useItem. A non-empty text
				// is also recorded and applied, and applying it closes the screen.
				HistoryItem curItem = historyItems.get(pos);
				if (curItem.getType() == 1) {
					ShareState.getInstance(context).getTextHistory().useItem(curItem.getIndex());
				}
				String text = curItem.getText();
				if (!TextUtils.isEmpty(text)) {
					ShareState.getInstance(context).getTextRecord().record(curItem.getIndex());
					applyText(text);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.finish_add_text_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home leaves without a change. It returns result 2001 and clears the shared watermark
			// so later screens do not see a stale edit.
			this.setResult(2001);
			finish();
			EditConfig.editingWatermark = null;
			this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
			break;
		case R.id.menu_finish_add_text_actionbar:
			// Empty input is ignored and the screen stays open. Otherwise the text is added to the
			// history before it is applied.
			String text = editInput.getText().toString();
			if (TextUtils.isEmpty(text)) {
				return true;
			}
			ShareState.getInstance(context).getTextHistory().addItem(text);
			applyText(text);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Two-line text items go through ColorParser.splitTwoLines before being stored. A
	 * NullPointerException from a missing watermark or item is turned into result 2001 instead of
	 * 2002. Either way the shared reference is cleared and the activity finishes.
	 */
	private void applyText(String text) {
		try{
			if (EditConfig.editingWatermark.getContent().getType() == 1) {
				if (EditConfig.editingWatermark.getContent().getTextItem().maxLines == 2) {
					EditConfig.editingWatermark.getContent().getTextItem().setText(ColorParser.splitTwoLines(text));
				} else {
					EditConfig.editingWatermark.getContent().getTextItem().setText(text);
				}
			} else {
				EditConfig.editingWatermark.getContent().getTimeItem().text = text;
			}
			EditConfig.editingWatermark.setChanged(true);
			EditConfig.editingWatermark = null;
			this.setResult(2002);
		}catch (NullPointerException e) {
			EditConfig.editingWatermark = null;
			this.setResult(2001);
		}
		finish();
		this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handled only on key down, just like home. The event is still passed on to the superclass
		// afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EditConfig.editingWatermark = null;
			this.setResult(2001);
			finish();
			this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
		}
		return super.dispatchKeyEvent(event);
	}

	public void showKeyboard() {
		editInput.requestFocus();
		// The call runs 10 ms after focus is requested. toggleSoftInput flips the current keyboard
		// state rather than forcing it open.
		MainThreadHandler.getUiHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				
			}
		}, 10);
	}
	
	public void hideKeyboard() {
		editInput.clearFocus();
		// After focus is cleared, the keyboard for editInput's window is hidden 10 ms later on the
		// UI handler.
		MainThreadHandler.getUiHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						editInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 10);
	}
	
	@Override
	protected void onDestroy() {
		WApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Refreshes the counter on every change. It is attached in every branch of initInputState.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateCount(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Shows half the byte count against half of maxLength. For example, 30 bytes with a maxLength
	 * of 40 shows 15/20, and a maxLength of 1 is shown undivided. If counting throws, the counter
	 * is hidden.
	 */
	private void updateCount(String s) {
		try {
			int currentCount =  ColorParser.getByteCount(s);
			if (maxLength > 0) {
				if (maxLength == 1) {
					tipTextCount.setText(currentCount / 2 + "/" + maxLength);
				} else {
					tipTextCount.setText(currentCount / 2 + "/" + maxLength / 2);
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			tipTextCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rejects new input whose GB18030 byte length, added to that of the current text it does not replace,
	 * exceeds maxBytes. With 200, a 198-byte text accepts one more two-byte Chinese character but
	 * not another. The constructor also copies maxBytes into the activity's maxLength.
	 */
	class ByteLengthFilter implements InputFilter {
		
		private int maxBytes;
		
		public ByteLengthFilter(int maxBytes) {
			this.maxBytes = maxBytes;
			maxLength = maxBytes;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
			// 过滤
			try {
				int destCount = (dest.subSequence(0, dStart).toString()
						+ dest.subSequence(dEnd, dest.length()).toString()).getBytes("GB18030").length;
				int sourceCount = source.toString().getBytes("GB18030").length;
				int result = destCount + sourceCount;
				if (result > maxBytes) {
					// Returning an empty string drops the whole inserted chunk rather than cutting
					// it to fit.
					return "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returning null keeps the input as typed, including when encoding throws.
			return null;
		}
	}
}
