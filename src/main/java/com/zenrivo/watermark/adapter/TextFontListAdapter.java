/*
 * Feeds a horizontal font picker in which each row shows a short sample text drawn in its own
 * font, and the selected row is tinted. Typefaces load from assets on first use and are cached on
 * each entry's FontAttributes, so getView and later getTypeface calls share them. setCurFont
 * stores the chosen row and redraws. getPosition and getTypefaceIndex map between row positions
 * and font indexes.
 */
package com.zenrivo.watermark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.bean.FontTypefaceData;
import com.zenrivo.watermark.common.ViewHolder;
import com.zenrivo.watermark.font.FontData;
import com.meetme.android.horizontallistview.HListView;

import java.util.ArrayList;

public class TextFontListAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<FontTypefaceData> fonts;
	public final String watermarkTextZh = "爱水印";
	public final String watermarkTextEn = " watermark";
	/**
	 * A value of -1 matches no row, so nothing is highlighted until setCurFont runs.
	 */
	public int selectedPosition = -1;

	public TextFontListAdapter(Context context, ArrayList<FontTypefaceData> fonts,
			HListView listView) {
		this.context = context;
		this.fonts = fonts;
	}

	@Override
	public int getCount() {
		return (null == fonts) ? 0 : fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A linear scan returns the first row whose font index matches. For example, an index held by
	 * no entry returns -1.
	 */
	public int getPosition(int index){
		int size = fonts.size();
		for(int i = 0; i < size; i++)
		{
			if(fonts.get(i).getFontAttributes().getIndex() == index)
				return i;
		}
		return -1;
	}
	
	/**
	 * This loads lazily from the path KFONT_ASSETFOLDER, then a slash, then the entry's file path.
	 * The result is stored on FontAttributes, not on FontTypefaceData.typeface.
	 */
	public Typeface getTypeface(int position){
		FontTypefaceData fontdata = fonts.get(position);
		if(fontdata.getFontAttributes().typeface == null){
			fontdata.getFontAttributes().typeface = Typeface.createFromAsset(context.getAssets(), 
					FontData.KFONT_ASSETFOLDER + "/" + fontdata.getFontAttributes().getFilePath());
		}
		return fontdata.getFontAttributes().typeface;
	}
	
	public int getTypefaceIndex(int position){
		return fonts.get(position).getFontAttributes().getIndex();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder.TextFontItem holder;

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.lv_item_font, null);
			holder = new ViewHolder.TextFontItem();

			
			holder.textView = (TextView) convertView.findViewById(R.id.tv_font);
			holder.button = (Button) convertView.findViewById(R.id.btn_item);
			
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder.TextFontItem) convertView.getTag();
		}

		// Language 1 gets the Zh sample text, and every other value gets the En one.
		if (fonts.get(position).getFontAttributes().getLanguage() != 1) {
			holder.textView.setText(watermarkTextEn);
		} else {
			holder.textView.setText(watermarkTextZh);
		}
		holder.textView.setTypeface(getTypeface(position));
		
		if (selectedPosition == position) {
			holder.textView.setTextColor(Color.parseColor("#e84f3c"));
		} else {
			holder.textView.setTextColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	public void setCurFont(int position) {
		selectedPosition = position;

		this.notifyDataSetChanged();
	}
}
