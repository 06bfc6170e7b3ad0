/*
 * Runs the photo editing screen: a ViewPager shows one canvas per selected photo, and bottom
 * panels switch between main, watermark, text and paint modes according to the static
 * EditModel.editType. Panels, adapters and canvases receive messageHandler and send it numbered
 * messages, so most mode changes and canvas actions pass through its switch. A page becomes
 * editable only when ChangePhotoHelper calls readyToShow for the current position and the pager is
 * idle, or on first load; message 3005 then binds canvasView to that page. Background tasks report
 * back through the OnApply, AddCustomInterface and AvatarCreateInterface callbacks, and onDestroy
 * resets the static EditModel fields this screen changes.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.IndicatorListAdapter;
import com.zenrivo.watermark.adapter.PhotoEditAdapter;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.donate.Donate;
import com.zenrivo.watermark.interfaces.AddCustomInterface;
import com.zenrivo.watermark.interfaces.AvatarCreateInterface;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.ui.EditBottomMainUi;
import com.zenrivo.watermark.ui.VerticalSeekBar;
import com.zenrivo.watermark.ui.edit.BatchBtn;
import com.zenrivo.watermark.ui.edit.CanvasView;
import com.zenrivo.watermark.ui.edit.EditMainPaintBottom;
import com.zenrivo.watermark.ui.edit.TextEditBottom;
import com.zenrivo.watermark.ui.edit.WaterMarkEditBottom;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.ui.edit.helper.AddCustomTpTask;
import com.zenrivo.watermark.ui.edit.helper.AddWaterMarkTemplateTask;
import com.zenrivo.watermark.ui.edit.helper.AvatarBitmapCreateTask;
import com.zenrivo.watermark.ui.edit.helper.ChangePhotoHelper;
import com.zenrivo.watermark.ui.edit.helper.CombinePhotoTask;
import com.zenrivo.watermark.ui.edit.helper.OnApply;
import com.zenrivo.watermark.utility.AsynchronousHandler;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PhotoUtil;
import com.zenrivo.watermark.utility.PreferenceUtil;
import com.zenrivo.watermark.utility.Utility;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.welnedor.adlib.AdLoader;
import com.welnedor.adlib.source.Placement;

import java.util.ArrayList;

/**
 * Implements the callbacks that ChangePhotoHelper and the helper tasks call; it registers with
 * ChangePhotoHelper in onCreate and unregisters in onDestroy, so callbacks can reach it only while
 * it exists.
 */
