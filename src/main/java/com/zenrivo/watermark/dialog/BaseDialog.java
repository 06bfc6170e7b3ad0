/*
 * Base for dialogs that carry one data value: the constructor builds the Dialog with the subclass
 * theme, inflates the subclass layout, then calls setupWindow and initViews in that order. show
 * and dismiss act only while the activity is not finishing or the dialog is showing.
 */
package com.zenrivo.watermark.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;

import com.zenrivo.watermark.R;

public abstract class BaseDialog<D> {

    public final Activity activity;
    public final D data;
    public final Dialog dialog;

    /**
     * activity and data are set before the hooks run, so they can use them, but the hooks run
     * inside the super constructor before subclass field initializers, so a subclass field given
     * an initializer would overwrite what initViews stored in it.
     */
    public BaseDialog(Activity activity, D data) {
        this.activity = activity;
        this.data = data;
        this.dialog = new Dialog(activity, getThemeId());

        View decorView = View.inflate(activity, getLayoutId(), null);
        dialog.setContentView(decorView);

        setupWindow();

        initViews(decorView);
    }

    @LayoutRes
    public abstract int getLayoutId();

    @StyleRes
    public int getThemeId() {
        return R.style.RemindDialog;
    }

    public void setupWindow() {

    }

    public abstract void initViews(View decorView);

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }
    }

}
