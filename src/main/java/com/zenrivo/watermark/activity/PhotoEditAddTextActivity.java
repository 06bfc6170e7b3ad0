/*
 * Lets the user type or reuse text for a text watermark layer, pick its font and colour, and hand
 * it to a background task that applies it. onCreate reads the target size from the intent, clears
 * the font choice, binds the views, then builds the font, colour and history lists in that order,
 * since each step uses fields set by the one before. Font and colour choices go into the static
 * EditConfig fields and, when a current watermark exists, into the text item of its first layer in
 * its first group. Both the finish menu item and a tap on a history row go through applyText. When
 * the task reports back through onTaskCompleted(), the activity finishes with result 1002. Back
 * and Up finish with result 1001.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.ColorListAdapter;
import com.zenrivo.FontListAdapter;
import com.zenrivo.HistoryAdapter;
import com.zenrivo.HistoryItem;
import com.zenrivo.MainThreadHandler;
import com.zenrivo.ApplyTextTask;
import com.zenrivo.TextEditCallback;
import com.zenrivo.FontManager;
import com.zenrivo.EditConfig;
import com.zenrivo.ShareState;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.ui.KeyboardListenRelativeLayout;
import com.meetme.android.horizontallistview.HListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * ApplyTextTask reports back through the TextEditCallback methods below.
 */
public class PhotoEditAddTextActivity extends SherlockFragmentActivity implements TextEditCallback {
	// widgets
	private ActionBar actionBar;
	private HListView fontList;
	private HorizontalListView colorList;
	private EditText inputEdit;
	private ListView historyList;
	private KeyboardListenRelativeLayout keyboardLayout;
	private ScrollView editScroll;
	private RelativeLayout editLayout;
	private ImageView keyboardBtn;
	/**
	 * 键盘的变化监听，变化分别为：-3（键盘显示），-2（键盘消失）。这里主要用来当键盘显示的时候，调整大小来确保键盘上面部分可见。
	 */
	private boolean layoutAdjusted=false;
	/**
	 * Starts true, so the keyboard button first shows the history icon and its first tap hides the
	 * keyboard. Only the keyboard-state callback changes it.
	 */
	private boolean historyShown=true;

	// adapter
	private ColorListAdapter colorAdapter;
	private FontListAdapter fontAdapter;
	private HistoryAdapter historyAdapter;

	// data
	private ArrayList<HistoryItem> historyItems;
	/**
	 * Target width and height, read from the intent with defaults of 400 and 700 and passed
	 * unchanged to every ApplyTextTask.
	 */
	private float width;
	private float height;
	private Context context;
	private ApplyTextTask applyTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().addActivity(this);
		WApplication.getInstance().reset();
		setContentView(R.layout.edit_add_text_ui);
		context = this;
		this.initActionBar();

