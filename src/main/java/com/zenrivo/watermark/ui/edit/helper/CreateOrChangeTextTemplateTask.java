/*
 * Adds a new text template, or changes the text of the layer held in EditModel.wTemplateLayer, in
 * the background behind a progress dialog, and reports code 2 to the listener.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.data.TElement;

public class CreateOrChangeTextTemplateTask extends AsyncTask<Void, Void, Boolean> {
	public ProgressDialog progressDialog;
	public String text;
	public Context context;
	public OnApply listener;

	public CreateOrChangeTextTemplateTask(Context context, String text, OnApply listener) {
		this.text = text;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 1、如果是添加文字模板，则添加一个文字模板
	 * 2、如果是改变文字模板，则改变相应文字模板
	 */
	@Override
	public Boolean doInBackground(Void... params) {
		try {
			// The layer is edited in place only if one is held and the first element of its first
			// group has a text item; the held layer is then cleared, so the next run adds a new
			// template.
			if (EditModel.wTemplateLayer != null
					&& ((TElement) EditModel.wTemplateLayer.getEltGrouplist().get(0).getGroupList().get(0)).getItemBaseTP().getTextItem() != null) {
				EditModel.getInstance(context).changeTextTemplate(text, EditModel.wTemplateLayer);
				EditModel.wTemplateLayer = null;
			}else{
				WApplication.get().getAnalyticsHelper().onEvent("edit", "addtxt");
				EditModel.getInstance(context).addTextTemplate(text);
			}
			// The text length is recorded for both adding and changing.
			WApplication.get().getAnalyticsHelper().onEvent("edit", "font", "length", text.length());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		if (listener != null) {
			if (result) {
				listener.onApplyComplete(2);
			} else {
				listener.onApplyErr(2);
			}
		}
	}

	@Override
	public void onPreExecute() {
		String description = context.getString(R.string.save_text_photo);
		progressDialog = ProgressDialog
				.show(context, "", description);
	}

}
