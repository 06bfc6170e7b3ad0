/*
 * Confirmation dialog fragment for removing one entry from the text history held by
 * LocalImageModel. It takes the entry from the "delText" argument and asks its host
 * DialogBaseActivity to finish after either button is pressed and again when the fragment is
 * destroyed.
 */
package com.zenrivo.watermark.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.model.LocalImageModel;

@SuppressLint("ClickableViewAccessibility")
public class DeleteTextHistoryFg extends DialogFragment implements View.OnClickListener {
    public TextView tvDelete;
    public TextView tvCancel;
    public String deleteText;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Activity activity = getActivity();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_delete_text, null);
        // getArguments() must be non-null, as DialogBaseActivity.showDeleteDialog ensures; the
        // layout is inflated without a parent, so onResume sets the window size.
        deleteText = getArguments().getString("delText");
        tvDelete = view.findViewById(R.id.tv_delete);
        tvCancel = view.findViewById(R.id.tv_cancle);
        tvDelete.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The host is cast to DialogBaseActivity, so this fragment only works inside that activity;
     * finishing it here closes the host whenever the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ((DialogBaseActivity) getActivity()).finishAct();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = (int) getActivity().getResources().getDimension(R.dimen.dialog_delete_text_width);
        int height = (int) getActivity().getResources().getDimension(R.dimen.dialog_delete_text_height);
        Window window = getDialog().getWindow();
        // getDimension returns pixels as a float, truncated by the cast; the window is fixed to
        // that size and centered.
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancle) {
            ((DialogBaseActivity) getActivity()).finishAct();
        } else if (id == R.id.tv_delete) {
            // The passed-in text is removed from the history before the host is closed.
            LocalImageModel.getInstance(getActivity()).getwHistoryDataText().delete(deleteText);
            ((DialogBaseActivity) getActivity()).finishAct();
        }
    }
}
