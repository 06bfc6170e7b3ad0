/*
 * A bottom bar for text editing with three buttons that switch which picker is visible: a
 * horizontal color list or a font list. A pick reaches the editor by writing a static EditModel
 * field and then posting a message to handler. The font button shows only the font list, the color
 * button shows only the color list, and the first button hides both and posts 4005. Only the
 * attribute constructor inflates the layout and builds the adapters, and setwHandler must be
 * called before any click.
 */
package com.zenrivo.watermark.ui.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.adapter.ColorListAdapter;
import com.zenrivo.watermark.adapter.TextFontListAdapter;
import com.zenrivo.watermark.font.FontData;
import com.zenrivo.watermark.model.EditModel;
import com.meetme.android.horizontallistview.HListView;
import com.meetme.android.horizontallistview.HorizontalListView;

/**
 * 文字编辑模式的边框。
 */
public class TextEditBottom extends RelativeLayout implements
		View.OnClickListener {
	public ImageButton textOneButton;
	public ImageButton textTwoButton;
	public ImageButton textThreeButton;

	public Handler handler;

	public HorizontalListView colorList;
	public ColorListAdapter colorAdapter;
	public HListView fontList;
	public TextFontListAdapter fontAdapter;

	public TextEditBottom(Context context) {
		super(context);
	}

	public TextEditBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater lfi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lfi.inflate(R.layout.bottom_edit_text, this);

		textOneButton = (ImageButton) findViewById(R.id.idc_text_one);
		textTwoButton = (ImageButton) findViewById(R.id.idc_text_two);
		textThreeButton = (ImageButton) findViewById(R.id.idc_text_three);

		textOneButton.setOnClickListener(this);
		textTwoButton.setOnClickListener(this);
		textThreeButton.setOnClickListener(this);
		// 添加文字颜色选择列表
		colorList = (HorizontalListView) findViewById(R.id.lv_text_colors);
		colorAdapter = new ColorListAdapter(context);
		colorList.setAdapter(colorAdapter);
		fontList = (HListView) findViewById(R.id.lv_text_font);
		fontAdapter = new TextFontListAdapter(context, FontData.getInstance()
				.getFontList(), fontList);
		fontList.setAdapter(fontAdapter);
		fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The field is written before 6001 is posted, so the receiver reads the new
				// typeface index.
				EditModel.textTypeFace = fontAdapter.getTypefaceIndex(position);
				handler.sendEmptyMessage(6001);
			}

		});
		
		colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The color string is stored first and then 6000 is posted, so the handler sees
				// the chosen color.
				EditModel.textColor = colorAdapter.getColorString(position);
				handler.sendEmptyMessage(6000);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idc_text_one:
			handler.sendEmptyMessage(4005);
			fontList.setVisibility(View.GONE);
			colorList.setVisibility(View.GONE);
			break;
		case R.id.idc_text_two:
			colorList.setVisibility(View.GONE);
			fontList.setVisibility(View.VISIBLE);
			break;
		case R.id.idc_text_three:
			fontList.setVisibility(View.GONE);
			colorList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void setwHandler(Handler wHandler) {
		this.handler = wHandler;
	}

	public void setCurFont(int f) {
		// Takes a font value, not a list position. The adapter maps the value to its position
		// before marking it current.
		fontAdapter.setCurFont(fontAdapter.getPosition(f));
	}


}