public class PhotoEditActivity extends BaseActivity implements
        OnApply, ChangePhotoHelper.ReadyToShowCallback, AddCustomInterface, AvatarCreateInterface {
    public Context context;
    public ProgressDialog progressDialog = null;
    /**
     * Static, so its value outlives one activity instance; onCreate resets it to 0, and
     * onPageSelected updates it only after telling ChangePhotoHelper the old and new positions.
     */
    public static int curPagePos = 0;
    /**
     * PROGRESS_SHOW and PROGRESS_DISMISS are the only states updateProgress acts on; any other
     * value does nothing.
     */
    public static final int PROGRESS_SHOW = 0;
    public static final int PROGRESS_DISMISS = 1;
    public static boolean refreshCanvas = false;

    /** ui view **/
    public View homeUpView; // 单击返回按钮
    /**
     * Its icon is swapped by the invalidateOptionsMenu override: share in main mode, finish in the
     * other modes.
     */
    public ImageView menuImage; // 上传按钮
    public LinearLayout buttonLayout; // 上传按钮背景
    // ---------- 下方显示操作view↓↓ ---------- //
    public EditBottomMainUi mainBottom;  // 编辑首页
    public TextEditBottom textBottom;  // 文字编辑界面
    public WaterMarkEditBottom watermarkBottom;  // 水印编辑界面
    public EditMainPaintBottom paintBottom;  // 涂鸦界面
    // ---------- view↑↑ ---------- //
    public BatchBtn batchButton;
    /**
     * Canvas of the current page. It is null from onPageSelected until message 3005 binds the new
     * page, so most handler cases return early while it is null.
     */
    public CanvasView canvasView;
    /**
     * Shown only in watermark mode while a template is selected; its range 0 to 100 maps to the
     * template's first item alpha of 0.0 to 1.0.
     */
    public VerticalSeekBar alphaSeekBar; // 透明度
    public TextView alphaText; // 透明度
    public LinearLayout alphaLayout; // 透明度
    public Animation slideInAnim, slideOutAnim, fadeInAnim, fadeOutAnim; // animation

    public ViewPager viewPager;
    public ViewTreeObserver treeObserver;
    public ArrayList<PhotosBean> photos;
    public PhotoEditAdapter photoAdapter;
    /**
     * Margin in pixels, subtracted from both sides of the pager's measured size before
     * ChangePhotoHelper sizes the canvas.
     */
    public int canvasMargin;

    // 下方图標
    public HorizontalListView indicatorList;
    public IndicatorListAdapter indicatorAdapter;

    // fragment
    public Fragment graffitiFragment = null, addTextFragment = null;
    /**
     * A single shared field that each show and remove method overwrites with a fresh transaction
     * before committing it.
     */
    public FragmentTransaction transaction = null;
    /**
     * The back key and the home-up button check these flags first, so an open overlay is closed
     * before any mode logic runs.
     */
    public boolean graffitiShowing = false, addTextShowing = false;

    /**
     * The last panel that slid in. Returning to main mode animates it out; the field is not
     * cleared afterwards.
     */
    public View lastBottomView;

    /**
     * Set when readyToShow arrives for the current page while the pager is still moving. The next
     * SCROLL_STATE_IDLE consumes it and sends message 3005.
     */
    public boolean canvasReady = false;
    /**
     * ViewPager 是否已停止滑动
     */
    public boolean pageIdle = false;
    /**
     * 首次加载时不等待pageIdle，直接显示
     */
    public boolean firstReady = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters here: initButtons must come before showEditBottom because that ends in
        // invalidateOptionsMenu, which uses menuImage. photos must be loaded before initViews
        // hands it to both adapters.
        super.onCreate(savedInstanceState);
        WApplication.get().addActivity(this);
        WApplication.get().initTemplateDataAndFontData();
        setContentView(R.layout.photo_edit_act);
        context = this;
        // The field is static, so the page index from an earlier session is cleared here.
        curPagePos = 0;
        initButtons();

        canvasMargin = WApplication.dip2px(10);
        photos = LocalImageModel.getInstance(context).getSelectList();
        EditModel.getInstance(context).initEditDataList(context);
        // The listener is registered before initViews starts the pager, so readyToShow can reach
        // this activity for the first page.
        ChangePhotoHelper.getInstance().enqueueListener(this);
        initViews();
        showEditBottom();
        reportEnterEdit();

        // Loading Ad
        AdLoader.singleton().load(this, Placement.RESULT);
    }

    @Override
    public void onDestroy() {
        // Dismisses any progress dialog that is still showing before the activity window goes
        // away.
        updateProgress(PROGRESS_DISMISS);
        TemplateData.instance().dequeueListener(watermarkBottom);
        ChangePhotoHelper.getInstance().dequeueListener(this);

        EditModel.getInstance(context).recycle();
        if (photoAdapter != null) {
            photoAdapter.recycle();
        }

        // Resets the shared static edit state, including the default white text colour and the
        // typeface marker -1, so the next editing session does not inherit this one's selections.
        EditModel.wmTemplate = null;
        EditModel.wTemplateLayer = null;
        clearOnlyTemplates();
        EditModel.element = null;
        EditModel.textColor = "#ffffff";
        EditModel.textTypeFace = -1; // 重置默认字体
        WApplication.get().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If EditModel has no edit data list, there is nothing to edit, so the activity closes
        // before touching any panel.
        if (EditModel.getInstance(context).getEditDataList() == null) {
            finish();
            return;
        }
        if (EditModel.editType == EditType.EDIT_WATERMARK
                && watermarkBottom != null) {
            watermarkBottom.notifyTPAdapter();
        }
    }

    /**
     * 顶部按钮初始化
     */
    public final void initButtons() {
        // up返回 单击事件
        homeUpView = (ImageView) findViewById(R.id.abs_home_up);
        // The view is looked up by the abs_home_up id, so the clickListener switch on that id
        // handles the back-style action.
        homeUpView.setOnClickListener(clickListener);

        // 上传按钮 初始化
        buttonLayout = (LinearLayout) findViewById(R.id.btn_ll);
        menuImage = (ImageView) findViewById(R.id.menu_img);
        buttonLayout.setOnClickListener(clickListener);
    }

    /**
     * 界面刷新
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        // Handler() binds to the looper of the thread that constructs the activity, the main
        // thread, so every case below runs on the UI thread. Cases that return instead of break
        // behave the same, because nothing follows the switch.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent from onPageSelected, so the batch button stays hidden while a new page has
                // no bound canvas; message 3005 shows it again.
                case 3002:
                    if (batchButton != null) {
                        batchButton.setVisibility(View.GONE);
                    }
                    break;
                case 3003:
                    // Marks the pager idle and jumps to page arg1 without animation.
                    pageIdle = true;
                    if (viewPager != null) {
                        viewPager.setCurrentItem(msg.arg1, false);
                    }
                    break;
                case 3004:
                    if (indicatorAdapter != null) {
                        indicatorAdapter.refreshIndicator(curPagePos);
                    }
                    break;
                // Binds the page given in arg1: the adapter sets up its canvas, canvasView takes
                // it, the canvas gets the handler so it can post messages back, and the progress
                // dialog shown in initViews is dismissed.
                case 3005:
                    // 初始化新页面的画布
                    if (photoAdapter == null) {
                        return;
                    }
                    int posNewCav = msg.arg1;
                    photoAdapter.setCanvasProperty(posNewCav); // 初始化
                    canvasView = photoAdapter.getCanvasView(posNewCav);
                    canvasView.setManagerHandler(messageHandler);
                    batchButton.setVisibility(View.VISIBLE);
                    updateProgress(PROGRESS_DISMISS);
                    if (EditModel.editType == EditType.EDIT_WATERMARK) {
                        // 更新水印下所有模板状态
                        watermarkBottom.notifyTPAdapter();
                    }
                    break;
                // Opens the text watermark editor with request code 2000; onActivityResult treats
                // result 2002 as success and refreshes the canvas through message 8003.
                case 8000: // 自定义文字水印-->本地编辑
                    Intent intent = new Intent();
                    intent.setClass(context, EditWaterMarkTextAct.class);
                    startActivityForResult(intent, 2000);
                    overridePendingTransition(R.anim.base_stay_orig,
                            R.anim.base_stay_orig);
                    break;
                // Sent by customTPSuc after a custom picture template is ready. It shows the
                // progress dialog and starts AddWaterMarkTemplateTask; in this class,
                // onApplyComplete case 3 and onApplyErr both dismiss that dialog.
                case 8001: // 成功刷新本地自定义水印模板
                    if (canvasView == null) {
                        return;
                    }
                    WApplication.get().getAnalyticsHelper()
                            .onEvent("edit", "addmark");
                    updateProgress(PROGRESS_SHOW);
                    new AddWaterMarkTemplateTask(PhotoEditActivity.this).execute();
                    break;
                case 8003:
                    // 刷新画布
                    if (canvasView != null) {
                        canvasView.refreshCanvas();
                    }
                    break;
                // Opens the watermark position editor with request code 4000; onActivityResult
                // treats result 4002 as success.
                case 8006: { // 水印位置编辑
                    Intent locationIntent = new Intent();
                    locationIntent.setClass(context, EditWaterMarkLocationActivity.class);
                    startActivityForResult(locationIntent, 4000);
                    overridePendingTransition(R.anim.base_stay_orig,
                            R.anim.base_stay_orig);
                    break;
                }
                // Adds a text element to the canvas, then clears the selected template layer and
                // element so the new text is not tied to them, and moves the font list to the
                // canvas's font.
                case 9000: // 添加文字
                    if (canvasView == null || textBottom == null) {
                        return;
                    }
                    canvasView.addText();
                    EditModel.wTemplateLayer = null;
                    EditModel.element = null;
                    textBottom.setCurFont(canvasView.getFontIndex());
                    break;
                // Returns to the main panel. The home-up button, the back key and the finish
                // button send this after finishing the current mode's edits.
                case 4000:
                    // 返回编辑首页
                    clearOnlyTemplates();
                    EditModel.setEditType(EditType.EDIT_MAIN);
                    showEditBottom();
                    break;
                // If no page is bound yet, it only re-renders the current panel. Otherwise the
                // canvas gets the template handler, the guide is queued if the preference asks for
                // it, and the template count is saved before the watermark panel is initialised.
                case 4001:
                    // 切换至水印编辑
                    if (canvasView == null) {
                        showEditBottom();
                        return;
                    }
                    EditModel.wTpOnlyForTextTemplate = null;
                    canvasView.setTemplateManagerHandler(messageHandler);
                    EditModel.setEditType(EditType.EDIT_WATERMARK);
                    if (PreferenceUtil.get().isNeedShowGuideMTP()) {
                        messageHandler.sendEmptyMessage(8015);
                    }
                    canvasView.saveTemplateListSize();
                    watermarkBottom.initWMBottom();
                    showEditBottom();
                    break;
                // Opens the graffiti overlay with the eraser turned off.
                case 4008:
                    EditModel.isEraser = false;
                    showGraffitiFragment();
                    break;
                // Switches to paint mode, but only when a page is bound.
                case 4003:
                    if (canvasView == null) {
                        return;
                    }
                    clearOnlyTemplates();
                    EditModel.setEditType(EditType.EDIT_PAINT);
                    showEditBottom();
                    break;
                // Switches to text mode and gives the canvas the text handler. Without a bound
                // page it only re-renders the current panel.
                case 4004:
                    // 切换至文字编辑
                    if (canvasView == null) {
                        showEditBottom();
                        return;
                    }
                    canvasView.setTextManagerHandler(messageHandler);
                    EditModel.setEditType(EditType.EDIT_TEXT);
                    showEditBottom();
                    break;
                // Opens the add-text overlay, but only when a page is bound.
                case 4005:
                    if (canvasView == null) {
                        return;
                    }
                    showAddTextFragment();
                    break;
                // Leaves a template for text editing. It clears the only-WK template, switches to
                // text mode and moves the font list to the canvas font.
                case 4006:
                    EditModel.wTpOnlyForWKTemplate = null;
                    EditModel.setEditType(EditType.EDIT_TEXT);
                    canvasView.setTextManagerHandler(messageHandler);
                    showEditBottom();

                    textBottom.setCurFont(canvasView.getFontIndex());
                    break;
                // Applies the pending colour from EditModel to the canvas, then resets the pending
                // value to the white default.
                case 6000:
                    if (canvasView == null) {
                        return;
                    }
                    canvasView.setTextColor(EditModel.textColor);
                    EditModel.textColor = "#ffffff";
                    break;
                // Applies the pending typeface from EditModel to the canvas, then resets the
                // pending value to 0.
                case 6001:
                    if (canvasView == null) {
                        return;
                    }
                    canvasView.setTextTypeFace(EditModel.textTypeFace);
                    EditModel.textTypeFace = 0;
                    break;
                // Moves the horizontal font list to the canvas's current font index.
                case 6002:
                    // 横向字体列表滑动到指定位置
                    if (textBottom != null) {
                        textBottom.setCurFont(canvasView.getFontIndex());
                    }
                    break;
                case 8010: // 跳转到系统图库
                    Utility.callGalleryApp(PhotoEditActivity.this);
                    break;
                // Removes every template from the canvas, then re-runs updateAlphaSeekBar, which
                // hides the alpha bar when no template is selected.
                case 8011:
                    if (canvasView != null) {
                        canvasView.deleteAllTP();
                    }
                    updateAlphaSeekBar();
                    break;
                // Re-syncs the alpha bar with the selected watermark template.
                case 8009:
                    updateAlphaSeekBar();
                    break;
                case 8012:
                    Utility.gotoShop(PhotoEditActivity.this);
                    break;
                case 8013:
                    // Starts the donation flow with the unlock:template tag.
                    Donate.start(PhotoEditActivity.this, "unlock:template");
                    break;
                case 8015: //普通模版引导
                    Utility.gotoShowGuideMTP(PhotoEditActivity.this);
                    break;
                case 8016: //自定义文字引导
                    Utility.gotoShowGuideCustom(PhotoEditActivity.this);
                    break;
                case 8017: // 引导，跳转到图库选择图片
                    Utility.callGalleryAppEditBitmap(PhotoEditActivity.this);
                    break;
                // Sent from the two-argument onApplyComplete after a graffiti image is saved. It
                // adds the graffiti to the canvas and switches to the paint panel; editType is set
                // directly here, not through setEditType.
                case 90090: // 添加涂鸦
                    if (canvasView == null) {
                        return;
                    }

                    canvasView.addGraffiti();
                    EditModel.editType = EditType.EDIT_PAINT;
                    showEditBottom();
                    break;

            }
        }
    };

    /**
     * Loads the animations, wires the pager, the indicator list and the bottom panels to
     * messageHandler, and installs the listeners that decide when a page's canvas is bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        // 变量初始化
        slideInAnim = AnimationUtils.loadAnimation(this,
                R.anim.fly_down_to_up);
        slideOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.fly_up_to_down);
        fadeOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.alpha_one_zero);
        fadeInAnim = AnimationUtils.loadAnimation(this,
                R.anim.alpha_zero_to_one);
        alphaSeekBar = (VerticalSeekBar) findViewById(R.id.alpha_seek);
        alphaText = (TextView) findViewById(R.id.alpha_tv);
        alphaLayout = (LinearLayout) findViewById(R.id.seekbar_ll);
        // 下方图标
        indicatorList = (HorizontalListView) findViewById(R.id.lv_indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_photo);
        // 设置缓存
        viewPager.setOffscreenPageLimit(0);
        photoAdapter = new PhotoEditAdapter(context, photos);
        // The adapter receives the pager and the handler so it can reach pages and post messages
        // from inside them.
        photoAdapter.viewPager = viewPager;
        photoAdapter.wHandler = messageHandler;
        viewPager.setAdapter(photoAdapter);
        indicatorAdapter = new IndicatorListAdapter(context, photos, messageHandler, indicatorList);
        indicatorList.setAdapter(indicatorAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // A drag marks the pager busy, so a readyToShow that arrives mid-swipe is held in
                // canvasReady instead of binding at once.
                if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageIdle = false;
                }
                // Each full stop can mean a new page has settled. If readyToShow was held back,
                // the current page is bound now through message 3005.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    pageIdle = true;
                    // 只要是完全停下来了都有可能进入下个页面
                    if (canvasReady) {
                        canvasReady = false;
                        Message message = new Message();
                        message.what = 3005;
                        message.arg1 = curPagePos;
                        messageHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                // Hides the canvas of the old page even when the same page is selected again, then
                // returns early in that case.
                photoAdapter.hideCavans(curPagePos);
                if (curPagePos == arg0) {
                    return;
                }
                // Any held readiness belonged to the page being left, so it is dropped.
                canvasReady = false;

                // 当前图片加载完毕通知Helper更新最后使用的画布类型
                ChangePhotoHelper.getInstance().selectedItem(curPagePos, arg0);
                // ①:为了避免进入此页面时显示ViewPager批处理按钮
                // ②:若是显示批处理按钮时，应该消失
                messageHandler.sendEmptyMessage(3002);
                // 刷新已选的指示
                if (canvasView != null) {
                    canvasView.clearFouceMy();
                }
                // The canvas stays null until readyToShow and message 3005 bind the new page,
                // which makes handler cases that need a canvas no-ops in between.
                canvasView = null;
                curPagePos = arg0;
                messageHandler.sendEmptyMessage(3004);
            }
        });

        // The pre-draw listener is never removed, so it runs before every draw. The
        // isHasInitCanvasSize check keeps initCanvasSize to a single call once it has been done.
        // Posting defers the size read until after the current pass; with a 30 px margin, a 1080
        // by 1600 pager gives a 1020 by 1540 canvas.
        treeObserver = viewPager.getViewTreeObserver();
        // The dialog covers the time until the first page is bound; message 3005 dismisses it.
        updateProgress(PROGRESS_SHOW);
        treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                AsynchronousHandler.handlerMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the size setup if the activity is already closing when the posted
                        // task runs.
                        if (isFinishing()) {
                            return;
                        }
                        if (!ChangePhotoHelper.getInstance().isHasInitCanvasSize()) {
                            ChangePhotoHelper.getInstance().initCanvasSize(
                                    viewPager.getMeasuredWidth() - canvasMargin * 2,
                                    viewPager.getMeasuredHeight() - canvasMargin * 2, curPagePos);
                        }
                    }
                });
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        mainBottom = (EditBottomMainUi) findViewById(R.id.bottom_edit_main_ui);
        mainBottom.setwHandler(messageHandler);
        textBottom = (TextEditBottom) findViewById(R.id.bottom_edit_text);
        textBottom.setwHandler(messageHandler);
        watermarkBottom = (WaterMarkEditBottom) findViewById(R.id.bottom_edit_watermark);
        paintBottom = (EditMainPaintBottom) findViewById(R.id.bottom_edit_paint);
        watermarkBottom.setwHandler(messageHandler);
        paintBottom.setwHandler(messageHandler);
        batchButton = (BatchBtn) findViewById(R.id.batch_btn_edit);

        // Registers the watermark panel with TemplateData; onDestroy removes it again.
        TemplateData.instance().enqueueListener(watermarkBottom);

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Only the first item of the selected template changes. progress is divided by
                // 100, so 75 becomes alpha 0.75 and the label reads 75%; postInvalidate then
                // redraws the canvas.
                TemplateLayer item = canvasView
                        .getCurEditTemplateByWaterMark();

                if (item != null) {
                    item.getwMTemplate().getItems().get(0)
                            .setAlpha((float) progress / 100);
                    alphaText.setText(progress + "%");
                    canvasView.postInvalidate();
                    // App Analytics
                    WApplication
                            .get()
                            .getAnalyticsHelper()
                            .onEvent("edit", "alaph",
                                    progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

    }

    /**
     * Creates the dialog lazily with an empty title. ProgressDialog.show both builds and shows it,
     * and later calls reuse the same instance.
     */
    public final void updateProgress(int progrssState) {
        if (progrssState == PROGRESS_SHOW) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "",
                        context.getString(R.string.tip_photo_handle));
            }
            progressDialog.show();
        } else if (progrssState == PROGRESS_DISMISS) {
            // Dismisses only a dialog that exists and is showing, so repeated dismiss calls, as in
            // onDestroy, do nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    // 切换底部编辑面板
    @SuppressLint("NewApi")
    public final void showEditBottom() {
        // Does nothing until the panels and the alpha layout have been found, for example before
        // initViews has run.
        if (mainBottom == null || textBottom == null
                || watermarkBottom == null || alphaLayout == null) {
            return;
        }
        // Exactly one panel is made visible for each mode. Entering a sub-mode fades out the main
        // panel and slides the new one in; returning to main fades main in and slides out
        // lastBottomView. Watermark mode leaves the alpha layout to updateAlphaSeekBar.
        switch (EditModel.editType) {
            case EDIT_MAIN:
                mainBottom.setVisibility(View.VISIBLE);
                textBottom.setVisibility(View.GONE);
                watermarkBottom.setVisibility(View.GONE);
                paintBottom.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.GONE);
                mainBottom.startAnimation(fadeInAnim);
                if (lastBottomView != null) {
                    lastBottomView.startAnimation(slideOutAnim);
                }
                break;
            case EDIT_WATERMARK:
                mainBottom.setVisibility(View.GONE);
                textBottom.setVisibility(View.GONE);
                watermarkBottom.setVisibility(View.VISIBLE);
                paintBottom.setVisibility(View.GONE);
                mainBottom.startAnimation(fadeOutAnim);
                watermarkBottom.startAnimation(slideInAnim);
                lastBottomView = watermarkBottom;
                break;
            case EDIT_PAINT:
                paintBottom.setVisibility(View.VISIBLE);
                textBottom.setVisibility(View.GONE);
                watermarkBottom.setVisibility(View.GONE);
                mainBottom.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.GONE);
                mainBottom.startAnimation(fadeOutAnim);
                paintBottom.startAnimation(slideInAnim);
                lastBottomView = paintBottom;
                break;
            case EDIT_TEXT:
                mainBottom.setVisibility(View.GONE);
                textBottom.setVisibility(View.VISIBLE);
                paintBottom.setVisibility(View.GONE);
                watermarkBottom.setVisibility(View.GONE);
                alphaLayout.setVisibility(View.GONE);
                mainBottom.startAnimation(fadeOutAnim);
                textBottom.startAnimation(slideInAnim);
                lastBottomView = textBottom;
                break;
            default:
                break;
        }
        // Calls the override below to swap the top-right icon to match the new mode.
        invalidateOptionsMenu();
    }

    // 更新透明度参数
    public final void updateAlphaSeekBar() {
        // Acts only in watermark mode. With no bound canvas, or no selected template, the bar is
        // hidden. Alpha is scaled and truncated, so 0.456 becomes 45 and the label reads 45%.
        if (EditModel.editType == EditType.EDIT_WATERMARK
                && alphaLayout != null) {
            if (canvasView == null) {
                alphaLayout.setVisibility(View.GONE);
                return;
            }
            TemplateLayer item = canvasView.getCurEditTemplateByWaterMark();
            if (item != null) {
                alphaLayout.setVisibility(View.VISIBLE);

                if (item.getwMTemplate() != null
                        && item.getwMTemplate().getItems() != null
                        && item.getwMTemplate().getItems().get(0) != null) {

                    int progress = (int) (item.getwMTemplate().getItems().get(0)
                            .getAlpha() * 100);

                    alphaSeekBar.setMax(100);
                    alphaSeekBar.setProgressAndThumb(progress);
                    alphaText.setText(progress + "%");
                }
            } else {
                alphaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the two template references that limit editing to a watermark-only or text-only
     * template.
     */
    public final void clearOnlyTemplates() {
        EditModel.wTpOnlyForWKTemplate = null;
        EditModel.wTpOnlyForTextTemplate = null;
    }

    /**
     * Builds a fresh fragment each time and adds it over the main container. The flag is set first
     * so that back handling removes it. commitAllowingStateLoss avoids the exception a normal
     * commit throws after state has been saved.
     */
    public final void showAddTextFragment() {
        addTextShowing = true;
        transaction = getSupportFragmentManager().beginTransaction();
        String name = AddTextFragment.class.getName();
        addTextFragment = Fragment.instantiate(getApplicationContext(), name, null);
        transaction.add(R.id.fragment_container_main, addTextFragment);

        transaction.commitAllowingStateLoss();
        // Reporting screen
        WApplication.get().getAnalyticsHelper()
                .sendScreenName("photoEditAddTxtFACT");
    }

    /**
     * Opens the graffiti overlay the same way as the add-text overlay, each time with a new
     * fragment instance.
     */
    public final void showGraffitiFragment() {
        graffitiShowing = true;
        transaction = getSupportFragmentManager().beginTransaction();
        String name = PaintGraffitiFragment.class.getName();
        graffitiFragment = Fragment.instantiate(getApplicationContext(), name, null);
        transaction.add(R.id.fragment_container_main, graffitiFragment);

        transaction.commitAllowingStateLoss();
        // Reporting screen
        WApplication.get().getAnalyticsHelper()
                .sendScreenName("photoGraffitiFACT");
    }

    /**
     * Home-up first closes an open overlay. In main mode it exits, asking first if the canvas
     * bitmap was modified. In other modes it finishes the current edit and returns to main through
     * message 4000.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.abs_home_up:

                    // 输入框未关闭，同样会返回，关闭之
                    if (addTextShowing) {
                        removeAddTextEditFragment();
                        return;
                    }
                    if (graffitiShowing) {
                        removeGraffitFragment();
                        return;
                    }

                    if (EditModel.editType == EditType.EDIT_MAIN) {
                        // 询问是否确定退出当前编辑
                        if (canvasView != null && canvasView.bitmapModified()) {
                            new AlertDialog.Builder(PhotoEditActivity.this)
                                    .setMessage(
                                            context.getString(R.string.drop_all))
                                    .setPositiveButton(
                                            context.getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    finish();
                                                }
                                            })
                                    .setNegativeButton(R.string.no, null).show();
                        } else {
                            finish();
                        }
                    } else {
                        if (EditModel.editType == EditType.EDIT_TEXT) {
                            if (canvasView != null) {
                                canvasView.finishEditText();
                            }
                        }
                        if (EditModel.editType == EditType.EDIT_WATERMARK) {
                            if (canvasView != null) {
                                canvasView.finishTemplate();
                            }
                        }
                        messageHandler.sendEmptyMessage(4000);
                    }
                    break;
                // In main mode the photos are combined; this class handles the outcome in
                // onApplyComplete case 0, which opens sharing, or onApplyErr with 0, which shows
                // the combine-failure toast. In other modes it commits the current edit, closes
                // any overlay and returns to main.
                case R.id.btn_ll:
                    if (EditModel.editType == EditType.EDIT_MAIN) {
                        new CombinePhotoTask(context, photos, curPagePos, PhotoEditActivity.this).execute();
                    } else {
                        if (EditModel.editType == EditType.EDIT_WATERMARK) {
                            if (canvasView != null) {
                                canvasView.finishTemplate();
                            }
                        } else if (EditModel.editType == EditType.EDIT_TEXT) {
                            if (canvasView != null) {
                                canvasView.finishEditText();
                                if (addTextShowing) {
                                    removeAddTextEditFragment();
                                }
                            }
                        } else if (EditModel.editType == EditType.EDIT_PAINT) {
                            if (canvasView != null) {
                                canvasView.finishPaint();
                                if (graffitiShowing) {
                                    removeGraffitFragment();
                                }
                            }
                        }
                        messageHandler.sendEmptyMessage(4000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public String getScreenName() {
        // This name is also reported again each time an overlay closes.
        return "photoEditFACT";
    }

    /**
     * ChangePhotoHelper 准备完毕，准备显示
     *
     * @param pos 位置
     */
    @Override
    public void readyToShow(int pos) {
        // Ignores readiness for a page the user has already left; after a swipe from page 0 to 1,
        // a late readyToShow(0) is dropped.
        if (pos != curPagePos) {
            return;
        }
        // 切换界面，需要设置为已准备好，在ViewPager 滑动完毕可以直接显示
        canvasReady = true;
        // firstReady lets the first page bind without waiting for an idle scroll event, which does
        // not happen on initial load; after that, binding waits for pageIdle.
        if (pageIdle || firstReady) {
            canvasReady = false;
            firstReady = false;

            Message message = new Message();
            message.what = 3005;
            message.arg1 = pos;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void customTPSuc() {
        // Goes through the handler so that message 8001 starts the template task.
        messageHandler.sendEmptyMessage(8001);
    }

    @Override
    public void customTPFail() {

    }

    @Override
    public void onApplyComplete(int operation) {
        switch (operation) {
            case 0:
                Intent intent = new Intent(context, SharePhotoActivity.class);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
            case 2:
                messageHandler.sendEmptyMessage(9000);
                removeAddTextEditFragment();
                break;
            case 3:
                // 增加水印元素模板至canvas
                canvasView.addTemplateLayer();
                updateProgress(PROGRESS_DISMISS);
                break;

        }

    }

    @Override
    public void onApplyErr(int operation) {
        // Operation 0 gets the combine-specific message; every other operation gets a generic
        // failure toast. Either way the progress dialog is dismissed.
        if (operation == 0) {
            Toast.makeText(context, R.string.failed_combine, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(context, R.string.failed_operation,
                    Toast.LENGTH_SHORT).show();
        }

        updateProgress(PROGRESS_DISMISS);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            case 2000: {
                if (resultCode == 2002) {
                    avatarFinish(true);
                }
                break;
            }
            case 2003: {
                if (intent != null && intent.getData() != null) {
                    Uri result = intent.getData();
                    String path = PhotoUtil.getImageAbsolutePath(context, result);
                    if (FileUtil.fileEmpty(path)) {
                        Toast.makeText(context, R.string.tip_photo_cannot_use, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (path != null) {
                        // Builds a custom template from the picked image; its callbacks are
                        // customTPSuc and customTPFail.
                        new AddCustomTpTask(context, path, this).execute();
                    }
                }
                break;
            }
            case 4000: {
                if (resultCode == 4002) {
                    avatarFinish(true);
                }
                break;
            }
            case 2004: {
                if (intent != null && intent.getData() != null) {
                    Uri result = intent.getData();
                    String path = PhotoUtil.getImageAbsolutePath(context, result);
                    if (FileUtil.fileEmpty(path)) {
                        Toast.makeText(context, R.string.tip_photo_cannot_use, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (path != null) {
                        new AvatarBitmapCreateTask(context, path, this).execute();
                    } else {
                        // No usable image was picked, so the pending element is cleared.
                        EditModel.element = null;
                    }
                } else {
                    EditModel.element = null;
                }
                break;
            }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void avatarFinish(final boolean succ) {
        if (succ) {
            messageHandler
                    .sendEmptyMessage(8003);
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        if (EditModel.editType == EditType.EDIT_MAIN) {
            menuImage.setImageResource(R.drawable.actionbar_share);
        } else {
            menuImage.setImageResource(R.drawable.actionbar_finish);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // 监听返回按钮
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (addTextShowing) {
                        removeAddTextEditFragment();
                        return true;
                    }

                    if (graffitiShowing) {
                        removeGraffitFragment();
                        return true;
                    }

                    if (EditModel.editType == EditType.EDIT_MAIN) {
                        if (canvasView != null && canvasView.bitmapModified()) {
                            new AlertDialog.Builder(PhotoEditActivity.this)
                                    .setMessage(
                                            context.getString(R.string.drop_all))
                                    .setPositiveButton(
                                            context.getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    finish();
                                                }
                                            })
                                    .setNegativeButton(R.string.no, null).show();
                        } else {
                            finish();
                        }
                    } else {
                        if (EditModel.editType == EditType.EDIT_TEXT) {
                            if (canvasView != null) {
                                canvasView.finishEditText();
                            }
                        }
                        if (EditModel.editType == EditType.EDIT_WATERMARK) {
                            if (canvasView != null) {
                                canvasView.finishTemplate();
                            }
                        }
                        if (EditModel.editType == EditType.EDIT_PAINT) {
                            if (canvasView != null) {
                                canvasView.finishGraffitTemplate();
                            }
                        }
                        messageHandler.sendEmptyMessage(4000);
                        return true;
                    }
                }
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onApplyComplete(int operation, String path) {
        if (operation == 1) {
            if (path != null) {
                LocalImageModel.getInstance(context).addGraffiti(path);
            }
            //analytics
            WApplication.get().getAnalyticsHelper().onEvent("addscrawl", "edit");
            messageHandler.sendEmptyMessage(90090);
            removeGraffitFragment();
        }
    }

    /**
     * Clears the flag before removing the fragment, so back handling stops treating the overlay as
     * open. The loss-tolerant commit lets this run from async callbacks after state has been
     * saved.
     */
    public void removeAddTextEditFragment() {
        addTextShowing = false;
        // 异步下异常save instance异常
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(addTextFragment);
        addTextFragment = null;
        transaction.commitAllowingStateLoss();
        // Reporting screen
        WApplication.get().getAnalyticsHelper().sendScreenName(getScreenName());
    }

    /**
     * Closes the graffiti overlay the same way and reports the editor screen name again.
     */
    public void removeGraffitFragment() {
        graffitiShowing = false;
        // 异步下异常save instance异常
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(graffitiFragment);
        graffitiFragment = null;
        transaction.commitAllowingStateLoss();
        // Reporting screen
        WApplication.get().getAnalyticsHelper().sendScreenName(getScreenName());
    }


    /**
     * Reports how many photos were selected on entry, counting a null list as 0.
     */
    public final void reportEnterEdit() {
        int size = photos != null ? photos.size() : 0;
        WApplication.get().getAnalyticsHelper().onEvent("select", "toedit", size);
    }

}
