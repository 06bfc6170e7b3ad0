/*
 * Host activity without a title bar that shows the dialog fragment picked by the "dialog_type"
 * intent extra and finishes when that fragment asks it to.
 */
package com.zenrivo.watermark.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class DialogBaseActivity extends AppCompatActivity {
    //弹出适配器类型
    public static final String DIALOG_TYPE = "dialog_type";
    //弹出适配器 Item删除对话框（textItem）
    public static final int DIALOG_DELETE_TEXT = 0;
    //弹出适配器类型
    public int dialogType = DIALOG_DELETE_TEXT;

    public void finishAct() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // A missing extra keeps DIALOG_DELETE_TEXT as the default; any other value shows nothing
        // and leaves the activity open.
        dialogType = intent.getIntExtra(DIALOG_TYPE, dialogType);
        switch (dialogType) {
            case DIALOG_DELETE_TEXT:
                showDeleteDialog(intent.getStringExtra("delText"));
                break;
            default:
                break;
        }
    }

    /**
     * The text is passed on as the "delText" argument that DeleteTextHistoryFg reads in
     * onCreateView.
     */
    public final void showDeleteDialog(String delText) {
        Bundle args = new Bundle();
        args.putString("delText", delText);
        DeleteTextHistoryFg df = (DeleteTextHistoryFg) Fragment.instantiate(this,
                DeleteTextHistoryFg.class.getName(), args);
        df.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        df.show(this.getSupportFragmentManager(), "deleteText");
    }
}