		width=getIntent().getFloatExtra("width", 400);
		height=getIntent().getFloatExtra("height", 700);
		// Set to -1 before the lists are built so a new text starts with no font. The prefill
		// below overwrites it when a layer is being edited, and -1 there skips setTypeface.
		EditConfig.selectedFont=-1;
		findViews();
		initColorAndFontLists();
		initHistory();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("photoEditAddTxtFACT");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("photoEditAddTxtFACT");
		MobclickAgent.onPause(this);
	}

	private void initActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		this.actionBar.setTitle(R.string.text_bottom_main_text);
	}

	/**
	 * Wraps each stored history string in a HistoryItem of type 1, with its index in the stored
	 * list, so a tap can mark that stored entry as used.
	 */
	private void initHistory() {
		historyItems = new ArrayList<HistoryItem>();
		ArrayList<String> values = ShareState.getInstance(context).getTextHistory().getAll();
		int temp = values.size();
		HistoryItem historyItem;
		for (int i = 0; i < temp; i++) {
			historyItem = new HistoryItem();
			historyItem.setText(values.get(i));
			historyItem.setType(1);
			historyItem.setIndex(i);
			historyItems.add(historyItem);
		}
		historyAdapter = new HistoryAdapter(context, historyItems);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HistoryItem historyItem = historyItems.get(position);
				// Only type 1 items are marked used. Every item built above has type 1.
				if (historyItem.getType() == 1) {
					ShareState.getInstance(context).getTextHistory().markUsed(historyItem.getIndex());
				}
				String text = historyItem.getText();
				// An empty history entry starts no task.
				if (TextUtils.isEmpty(text))
					return;
				applyText(text);
			};
		});
	}

	private void findViews() {
		editLayout=(RelativeLayout)findViewById(R.id.rl_edit);
		keyboardLayout=(KeyboardListenRelativeLayout)findViewById(R.id.rl_ui);
		editScroll=(ScrollView)findViewById(R.id.scroll_edit);
		colorList = (HorizontalListView)findViewById(R.id.lv_text_colors);
		fontList = (HListView)findViewById(R.id.lv_text_font);
		historyList=(ListView)findViewById(R.id.lv_history);
		editScroll = (ScrollView)findViewById(R.id.scroll_edit);
		inputEdit = (EditText)findViewById(R.id.edit_input);
		keyboardBtn = (ImageView)findViewById(R.id.keyboard_btn);
	}
	/**
	 * 初始化颜色栏和字体栏
	 */
	private void initColorAndFontLists() {
		colorAdapter = new ColorListAdapter(context);
		colorList.setAdapter(colorAdapter);
		fontAdapter = new FontListAdapter(context, FontManager.getInstance().getFonts(),fontList);
		fontList.setAdapter(fontAdapter);
		//设置正在编辑的图层文本颜色
		try{
		// When an existing layer is being edited, the box is prefilled with its text, colour and
		// font. Otherwise the default colour is the first entry of the colour adapter.
		if(EditConfig.editingLayer != null){
			inputEdit.setText(EditConfig.editingLayer.getWatermarkItem().getTextItem().getText());
			// Setting the selection to the text length puts the cursor after the last character.
			inputEdit.setSelection(EditConfig.editingLayer.getWatermarkItem().getTextItem().getText().length());
			inputEdit.setTextColor(Color.parseColor(EditConfig.editingLayer.getWatermarkItem().getTextItem().getColor()));
			EditConfig.selectedColor=EditConfig.editingLayer.getWatermarkItem().getTextItem().getColor();
			int tempFont = EditConfig.editingLayer.getWatermarkItem().getTextItem().getFont();
			EditConfig.selectedFont=tempFont;
			if(tempFont != -1){
				inputEdit.setTypeface(FontManager.getInstance().getTypeface(tempFont));
			}
			// The stored value is a font id, not a list position, so indexOfFont converts it
			// before the row is highlighted.
			fontAdapter.setSelectedPosition(fontAdapter.indexOfFont(tempFont));
		}else{
			EditConfig.selectedColor=colorAdapter.getColorString(0);
		}
		}catch(NullPointerException e){
			
		}
		
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Typeface tf = fontAdapter.getTypeface(position);
				inputEdit.setTypeface(tf);
				// Stores the font id rather than the row position, so the prefill above can find
				// the row again later through indexOfFont.
				EditConfig.selectedFont = fontAdapter.getFontId(position);
				if(EditConfig.currentWatermark != null){
					// Only the first layer of the first group is updated, and only when it already
					// has a text item.
					if(EditConfig.currentWatermark.getGroups().get(0).getLayers().get(0).getWatermarkItem().getTextItem() != null){
						EditConfig.currentWatermark.getGroups().get(0).getLayers().get(0).getWatermarkItem().getTextItem().setFont(
								EditConfig.selectedFont);
					}
				}
				fontAdapter.setSelectedPosition(position);
			};
		});
		colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The int colour is used for the live preview in the box. The string form is what
				// goes into EditConfig and the layer.
				int tempColor = colorAdapter.getColor(position);
				inputEdit.setTextColor(tempColor);
				EditConfig.selectedColor = colorAdapter.getColorString(position);
				if(EditConfig.currentWatermark != null){
					if(EditConfig.currentWatermark.getGroups().get(0).getLayers().get(0).getWatermarkItem().getTextItem() != null){
						EditConfig.currentWatermark.getGroups().get(0).getLayers().get(0).getWatermarkItem().getTextItem().setColor(
								EditConfig.selectedColor);
					}
				}
			};
		});
		
		//键盘弹出监听，布局大小改变（此时是要实时记录键盘状态或者其它有关键盘状态的信息）
		keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				switch (state) {
				case -3:
					//历史纪录显示出来
					historyList.setVisibility(View.VISIBLE);
					if(!layoutAdjusted){
						layoutAdjusted=true;
						//调整布局的大小，确定键盘以上的部分是全部可见的
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)editLayout.getLayoutParams();
						// Height left above the keyboard, less the font list, colour list and
						// action bar heights. For example, visible 1000 px minus 120, 100 and 96
						// gives 684 px. This runs only on the first keyboard show, so later shows
						// reuse that height.
						params.height = keyboardLayout.visibleHeight - context.getResources().getDimensionPixelOffset(R.dimen.edit_text_fontlist_hight)-context.getResources().getDimensionPixelOffset(R.dimen.edit_text_colorlist_hight)-context.getResources().getDimensionPixelOffset(R.dimen.abs__action_bar_default_height);
						editLayout.setLayoutParams(params);
						
						RelativeLayout.LayoutParams scrollParams=(RelativeLayout.LayoutParams)editScroll.getLayoutParams();
						// The scroll view is given the same height so its content fits inside the
						// resized edit area.
						scrollParams.height=params.height;
						editScroll.setLayoutParams(scrollParams);
					}
					historyShown=true;
					keyboardBtn.setImageResource(R.drawable.edit_history_icon);
					break;
				case -2:
					// The history list stays visible, and the flag and icon switch so the next
					// button tap shows the keyboard.
					historyList.setVisibility(View.VISIBLE);
					historyShown=false;
					keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);
					break;
				default:
					break;
				}
			}
		});
		
		//根据软键盘布局来确定键盘相关按钮的显示
		if(historyShown){
			keyboardBtn.setImageResource(R.drawable.edit_history_icon);
		}else{
			keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);
		}
		
		keyboardBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does not change historyShown itself. The flag flips when the layout
				// reports the keyboard change, and the icon set here is replaced at that point.
				if(historyShown){//显示历史纪录
					hideKeyboard();
					keyboardBtn.setImageResource(R.drawable.edit_keyboard_icon);
				}else{
					showKeyboard();
					keyboardBtn.setImageResource(R.drawable.edit_history_icon);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.finish_add_text_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up returns result 1001 without applying anything.
			setResult(1001);
			finish();
			overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
			break;
		case R.id.menu_finish_add_text_actionbar:
			String text = inputEdit.getText().toString();
			// Empty input saves nothing and starts no task. Returning true here skips the super
			// call.
			if (TextUtils.isEmpty(text)) {
				return true;
			}
			//保存当前文字历史
			ShareState.getInstance(context).getTextHistory().add(text);
			applyText(text);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		// Back on key-down finishes with the same result and transition as Up. The event is still
		// passed on to super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			setResult(1001);
			finish();
			overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
		}
		return super.dispatchKeyEvent(event);
	};

	public void showKeyboard() {
		inputEdit.requestFocus();
		// The toggle runs on the main-thread handler 10 ms after focus is requested.
		// toggleSoftInput flips the current state, so a call made while the keyboard is already up
		// would hide it.
		MainThreadHandler.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 10);
	}

	public void hideKeyboard() {
		inputEdit.clearFocus();
		// Focus is cleared first. The input window is then hidden through the edit box's window
		// token after the same 10 ms delay.
		MainThreadHandler.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 10);
	}

	@Override
	public void onTaskStarted(){
		
	}

	@Override
	public void onTaskCompleted(){
		// Drops the finished task and closes the screen with result 1002.
		applyTask = null;
		setResult(1002);
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}

	@Override
	public void onTaskCompleted(String path){

	}
	
	/**
	 * The single path from both the finish item and history taps. Each call creates and runs a new
	 * task, and the field keeps only the latest one.
	 */
	private void applyText(String text) {
		applyTask = new ApplyTextTask(context, text, width, height, this);
		applyTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		WApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
