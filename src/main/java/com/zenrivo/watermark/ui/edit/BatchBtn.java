/*
 * Checkbox-style toggle for EditModel.isBatchEditAll, whose icon follows the flag when the view is
 * built and on each tap. Clearing the flag starts a SynchronizelEditDataTask built with the stored
 * context. Setting it asks the EditModel singleton to mark every template as modified.
 */
package com.zenrivo.watermark.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.helper.SynchronizelEditDataTask;

public class BatchBtn extends RelativeLayout implements View.OnClickListener {

	public ImageView batchImage;
	public Context context;

	public BatchBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.batch_btn_layout, this);
		batchImage = (ImageView) findViewById(R.id.batch_btn);
		batchImage.setOnClickListener(this);
		if (EditModel.isBatchEditAll) {
			batchImage
					.setImageResource(R.drawable.batch_img_check);
		} else {
			batchImage
					.setImageResource(R.drawable.batch_img_uncheck);
		}
	}

	/**
	 * This constructor skips inflation, leaving batchImage and context null.
	 */
	public BatchBtn(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.batch_btn:
			// The flag is written before the follow-up work, so the task and setAllTemplateModify
			// already see the new value.
			if (EditModel.isBatchEditAll) {
				EditModel.isBatchEditAll=false;
				batchImage
						.setImageResource(R.drawable.batch_img_uncheck);
				SynchronizelEditDataTask synchronizelEditDataTask = new SynchronizelEditDataTask(
						context);
				synchronizelEditDataTask.execute();
			} else {
				EditModel.isBatchEditAll=true;
				batchImage.setImageResource(R.drawable.batch_img_check);
				EditModel.getInstance(WApplication.get()).setAllTemplateModify();
			}
			break;
		default:
			break;
		}

	}
}
