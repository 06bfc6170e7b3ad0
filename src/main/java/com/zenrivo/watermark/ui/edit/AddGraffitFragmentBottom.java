/*
 * Bottom toolbar for the graffiti editor that inflates its own layout and turns taps into either
 * shared-state changes or handler messages. Stroke width and color are written straight into
 * static fields of EditModel, which the drawing canvas reads when a stroke starts, so a change
 * only affects the next stroke. Undo, redo, eraser, history, insert and cancel taps post integer
 * codes to the Handler given to init and leave the work to the handler's owner. init must run
 * before any of those taps. initPaintBackGo reads the PaintManger stacks to switch the back and go
 * icons between active and gray.
 */
package com.zenrivo.watermark.ui.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.adapter.ColorListAdapter;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.helper.PaintManger;
import com.zenrivo.watermark.utility.Utility;
import com.meetme.android.horizontallistview.HorizontalListView;

public class AddGraffitFragmentBottom extends RelativeLayout implements
		View.OnClickListener {
	public ImageView historyImg, eraserImg, backBtn, goBtn, pointImage1, pointImage2,
			pointImage3, pointImage4, pointImage5;
	public RelativeLayout historyLayout, eraserLayout, backLayout, goLayout,
			pointLayout1, pointLayout2, pointLayout3, pointLayout4,
			pointLayout5;
	public TextView insertText, cancelText;

	public Handler handler;
	public HorizontalListView colorList;
	public ColorListAdapter colorAdapter;
	public PaintManger paintManager;
	/**
	 * Tracks whether the history icon is showing; a history tap sends a different code for each
	 * state.
	 */
	public boolean isShowHistory = true;

	public AddGraffitFragmentBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_edit_paint, this);
		backBtn = (ImageView) findViewById(R.id.edit_bm_btn_back);
		goBtn = (ImageView) findViewById(R.id.edit_bm_btn_go);

		eraserImg = (ImageView) findViewById(R.id.img_bottmo_eraser);
		historyImg = (ImageView) findViewById(R.id.img_bottmo_line_history);
		pointImage1 = (ImageView) findViewById(R.id.img_bottmo_line_point_1);
		pointImage2 = (ImageView) findViewById(R.id.img_bottmo_line_point_2);
		pointImage3 = (ImageView) findViewById(R.id.img_bottmo_line_point_3);
		pointImage4 = (ImageView) findViewById(R.id.img_bottmo_line_point_4);
		pointImage5 = (ImageView) findViewById(R.id.img_bottmo_line_point_5);

		historyLayout = (RelativeLayout) findViewById(R.id.ll_bottom_paint_history);
		eraserLayout = (RelativeLayout) findViewById(R.id.ll_bottom_paint_eraser);
		backLayout = (RelativeLayout) findViewById(R.id.ll_bottom_paint_back);
		goLayout = (RelativeLayout) findViewById(R.id.ll_bottom_paint_go);
		pointLayout1 = (RelativeLayout) findViewById(R.id.ll_bottom_paint_point_1);
		pointLayout2 = (RelativeLayout) findViewById(R.id.ll_bottom_paint_point_2);
		pointLayout3 = (RelativeLayout) findViewById(R.id.ll_bottom_paint_point_3);
		pointLayout4 = (RelativeLayout) findViewById(R.id.ll_bottom_paint_point_4);
		pointLayout5 = (RelativeLayout) findViewById(R.id.ll_bottom_paint_point_5);

		insertText = (TextView) findViewById(R.id.tv_insert);
		cancelText = (TextView) findViewById(R.id.tv_cancle);

		colorList = (HorizontalListView) findViewById(R.id.lv_paint_colors);
		colorAdapter = new ColorListAdapter(context);
		colorList.setAdapter(colorAdapter);
		colorList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// The chosen color goes into shared EditModel state rather than this view,
						// so the canvas picks it up at its next ACTION_DOWN.
						EditModel.paintColor = colorAdapter.getColor(pos);
					}
				});

		// 默认粗细
		EditModel.pointSize = 25;
		// Marker 4 is paired with size 25 in onClick, so showing it here keeps the default marker
		// in step with the default size.
		pointImage4.setVisibility(View.VISIBLE);
		// Every newly inflated bar resets the shared color, which overwrites any color chosen
		// before.
		EditModel.paintColor = Utility.getColor("#000000");

		historyLayout.setOnClickListener(this);
		eraserLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		goLayout.setOnClickListener(this);
		pointLayout1.setOnClickListener(this);
		pointLayout2.setOnClickListener(this);
		pointLayout3.setOnClickListener(this);
		pointLayout4.setOnClickListener(this);
		pointLayout5.setOnClickListener(this);
		insertText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}

	/**
	 * This constructor skips inflation, so every view field stays null. Only the AttributeSet
	 * constructor gives a bar that init and onClick can use.
	 */
	public AddGraffitFragmentBottom(Context context) {
		super(context);
	}

	/**
	 * Stores the handler and manager that onClick and initPaintBackGo depend on. Both undo and
	 * redo icons start gray whatever the stacks hold, so call initPaintBackGo afterwards to
	 * reflect them.
	 */
	public void init(PaintManger p, Handler handler) {
		this.paintManager = p;
		this.handler = handler;
		// The icon shows the other mode: pencil while the eraser is active, eraser otherwise.
		if (EditModel.isEraser) {
			eraserImg.setImageResource(R.drawable.edit_bm_paint_pencil);
		} else {
			eraserImg.setImageResource(R.drawable.edit_bm_paint_eraser);
		}
		backBtn.setImageResource(R.drawable.edit_bm_paint_back_gary);
		goBtn.setImageResource(R.drawable.edit_bm_paint_go_gary);
	}

	public void hideHistory() {
		isShowHistory = false;
		historyImg.setVisibility(View.GONE);
	}

	public void showHistory() {
		isShowHistory = true;
		historyImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears all five size markers so that a size tap can leave exactly one visible.
	 */
	public void hideLines() {
		pointImage1.setVisibility(View.GONE);
		pointImage2.setVisibility(View.GONE);
		pointImage3.setVisibility(View.GONE);
		pointImage4.setVisibility(View.GONE);
		pointImage5.setVisibility(View.GONE);
	}

	/**
	 * Needs init first, since it reads paintManager. An icon is active only when its stack holds
	 * at least one entry; for example, a new stroke empties goBackList, so a call here then grays
	 * the go icon.
	 */
	public void initPaintBackGo() {
		if (paintManager.list.size() > 0) {
			backBtn.setImageResource(R.drawable.edit_bm_paint_back);
		} else {
			backBtn.setImageResource(R.drawable.edit_bm_paint_back_gary);
		}

		if (paintManager.goBackList.size() > 0) {
			goBtn.setImageResource(R.drawable.edit_bm_paint_go);
		} else {
			goBtn.setImageResource(R.drawable.edit_bm_paint_go_gary);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bottom_paint_history:
			if (isShowHistory) {
				handler.sendEmptyMessage(5005);
			} else {
				handler.sendEmptyMessage(5004);
			}

			break;
		case R.id.ll_bottom_paint_eraser:
			// This view never flips EditModel.isEraser itself. It swaps the icon and sends a code,
			// so the flag changes only if the handler's owner updates it.
			if (!EditModel.isEraser) {
				eraserImg.setImageResource(R.drawable.edit_bm_paint_pencil);
				handler.sendEmptyMessage(5002);
			} else {
				eraserImg.setImageResource(R.drawable.edit_bm_paint_eraser);
				handler.sendEmptyMessage(5003);
			}
			break;
		case R.id.ll_bottom_paint_back:
			handler.sendEmptyMessage(5000);
			break;
		case R.id.ll_bottom_paint_go:
			handler.sendEmptyMessage(5001);
			break;
		// Sizes rise with the marker index: markers 1 to 5 give 9, 17, 21, 25 and 33.
		case R.id.ll_bottom_paint_point_1:
			hideLines();
			pointImage1.setVisibility(View.VISIBLE);
			EditModel.pointSize = 9;
			break;
		case R.id.ll_bottom_paint_point_2:
			hideLines();
			pointImage2.setVisibility(View.VISIBLE);
			EditModel.pointSize = 17;
			break;
		case R.id.ll_bottom_paint_point_3:
			hideLines();
			pointImage3.setVisibility(View.VISIBLE);
			EditModel.pointSize = 21;
			break;
		case R.id.ll_bottom_paint_point_4:
			hideLines();
			pointImage4.setVisibility(View.VISIBLE);
			EditModel.pointSize = 25;
			break;
		case R.id.ll_bottom_paint_point_5:
			hideLines();
			pointImage5.setVisibility(View.VISIBLE);
			EditModel.pointSize = 33;
			break;
		case R.id.tv_cancle:
			handler.sendEmptyMessage(5006);
			break;
		case R.id.tv_insert:
			handler.sendEmptyMessage(5007);
			break;
		default:
			break;
		}

	}

	public void invalidate() {
		super.invalidate();

	}

}
