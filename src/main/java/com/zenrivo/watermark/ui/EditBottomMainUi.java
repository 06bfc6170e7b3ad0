package com.zenrivo.watermark.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrivo.watermark.R;

/**
 * 编辑首页的底部栏: watermark (4001), text (4004) and graffiti (4003) modes.
 */
public class EditBottomMainUi extends LinearLayout implements View.OnClickListener {

	public Handler handler;

	public EditBottomMainUi(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_edit_main, this);
		findViewById(R.id.btn_main_watermark).setOnClickListener(this);
		findViewById(R.id.btn_main_text).setOnClickListener(this);
		findViewById(R.id.btn_main_paint).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (handler == null) {
			return;
		}
		if (v.getId() == R.id.btn_main_watermark) {
			handler.sendEmptyMessage(4001);
		} else if (v.getId() == R.id.btn_main_text) {
			handler.sendEmptyMessage(4004);
		} else if (v.getId() == R.id.btn_main_paint) {
			handler.sendEmptyMessage(4003);
		}
	}

	public void setwHandler(Handler wHandler) {
		this.handler = wHandler;
	}
}
