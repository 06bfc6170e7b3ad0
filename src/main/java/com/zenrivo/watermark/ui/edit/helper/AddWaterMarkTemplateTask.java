/*
 * Takes the template waiting in EditModel.wmTemplate and resolves it through TemplateData's
 * history lookup, then clears the waiting slot. It gives the result a unique name and adds it to
 * the EditModel instance in the background. The listener is then told the outcome with code 3,
 * through either onApplyComplete or onApplyErr.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.os.AsyncTask;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.template.WMTemplate;

public class AddWaterMarkTemplateTask extends AsyncTask<Void, Void, Boolean> {
    public static final String TAG = "AddWaterMarkTemplateTas";

    public OnApply onApplyListener;

    public AddWaterMarkTemplateTask(OnApply onApplyListener) {
        this.onApplyListener = onApplyListener;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Boolean doInBackground(Void... params) {
        boolean res=true;
        try {
            WMTemplate wmTemplate = TemplateData.instance().getHistoryTemplate(EditModel.wmTemplate);
            EditModel.wmTemplate = null;
            // A "%_!" separator and the post-incremented shared counter keep names distinct. For
            // example, "custom123" with a counter of 5 becomes "custom123%_!5", and the counter
            // moves to 6.
            wmTemplate.setName(wmTemplate.getName() + "%_!" + TemplateLayerConstructor.templateIndex++);
            EditModel.getInstance(WApplication.get()).addWaterMarkTemplate(wmTemplate);
        } catch (Exception e) {
            // If the lookup returns null, setName throws and the task reports an error.
            res = false;
        }
        return res;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if(onApplyListener!=null) {
            if(result) {
                onApplyListener.onApplyComplete(3);
            } else {
                onApplyListener.onApplyErr(3);
            }
        }
        // The listener is dropped after a single report.
        onApplyListener = null;
    }
}
