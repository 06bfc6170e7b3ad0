/*
 * A bottom bar inflated from a layout whose add button posts message 4008 to the handler passed to
 * setwHandler. Only the attribute constructor inflates the layout and wires the button.
 */
package com.zenrivo.watermark.ui.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrivo.watermark.R;

/**
 * 主编辑界面涂鸦模式边框
 */
public class EditMainPaintBottom extends RelativeLayout implements
		View.OnClickListener {

	public ImageView addButton;
	public Handler handler;

	public EditMainPaintBottom(Context context) {
		super(context);
	}

	public EditMainPaintBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater lfi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lfi.inflate(R.layout.eidt_main_paint_layout, this);
		addButton = (ImageView) findViewById(R.id.add_btn);
		addButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_btn) {
			// handler stays null until setwHandler is called, so the host must set it before the
			// first click.
			handler.sendEmptyMessage(4008);
		}
	}

	public void setwHandler(Handler wHandler) {
		this.handler = wHandler;
	}
}
