/*
 * Runs the edit model's synchronisation for the current edit index on a background thread, with a
 * progress dialog shown from pre-execution until completion. Any exception is logged and reported
 * as a false result. The dialog is dismissed on success and on failure alike.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.model.EditModel;

public class SynchronizelEditDataTask extends
        AsyncTask<Void, Void, Boolean> {

    public Context context;

    public ProgressDialog progressDialog;

    public SynchronizelEditDataTask(Context context) {
        this.context = context;
    }

    @Override
    public Boolean doInBackground(Void... params) {

        try {
            // Runs off the main thread, so the edit model must tolerate being called from a worker
            // thread.
            EditModel.getInstance(context).synchronizelEditData(
                    EditModel.editIndex);
        } catch (Exception e) {
            Log.e("SynchronizelEditDataTask", "synchronizelEditData failed", e);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // A false result is only logged; no message is shown to the user.
        if (!Boolean.TRUE.equals(result)) {
            Log.w("SynchronizelEditDataTask", "edit data was not synchronized");
        }
        progressDialog.dismiss();
        // Drops the context and dialog references once the task ends, so the finished task holds
        // no reference to the context.
        this.context = null;
        progressDialog = null;
    }

    @Override
    public void onPreExecute() {
        // start a progress dialog
        String message = context.getString(R.string.tip_synchronize);
        // Uses the context passed to the constructor, which must be able to show a dialog.
        progressDialog = ProgressDialog.show(context, "", message);

    }

}
