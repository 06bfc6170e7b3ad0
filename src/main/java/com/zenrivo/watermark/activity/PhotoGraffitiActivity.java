/*
 * Freehand drawing screen over a CanvasGraffiti. The canvas records strokes in a shared
 * EditHistory, and the handler routes messages from the paint bar and the canvas to canvas undo
 * and redo or to showing the saved-drawings strip. Finish saves the new drawing with
 * GraffitiSaveTask. Tapping a saved drawing runs the same task with that drawing's stored path
 * instead of a bitmap. When the task reports a path, a new path is stored, an analytics event is
 * logged and the screen finishes with result 3001.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenrivo.EditHistory;
import com.zenrivo.GraffitiListAdapter;
import com.zenrivo.GraffitiSaveTask;
import com.zenrivo.ShareState;
import com.zenrivo.TextEditCallback;
import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.ui.edit.CanvasGraffiti;
import com.zenrivo.watermark.ui.edit.PaintEditBottom;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGraffitiActivity extends SherlockFragmentActivity implements TextEditCallback {
	// widgets
	private ActionBar actionBar;
	private PaintEditBottom bottomBar;
	private HorizontalListView graffitiList;
	private CanvasGraffiti canvas;
	private LinearLayout graffitiLayout;

	// adapter
	private GraffitiListAdapter graffitiAdapter;

	// data
	private EditHistory drawState;
	/**
	 * Target size from the intent, with defaults of 400 and 700, passed to every save task.
	 */
	private float width;
	private float height;
	private Context context;
	private GraffitiSaveTask saveTask;
	private ArrayList<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WApplication.getInstance().addActivity(this);
		setContentView(R.layout.edit_photo_graffiti_act);
		context = this;

		width = getIntent().getFloatExtra("width", 400);
		height = getIntent().getFloatExtra("height", 700);

		this.initActionBar();
		drawState = new EditHistory();
		// The handler must be on drawState before initViews, because the bottom bar is bound to
		// drawState there.
		drawState.handler = handler;

		initViews();
		loadGraffitiList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("photoGraffitiFACT");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("photoGraffitiFACT");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		graffitiList = (HorizontalListView) findViewById(R.id.lv_graffiti);
		graffitiLayout = (LinearLayout) findViewById(R.id.graffiti_ll);
		bottomBar = (PaintEditBottom) findViewById(R.id.bottom_edit_paint_ui);
		bottomBar.bind(drawState, handler);
		canvas = (CanvasGraffiti) findViewById(R.id.cv_gft);
		treeObserver = canvas.getViewTreeObserver();
		// The measured size is known only after layout, so the canvas is set up in the first
		// pre-draw while canvas.initialized is false. Returning true lets that frame draw.
		treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!canvas.initialized) {
					canvas.viewWidth = canvas.getMeasuredWidth();
					canvas.viewHeight = canvas.getMeasuredHeight();
					drawState.handler = handler;
					canvas.init(drawState);
				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		WApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag is read as an Integer index into the stored graffiti paths.
			Integer position = (Integer) v.getTag();
			// Passes a null drawing and an existing path, the reverse of the finish action, which
			// passes a drawing and a null path.
			saveTask = new GraffitiSaveTask(context, null, ShareState.getInstance(context).getGraffitiPaths().get(position), width, height, PhotoGraffitiActivity.this);
			saveTask.execute();
		}
	};

	private void loadGraffitiList() {
		paths = ShareState.getInstance(context).getGraffitiPaths();
		graffitiAdapter = new GraffitiListAdapter(context, paths, itemClickListener);
		graffitiList.setAdapter(graffitiAdapter);
		// With no saved drawings, the strip is hidden and history is switched off in both
		// drawState and the bottom bar.
		if (paths == null || paths.size() == 0) {
			drawState.historyEnabled = false;
			graffitiLayout.setVisibility(View.GONE);
			bottomBar.disableHistory();
		} else {
			drawState.historyEnabled = true;
			bottomBar.enableHistory();
		}
	}

	private void initActionBar() {
		actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		this.actionBar.setTitle(R.string.text_bottom_main_paint);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.finish_actionbar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_finish_actionbar:
			// With no strokes, nothing is saved and the screen stays open.
			if (drawState.strokes == null || drawState.strokes.size() == 0) {
				return true;
			}
			saveTask = new GraffitiSaveTask(context, canvas.getDrawing(), null, width, height, this);
			saveTask.execute();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTaskStarted(){
		
	}

	@Override
	public void onTaskCompleted(){
		
	}

	@Override
	public void onTaskCompleted(String path){
		// Only a non-null path is added. The event is logged and the screen finishes either way.
		if(path!=null){
			ShareState.getInstance(context).addGraffitiPath(path);
		}
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("addscrawl", "addscrawl");
		MobclickAgent.onEvent(WApplication.appContext, "edit",map);	
		setResult(3001);
		finish();
		overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
	}

	private ViewTreeObserver treeObserver;

	// 处理画笔栏与画布发来的消息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 5000 and 5001 call undo and redo, and 5002 and 5003 call the tap variants. 5004
			// shows the saved-drawings strip and enables history. 5005 hides the strip and
			// disables history. 7000 refreshes the undo and redo buttons.
			switch (msg.what) {
			case 5000:
				canvas.undo();
				break;
			case 5001:
				canvas.redo();
				break;
			case 5002:
				canvas.onUndoTap();
				break;
			case 5003:
				canvas.onRedoTap();
				break;
			case 5004:
				graffitiLayout.setVisibility(View.VISIBLE);
				bottomBar.enableHistory();
				drawState.historyEnabled = true;
				break;
			case 5005:
				graffitiLayout.setVisibility(View.GONE);
				bottomBar.disableHistory();
				drawState.historyEnabled = false;
				break;
			case 7000:
				bottomBar.updateUndoRedoButtons();
				break;
			}
		}
	};
}
