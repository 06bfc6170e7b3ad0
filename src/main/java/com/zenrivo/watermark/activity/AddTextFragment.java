/*
 * Fragment in the photo editor where the user types a watermark text or picks one from a history
 * list. Typing and submitting, or tapping a history row, starts a CreateOrChangeTextTemplateTask
 * bound to the host PhotoEditActivity; the host must be that class because of the casts. The
 * history comes from the shared HistoryDataText in LocalImageModel. The fragment registers with it
 * as a listener in onCreate and unregisters in onDestroy, so deleteSuccess callbacks only reach a
 * live fragment. onDestroy also clears static EditModel fields.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.AddTextHistoryAdapter;
import com.zenrivo.watermark.bean.TipTextBean;
import com.zenrivo.watermark.dialog.DialogBaseActivity;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.ui.KeyboardListenRelativeLayout;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.ui.edit.helper.CreateOrChangeTextTemplateTask;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.HistoryDataText;

import java.util.ArrayList;


public class AddTextFragment extends Fragment implements View.OnClickListener, HistoryDataText.TextHistoryDataCallback{

    /**
     * Row height in dp; updateHistoryHeight sizes the list from it.
     */
    static final int LV_ITEM_HEIGHT = 45;
    public TextView insert_text_btn, cancel_btn;

    public EditText input_edit;

    public KeyboardListenRelativeLayout keyboardLayout;


    public ListView history_list;

    public View bottom_top_line;


    public Context hostContext;

    public AddTextHistoryAdapter historyAdapter;

    public ArrayList<TipTextBean> historyItems;

    public CreateOrChangeTextTemplateTask textTask = null;

    /**
     * Row index chosen for deletion; deleteSuccess removes the row at this index.
     */
    public int selectedIndex = 0;


    public void editRequestFouce() {
        input_edit.requestFocus();
        // The 10 ms delay lets the focus request settle before the keyboard is toggled; toggling
        // hides the keyboard if it is already shown.
        AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 10L);
    }

    public void hideKeyboard() {
        // Focus is cleared first so the field does not reopen the keyboard; the hide itself is
        // also deferred by 10 ms.
        input_edit.clearFocus();
        AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input_edit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 10L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_insert:
                submitText();
                break;
            case R.id.tv_cancle:
                ((PhotoEditActivity) getActivity()).removeAddTextEditFragment();
                InputMethodManager manager1= (InputMethodManager)WApplication.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager1.hideSoftInputFromInputMethod(input_edit.getWindowToken(), 0);
                manager1.hideSoftInputFromWindow(input_edit.getWindowToken(), 0);
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && activity.getCurrentFocus() != null) {
                    manager1.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.delete_img_btn:
                // The delete button's tag carries its row position; it is stored so that
                // deleteSuccess removes the matching row later.
                selectedIndex = (int) v.getTag();
                String text = historyItems.get(selectedIndex).getText();
                Intent deleIntent = new Intent();
                deleIntent.setClass(getActivity(), DialogBaseActivity.class);
                deleIntent.putExtra("dialog_type", 0);
                deleIntent.putExtra("delText", text);
                startActivity(deleIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes sure template and font loading has started before any text task needs them.
        WApplication.get().initTemplateDataAndFontData();
        this.hostContext = getActivity();
        WApplication.get().getAnalyticsHelper().sendScreenName("photoEditAddTxtFACT");
        // Registers for history callbacks; this must be paired with the dequeue in onDestroy.
        LocalImageModel.getInstance(hostContext).getwHistoryDataText().enqueueListener(this);

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not applied; the lint
        // warning for this is suppressed.
        View v = inflater.inflate(R.layout.edit_add_text_ui, null);

        // Views must be bound first, because both calls below use input_edit and history_list.
        bindViews(v);

        fillInitialText();

        loadHistory();

        return v;
    }

    @Override
    public void onDestroy(){
        textTask = null;
        // Unregisters so that history callbacks no longer reach this destroyed fragment.
        LocalImageModel.getInstance(hostContext).getwHistoryDataText().dequeueListener(this);

        // Clears the shared edit state so the next editing session does not pick up this template.
        EditModel.element = null;
        EditModel.wmTemplate = null;
        super.onDestroy();
    }


    public final void startTextTask(String text) {
        // A new task is created on each call; getActivity must be a PhotoEditActivity or the cast
        // throws.
        textTask = new CreateOrChangeTextTemplateTask(hostContext, text,
                (PhotoEditActivity) getActivity());
        textTask.execute();
    }

    public final void bindViews(View view) {
        history_list = (ListView) view.findViewById(R.id.lv_history);
        input_edit = (EditText) view.findViewById(R.id.edit_input);
        insert_text_btn = (TextView) view.findViewById(R.id.tv_insert);
        cancel_btn = (TextView) view.findViewById(R.id.tv_cancle);
        bottom_top_line = view.findViewById(R.id.bottom_top_line);

        insert_text_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        keyboardLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.rl_ui);
        keyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the root layout so taps do not fall through to the views
                // underneath.
                return true;
            }
        });

    }

    public final void fillInitialText() {
        TemplateLayer templateLayer = EditModel.wTemplateLayer;
        String text = null;
        if (templateLayer != null) {
            try {
                // Prefills the field with the text of the first text item in the first area of the
                // current template layer; a null anywhere along the chain leaves the field empty.
                text = templateLayer.getwMTemplate().getItems().get(0).getAreaItem()
                        .getItems().get(0).getTextItem().getText();
            } catch (NullPointerException e) {
            }
        }

        if (text != null) {
            input_edit.setText(text);
        }
    }

    public final void loadHistory() {
        historyItems = new ArrayList<TipTextBean>();

        ArrayList<String> data = LocalImageModel.getInstance(hostContext).getwHistoryDataText().getHistoryListData();

        for (int i = 0, size = data.size(); i < size; i++) {
            TipTextBean bean = new TipTextBean();
            bean.setText(data.get(i));
            // Type 1 marks a history entry, and the history index records its position in the
            // stored list.
            bean.setType(1);
            bean.setHistoryIndex(i);
            historyItems.add(bean);
        }
        updateHistoryHeight(historyItems.size());

        historyAdapter = new AddTextHistoryAdapter(hostContext, historyItems, this);
        history_list.setAdapter(historyAdapter);
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TipTextBean historyTemp = historyItems.get(position);
                // Only history entries are moved to the front of the stored history before the
                // text is applied.
                if(historyTemp.getType() == 1){
                    LocalImageModel.getInstance(hostContext).getwHistoryDataText().setHistoryToFirst(historyTemp.getHistoryIndex());
                }
                String text = historyTemp.getText();
                // Empty text starts no task.
                if (!TextUtils.isEmpty(text)) {
                    startTextTask(text);
                }
            }
        });
    }

    public final void submitText() {
        String text = input_edit.getText().toString();
        if (TextUtils.isEmpty(text))
            return;

        // The text is saved to history before the task starts; empty input returns earlier and
        // saves nothing.
        LocalImageModel.getInstance(hostContext).getwHistoryDataText().add(text);
        startTextTask(text);
        InputMethodManager imm = (InputMethodManager) hostContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void updateHistoryHeight(int size) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) history_list
                .getLayoutParams();
        int lvHei = layoutParams.height;
        int itemHei = WApplication.dip2px(LV_ITEM_HEIGHT);
        int lvItemCount = size;
        // Shows at most four rows: with 6 items at density 2.0, one row is 90 px and the list is
        // 360 px; with 2 items it is 180 px, and with 0 it is 0 px and the divider is hidden.
        if(lvItemCount >= 4){
            lvHei = itemHei * 4;
        }else{
            lvHei = itemHei * lvItemCount;
        }
        layoutParams.height = lvHei;
        history_list.setLayoutParams(layoutParams);
        if(lvItemCount == 0){
            bottom_top_line.setVisibility(View.GONE);
        }else{
            bottom_top_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteSuccess() {
        // Relies on selectedIndex still naming the row chosen in onClick.
        historyItems.remove(selectedIndex);
        historyAdapter.notifyDataSetChanged();
        updateHistoryHeight(historyItems.size());
    }

    @Override
    public void InitFinished() {

    }
}
