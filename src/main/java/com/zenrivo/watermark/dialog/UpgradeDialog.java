/*
 * Dialog that shows release notes from an UpgradeInfo and sends the user to the app's store page.
 * When the info's minimum version is above the installed version code the update is forced: the
 * cancel button is hidden, the dialog cannot be cancelled, and the activity finishes once the
 * store is opened.
 */
package com.zenrivo.watermark.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.data.bean.UpgradeInfo;

public class UpgradeDialog extends BaseDialog<UpgradeInfo> implements View.OnClickListener {
    public boolean forceUpdate;

    public UpgradeDialog(Activity activity, UpgradeInfo data) {
        super(activity, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    public void initViews(View decorView) {
        TextView textView = decorView.findViewById(R.id.tv_content);
        CharSequence text = data.getUpdateInfo();
        // Non-empty notes are parsed as HTML; empty or null text is set as is.
        if (!TextUtils.isEmpty(text)) {
            text = Html.fromHtml((String) text);
        }
        textView.setText(text);

        View okView = decorView.findViewById(R.id.btn_ok);
        okView.setOnClickListener(this);

        View cancelView = decorView.findViewById(R.id.btn_cancel);
        // Example: minVersion 12 with version code 10 forces the update, while equal values do
        // not.
        boolean forceUpdate = data.getMinVersion() > WApplication.getVersionCode();
        this.forceUpdate = forceUpdate;
        if (forceUpdate) {
            cancelView.setVisibility(View.GONE);
            cancelView.setOnClickListener(null);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_ok) {
            if (null != activity && !activity.isFinishing()) {
                String packageName = WApplication.get().getPackageName();
                // The market: URI goes to the Play Store app when it is installed; otherwise the
                // web page opens in whatever app handles http links.
                if (WApplication.isAppInstalled("com.android.vending")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage("com.android.vending");
                    // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                    // application context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    intent.setData(uri);
                    WApplication.get().startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
                    intent.setData(uri);
                    WApplication.get().startActivity(intent);
                }
                dismiss();
                // Only a forced update finishes the activity after the store is opened.
                if (forceUpdate) {
                    activity.finish();
                }
            }
        }
    }
}
