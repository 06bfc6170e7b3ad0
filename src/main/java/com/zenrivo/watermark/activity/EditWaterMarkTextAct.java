/*
 * Lets the user edit the text of the watermark element held in the static EditModel.element, or
 * pick an earlier entry from a history list. onCreate sets up the toolbar, views, input field,
 * keyboard listener and history list in that order, and setupInput relies on bindViews having run
 * first. Confirming from the menu and tapping a history row both end in commitText. commitText
 * writes the text into the element's text or time item, records the template in history, clears
 * the shared EditModel statics and finishes with a result code. Back, home and onDestroy also
 * clear those statics, so later screens find them null.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.HistoryAdapter;
import com.zenrivo.watermark.bean.TipTextBean;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TPTextItem;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.ui.KeyboardListenRelativeLayout;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class EditWaterMarkTextAct extends BaseActivity {
	public EditText inputEdit;
	public ListView historyList;
	public Context context;
	public ArrayList<TipTextBean> historyTips;
	public int maxLength;
	public KeyboardListenRelativeLayout uiLayout;
	public RelativeLayout editLayout;
	public ScrollView scrollEdit;
	public ImageView keyboardBtn;
	/**
	 * Starts true and decides both keyboardBtn's icon and what its click does; the keyboard-state
	 * listener keeps it updated.
	 */
	public boolean keyboardVisible = true;
	public HistoryAdapter historyAdapter;
	public TextView tipTextCount;
	public ActionBar actionBar;
	/**
	 * Set on the first -3 keyboard state so the height adjustment of editLayout and scrollEdit
	 * runs only once per activity.
	 */
	public boolean layoutAdjusted=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.get().addActivity(this);
		setContentView(R.layout.edit_watermark_add_text_ui);
		context = this;
		setupToolbar();
		bindViews();
		setupInput();
		setupListeners();
		setupHistory();
	}

	public final void bindViews() {
		editLayout = (RelativeLayout) findViewById(R.id.rl_edit);
		uiLayout = (KeyboardListenRelativeLayout) findViewById(R.id.rl_ui);
		scrollEdit = (ScrollView) findViewById(R.id.scroll_edit);
		historyList = (ListView) findViewById(R.id.lv_history);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		tipTextCount = (TextView) findViewById(R.id.tv_tip_text_count);
		keyboardBtn = (ImageView) findViewById(R.id.keyboard_btn);
	}

	/**
	 * Type 1 sends the text to the template's text item and any other type to its time item. Any
	 * NullPointerException on the way, such as EditModel.element being null, is caught and gives
	 * result 2001 instead of 2002. Both paths clear the shared statics and finish the screen.
	 */
	public final void commitText(String text) {
		try {
			if (EditModel.element.getItemBaseTP().getType() == 1) {
				// Items limited to two lines store the text as split by
				// Utility.splitStringTwoLines rather than as typed.
				if (EditModel.element.getItemBaseTP().getTextItem().maxLines == 2) {
					// 强制换行
					EditModel.element.getItemBaseTP().getTextItem().setText(Utility.splitStringTwoLines(text));
				} else {
					EditModel.element.getItemBaseTP().getTextItem().setText(text);
				}
			} else {
				EditModel.element.getItemBaseTP().getTimeItem().text = text;
			}
			// Must run before element is nulled below, since the call goes through element.
			EditModel.element.setNeedRefresh(true);
			TemplateData.instance().addHistoryTemplate(EditModel.wmTemplate);
			EditModel.wmTemplate = null;
			EditModel.element = null;
			setResult(2002);
		} catch (NullPointerException e) {
			EditModel.element = null;
			EditModel.wmTemplate = null;
			setResult(2001);
		}
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}

	public final void setupToolbar() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		actionBar = getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.text_bottom_main_text);
	}

	/**
	 * With an element, the field is prefilled, the cursor goes to the end, maxLength comes from
	 * the item and the count label is shown. Without one, a 200-byte filter bounds input and the
	 * count label is hidden.
	 */
	public final void setupInput() {
		if (EditModel.element != null) {
			if (EditModel.element.getItemBaseTP().getType() == 1) {
				TPTextItem textItem = EditModel.element.getItemBaseTP().getTextItem();
				String text = textItem.getText();
				inputEdit.setText(text);
				inputEdit.setSelection(text.length());
				maxLength = textItem.getMaxLength();
				int maxLines = textItem.maxLines;
				// A limit of 1 makes the field single-line; any other value only caps the number
				// of visible lines.
				if (maxLines == 1) {
					inputEdit.setSingleLine(true);
				} else {
					inputEdit.setMaxLines(maxLines);
				}
				inputEdit.addTextChangedListener(textWatcher);
				tipTextCount.setVisibility(View.VISIBLE);
				updateCountLabel(text);
			} else {
				// Time items get no line limit; only their text and maxLength are used.
				inputEdit.setText(EditModel.element.getItemBaseTP().getTimeItem().text);
				inputEdit.setSelection(EditModel.element.getItemBaseTP().getTimeItem().text.length());
				maxLength = EditModel.element.getItemBaseTP().getTimeItem().getMaxLength();
				inputEdit.addTextChangedListener(textWatcher);
				tipTextCount.setVisibility(View.VISIBLE);
				updateCountLabel(EditModel.element.getItemBaseTP().getTimeItem().text);
			}
		} else {
			inputEdit.setFilters(new InputFilter[] { new ByteLengthFilter(200) });
			inputEdit.addTextChangedListener(textWatcher);
			tipTextCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Each stored history string becomes a type 1 bean that remembers its list position, so a
	 * click can move that exact entry to the front.
	 */
	public final void setupHistory() {
		historyTips = new ArrayList<TipTextBean>();
		ArrayList<String> data = LocalImageModel.getInstance(context).getwHistoryDataText().getHistoryListData();
		int length = data.size();
		for (int i = 0; i < length; i++) {
			TipTextBean bean = new TipTextBean();
			bean.setText(data.get(i));
			bean.setType(1);
			bean.setHistoryIndex(i);
			historyTips.add(bean);
		}
		historyAdapter = new HistoryAdapter(context, historyTips);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TipTextBean bean = historyTips.get(position);
				if (bean.getType() == 1) {
					LocalImageModel.getInstance(context).getwHistoryDataText().setHistoryToFirst(bean.getHistoryIndex());
				}
				String text = bean.getText();
				// Empty entries are ignored and the screen stays open.
				if (!TextUtils.isEmpty(text)) {
					if (bean.getType() != 1) {
						LocalImageModel.getInstance(context).getwHistoryDataLocate()
								.setHistoryToFirst(bean.getHistoryIndex());
					}
					commitText(text);
				}
			}
		});
	}

	public final void setupListeners() {
		// 键盘监听
		uiLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {

				// Only states -3 and -2 are handled; any other state leaves the UI unchanged.
				switch (state) {
				case -3:
					historyList.setVisibility(View.VISIBLE);
					if(!layoutAdjusted){
						layoutAdjusted=true;
						// editLayout's height becomes uiLayout.contentHight minus the action bar
						// height, and scrollEdit gets the same height. For example, contentHight
						// 1200 px with a 168 px bar gives 1032 px for both. The bar height comes
						// from the theme's actionBarSize, falling back to the live bar's height.
						FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams) editLayout.getLayoutParams();
						TypedValue tv = new TypedValue();
						int actionBarHeight = 0;
						if (EditWaterMarkTextAct.this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
						{
							actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,EditWaterMarkTextAct.this.getResources().getDisplayMetrics());
						}else{
							actionBarHeight = actionBar.getHeight();
						}
						viewLayoutParams.height =uiLayout.contentHight-actionBarHeight;
						editLayout.setLayoutParams(viewLayoutParams);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollEdit.getLayoutParams();
						layoutParams.height = viewLayoutParams.height;
						scrollEdit.setLayoutParams(layoutParams);
					}
				
					keyboardVisible = true;
					keyboardBtn.setImageResource(R.drawable.edit_history_icon);

					break;
				case -2:
					historyList.setVisibility(View.VISIBLE);

					keyboardVisible = false;
					keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);

					break;

				}
			}

		});
		// Sets the initial icon from keyboardVisible, which is true at this point.
		if (keyboardVisible) {
			keyboardBtn.setImageResource(R.drawable.edit_history_icon);
		} else {
			keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);
		}

		keyboardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon changes at once, while keyboardVisible itself is only updated later by
				// the keyboard-state listener.
				if (keyboardVisible) {
					hideKeyboard();
					keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);
				} else {
					editRequestFouce();
					keyboardBtn.setImageResource(R.drawable.edit_history_icon);
				}

			}
		});

	}

	/**
	 * Shows half of Utility.getTextCount over half of maxLength. For example, a count of 10 with
	 * maxLength 20 shows "5/10". A maxLength of 1 is shown unhalved because halving would give 0.
	 * A maxLength of 0 or below leaves the label untouched. An encoding failure hides the label.
	 */
	public final void updateCountLabel(String text) {
		try {
			int length = Utility.getTextCount(text);
			if (maxLength > 0) {
				if (maxLength == 1) {
					tipTextCount.setText((length / 2) + "/" + maxLength);
				} else {
					tipTextCount.setText((length / 2) + "/" + (maxLength / 2));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			tipTextCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Only onTextChanged does work, refreshing the count label on every edit.
	 */
	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateCountLabel(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Measures the unreplaced existing and incoming text in GB18030 bytes. If the sum exceeds maxBytes the
	 * insertion is replaced by "", otherwise null keeps it as typed. For example, with 190 bytes
	 * present, pasting 12 bytes gives 202 > 200, so the paste is dropped. The constructor also
	 * copies the limit into the outer maxLength.
	 */
	public class ByteLengthFilter implements InputFilter {
		public int maxBytes;

		public ByteLengthFilter(int max) {
			this.maxBytes = max;
			maxLength = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			try {
				if ((dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString()).getBytes("GB18030").length
						+ source.toString().getBytes("GB18030").length > maxBytes) {
					return "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On key-down, Back clears the element and finishes with 2001; the event is still passed
		// on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EditModel.element = null;
			setResult(2001);
			this.finish();
			this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Focuses the field, then 10 ms later toggles the soft keyboard through the main-thread
	 * handler.
	 */
	public void editRequestFouce() {
		inputEdit.requestFocus();
		Runnable r = new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		AsynchronousHandler.handlerMainThread().postDelayed(r, 10);
	}

	/**
	 * Clears focus, then 10 ms later hides the soft keyboard for the field's window.
	 */
	public void hideKeyboard() {
		inputEdit.clearFocus();
		Runnable r = new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		AsynchronousHandler.handlerMainThread().postDelayed(r, 10);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finish_add_text_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_finish_add_text_actionbar:
			String text = inputEdit.getText().toString();
			// An empty field consumes the tap without saving anything, and the screen stays open.
			if (TextUtils.isEmpty(text)) {
				return true;
			}
			// The text enters the text history before commitText finishes the screen.
			LocalImageModel.getInstance(context).getwHistoryDataText().add(text);
			commitText(text);
			break;
		// Home cancels with 2001 and clears both statics.
		case android.R.id.home:
			this.setResult(2001);
			this.finish();
			EditModel.element = null;
			EditModel.wmTemplate = null;
			this.overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// The statics are cleared here as well, so every exit path leaves them null.
		EditModel.element = null;
		EditModel.wmTemplate = null;
		WApplication.get().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public String getScreenName() {
		return "watermarkAddTxtFACT";
	}

}
