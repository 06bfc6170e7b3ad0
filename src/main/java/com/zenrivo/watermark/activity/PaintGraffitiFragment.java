/*
 * Runs the graffiti panel of the photo editor: a drawing canvas, a bottom tool bar and a
 * horizontal list of saved graffiti. A single PaintManger is shared by the bar, the canvas and
 * this fragment. The handler is passed to both the bar and the manager, and its message codes
 * switch tools, call the canvas path methods and show or hide the history list. Picking a saved
 * graffiti and applying the drawing both run a CreatAndAddGraffitTemplateTask, one with a file
 * path and the other with the canvas points. The host must implement OnApply and is cast to
 * PhotoEditActivity to remove the panel or apply the drawing.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.adapter.GraffitiListAdapter;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.ui.edit.AddGraffitFragmentBottom;
import com.zenrivo.watermark.ui.edit.CanvasGraffiti;
import com.zenrivo.watermark.ui.edit.data.PaintPoint;
import com.zenrivo.watermark.ui.edit.helper.CreatAndAddGraffitTemplateTask;
import com.zenrivo.watermark.ui.edit.helper.OnApply;
import com.zenrivo.watermark.ui.edit.helper.PaintManger;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;

public class PaintGraffitiFragment extends Fragment {
    public AddGraffitFragmentBottom bottomBar;
    public OnApply onApply;
    public CanvasGraffiti canvas;
    public RelativeLayout rootLayout;
    public HorizontalListView listView;
    public GraffitiListAdapter adapter;

    public ViewTreeObserver viewTreeObserver;
    public LinearLayout graffitiLayout;

    public PaintManger paintManager;
    public ArrayList<String> graffitiList;
    public CreatAndAddGraffitTemplateTask task;
    public Context context;
    /**
     * The tapped view's tag must hold an Integer index into LocalImageModel's graffiti list; the
     * task gets that file path with no points and reports through onApply.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            String filePath = LocalImageModel.getInstance(context)
                    .getGraffitiList().get(index);
            task = new CreatAndAddGraffitTemplateTask(context, null, filePath, onApply);
            task.execute();
        }
    };

    /**
     * Fails fast with a ClassCastException when the host activity does not implement OnApply.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onApply = (OnApply) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * paintManager is created here, before onCreateView, because initViews hands it to the bottom
     * bar; the handler already exists, since field initializers run at construction.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        paintManager = new PaintManger();
        paintManager.wHandler = handler;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_photo_graffiti_act, null);
        // initViews must run first, because initGraffitiList uses listView, bottomBar and
        // graffitiLayout.
        initViews(view);
        initGraffitiList();
        return view;
    }


    @Override
    public void onDestroy() {
        onApply = null;
        super.onDestroy();
    }

    public final void initViews(View view) {
        listView = (HorizontalListView) view.findViewById(R.id.lv_graffiti);
        graffitiLayout = (LinearLayout) view.findViewById(R.id.graffiti_ll);
        bottomBar = ((AddGraffitFragmentBottom) view.findViewById(R.id.bottom_edit_paint_ui));
        bottomBar.init(paintManager, handler);
        canvas = (CanvasGraffiti) view.findViewById(R.id.cv_gft);
        viewTreeObserver = canvas.getViewTreeObserver();
        // The canvas needs its measured size, so it is initialised in a pre-draw pass while
        // canvas.hasInit is false; returning true lets each frame go on to draw.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                if (canvas.hasInit == false) {
                    canvas.width = canvas.getMeasuredWidth();
                    canvas.height = canvas.getMeasuredHeight();
                    paintManager.wHandler = handler;
                    canvas.init(paintManager);
                }
                return true;
            }
        });
        rootLayout = (RelativeLayout) view.findViewById(R.id.main_rl);
        // Consuming every touch that reaches the root layout keeps taps on empty parts of the
        // panel from being passed on to other views.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public final void initGraffitiList() {
        graffitiList = LocalImageModel.getInstance(context).getGraffitiList();

        adapter = new GraffitiListAdapter(context, graffitiList, itemClickListener);
        listView.setAdapter(adapter);
        // A null or empty list hides the history strip and marks history as not shown.
        if (graffitiList != null && graffitiList.size() != 0) {
            paintManager.isShowingHis = true;
            bottomBar.showHistory();
        } else {
            paintManager.isShowingHis = false;
            graffitiLayout.setVisibility(View.GONE);
            bottomBar.hideHistory();
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 5003 and 5002 pick paint or eraser, 5000 and 5001 call the canvas path methods, 5004
            // and 5005 show or hide the history strip, 5006 removes this panel from
            // PhotoEditActivity, and 5007 applies the drawing.
            switch (msg.what) {

                case 5003:
                    canvas.usePaint();
                    break;
                case 5002:
                    canvas.useEraser();
                    break;
                case 5000:
                    canvas.backupPath();
                    break;
                case 5001:
                    canvas.goPath();
                    break;
                case 7000:
                    bottomBar.initPaintBackGo();
                    break;
                case 5004:
                    graffitiLayout.setVisibility(View.VISIBLE);
                    bottomBar.showHistory();
                    paintManager.isShowingHis = true;
                    break;
                case 5005:
                    graffitiLayout.setVisibility(View.GONE);
                    bottomBar.hideHistory();
                    break;
                case 5006:
                    ((PhotoEditActivity) getActivity()).removeGraffitFragment();
                    break;
                case 5007:
                    applyGraffiti();
                    break;
                default:
                    break;
            }
        }
    };

    public final void applyGraffiti() {
        ArrayList<PaintPoint> list = paintManager.list;
        // With no recorded points nothing is applied; otherwise the canvas's finished points go to
        // the task with no file path, and PhotoEditActivity receives the result.
        if (list == null || list.size() == 0) {

        } else {
            task = new CreatAndAddGraffitTemplateTask(context,
                    canvas.finishDrawPoints(), null, (PhotoEditActivity) getActivity());
            task.execute();
        }
    }
}
