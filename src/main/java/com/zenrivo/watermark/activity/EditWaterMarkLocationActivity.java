/*
 * Lets the user choose the location text for the geo item of the watermark being edited, either by
 * typing it or by picking a row built from the current address, coordinate and saved location
 * history. The rows come from static fields and the history store in LocalImageModel, and the
 * activity registers with that model's GeoInfo to learn when a new address arrives. A Handler on
 * the main thread joins the two async paths: a timeout message that ends a retry, and a reload
 * message that rebuilds the rows. Every accepting path writes the chosen text into
 * EditModel.element, records EditModel.wmTemplate in TemplateData, sets result 4002 and finishes;
 * back and home set 4001 instead.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.HistoryAdapter;
import com.zenrivo.watermark.bean.TipTextBean;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.template.TemplateData;
import com.zenrivo.watermark.utility.GeoInfo;

import java.util.ArrayList;

public class EditWaterMarkLocationActivity extends BaseActivity implements OnClickListener,
                GeoInfo.GeoInfoAddrCallback{

            //重新加载列表
            private static final int HISTORY_LOAD = 102;
            //获取地址超时
            private static final int HISTORY_FRESH = 103;
            /**
             * Milliseconds a retry started from the failure row may wait for AddrReady before the
             * timeout message reports failure.
             */
            private static final long GetAddress_msTimeout = 5000L;

            private Context hostContext;

            //取消
            private ImageView deleteButton;
            //输入框
            private EditText inputEditText;
            //提交
            private ImageView submitButton;
            //过往记录列表
            private ListView historyList;
            //数据
            private ArrayList<TipTextBean> tipItems;
            //适配器
            private HistoryAdapter historyAdapter;
            /**
             * True when buildItems found a non-empty LocalImageModel.wAddress; AddrReady ignores
             * new addresses while this is true.
             */
            private boolean hasAddress = false;
            /**
             * Created only when the failure row is tapped, so a non-null value is what lets
             * AddrReady act on a result.
             */
            private ProgressDialog progressDialog;

            @Override
            public String getScreenName() {
                return "editloacalFACT";
            }

            /**
             * Built by the no-argument Handler constructor during construction, so it is tied to
             * the main thread's looper and its messages run on the UI thread.
             */
            @SuppressLint("HandlerLeak")
            private Handler uiHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case HISTORY_FRESH:
                                            // Only acts if no address arrived within the timeout;
                                            // AddrReady with an empty string takes the failure
                                            // branch and shows the toast.
                                            if (locating) {
                                                AddrReady("");
                                            }

                                            break;
                                        case HISTORY_LOAD:
                                            // Rebuilding replaces the tipItems field with a new
                                            // list, so it must also be handed to the adapter for
                                            // click positions to keep matching the rows shown.
                                            buildItems();
                                            historyAdapter.setList(tipItems);
                                            historyAdapter.notifyDataSetChanged();
                                            break;
                                        default:
                                            break;

                                    }
                                }
                            };
            /**
             * Set when a retry starts and cleared in AddrReady, so a late timeout message does
             * nothing once an address was handled.
             */
            private boolean locating = false;

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // Paired with finishActivity in onDestroy.
                WApplication.get().addActivity(this);
                setContentView(R.layout.edit_location_layout);
                hostContext = this;
                initToolbar();

                // Rows must exist before setupListeners hands tipItems to the adapter.
                buildItems();

                initViews();

                setupListeners();
                // Registration is undone in onDestroy so GeoInfo stops calling back into a
                // destroyed activity.
                GeoInfo wGeoInfo = LocalImageModel.getInstance(hostContext).getwGeoInfo();
                wGeoInfo.enqueueAddrCallback(this);
            }

            private void initViews() {
                        submitButton = (ImageView) findViewById(R.id.submit_btn);
                        inputEditText = (EditText) findViewById(R.id.edit_input);
                        deleteButton = (ImageView) findViewById(R.id.delete_text_btn);
                        historyList = (ListView) findViewById(R.id.lv_history);
            }

            private void initToolbar() {
                        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                        setSupportActionBar(toolbar);
                        ActionBar actionBar = getSupportActionBar();
                        // No support action bar means the toolbar setup is skipped and the screen
                        // still works without it.
                        if(actionBar == null) return;
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setDisplayShowHomeEnabled(false);
                        actionBar.setDisplayShowTitleEnabled(true);
                        actionBar.setTitle(R.string.text_bottom_main_watermark);
            }


            /**
             * Builds the rows from scratch. With no address the list starts with one type 4
             * failure row; otherwise with a type 2 coordinate row and a type 2 address row.
             * History entries follow as type 3 rows that keep their index, so with an address and
             * two entries the list is coordinate, address, entry 0, entry 1.
             */
            private void buildItems() {
                        tipItems = new ArrayList<TipTextBean>();

                        // An empty address, not the coordinate, decides which branch runs, so a
                        // coordinate without an address still gives the failure row.
                        if (TextUtils.isEmpty(LocalImageModel.wAddress)) {
                                    hasAddress = false;
                                    TipTextBean tipTextBean = new TipTextBean();
                                    tipTextBean.setText(
                                                    getResources().getString(R.string.tip_location_fail));
                                    tipTextBean.setType(4);
                                    tipItems.add(tipTextBean);
                        }else{
                                    hasAddress = true;
                                    TipTextBean tipTextBean = new TipTextBean();
                                    tipTextBean.setText(LocalImageModel.wCoordinate);
                                    tipTextBean.setType(2);
                                    tipItems.add(tipTextBean);

                                    tipTextBean = new TipTextBean();
                                    tipTextBean.setText(LocalImageModel.wAddress);
                                    tipTextBean.setType(2);
                                    tipItems.add(tipTextBean);
                        }

                        ArrayList<String> historyListData = LocalImageModel
                                        .getInstance(hostContext)
                                        .getwHistoryDataLocate()
                                        .getHistoryListData();

                        int size = historyListData.size();
                        for (int i = 0; i < size; i++) {
                                    TipTextBean tipTextBean2 = new TipTextBean();
                                    tipTextBean2.setText(historyListData.get(i));
                                    tipTextBean2.setType(3);
                                    // The index lets a click reorder the matching entry in the
                                    // history store even though its row position is shifted by the
                                    // leading rows.
                                    tipTextBean2.setHistoryIndex(i);
                                    tipItems.add(tipTextBean2);
                        }

            }

            /**
             * 设置事件监听器
             */
            private void setupListeners() {
                        historyAdapter = new HistoryAdapter(this, tipItems);
                        historyList.setAdapter(historyAdapter);
                        deleteButton.setOnClickListener(this);
                        submitButton.setOnClickListener(this);
                        // Focus goes to the input so the user can type a location at once.
                        inputEditText.requestFocus();

                        historyList.setOnItemClickListener(new OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                                TipTextBean tipTextBean = tipItems.get(position);
                                                if (tipTextBean.getType() == 4) {// 获取地理失败，需要用户重现获取地址信息

                                                            // A retry only shows a dialog and arms the timeout;
                                                            // the address itself is expected through AddrReady
                                                            // from GeoInfo.
                                                            String getting = hostContext
                                                                            .getString(R.string.getting_location);
                                                            progressDialog = ProgressDialog
                                                                            .show(hostContext, "", getting);
                                                            progressDialog.setCanceledOnTouchOutside(false);
                                                            // Cancelling the dialog does not clear
                                                            // progressDialog or locating, so the timeout or a
                                                            // later AddrReady still runs.
                                                            progressDialog.setCancelable(true);
                                                            progressDialog.show();
                                                            locating= true;
                                                            uiHandler.sendEmptyMessageDelayed(
                                                                            HISTORY_FRESH,
                                                                            GetAddress_msTimeout);
                                                            // Returning keeps the failure row's tip text from
                                                            // being used as the location.
                                                            return;
                                                }

                                                if (tipTextBean.getType() == 3) {// 点击的是历史数据，要将该数据置顶

                                                            LocalImageModel
                                                                            .getInstance(hostContext)
                                                                            .getwHistoryDataLocate()
                                                                            .setHistoryToFirst(
                                                                                            tipTextBean.getHistoryIndex());
                                                }

                                                // An empty text leaves the screen open, though a
                                                // history row has already been moved to the front by
                                                // then.
                                                String text = tipTextBean.getText();
                                                if (TextUtils.isEmpty(text)) {
                                                            return;
                                                }
                                                // Writes into the shared EditModel element, which is
                                                // only valid until onDestroy clears it.
                                                EditModel.element.getItemBaseTP().getGeoItem().text = text;
                                                EditModel.element.setNeedRefresh(true);
                                                TemplateData.instance().addHistoryTemplate(EditModel.wmTemplate);
                                                setResult(4002);

                                                finish();
                                                overridePendingTransition(R.anim.base_stay_orig,
                                                                R.anim.base_stay_orig);
                                    }
                        });
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                        // Only the key-down half finishes the screen; the event is still passed on
                        // so the framework sees both halves.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                                    setResult(4001);
                                    finish();
                                    overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
                        }
                        return super.dispatchKeyEvent(event);
            }

            @Override
            public void onClick(View v) {
                        switch (v.getId()) {
                        case R.id.delete_text_btn:
                                    inputEditText.setText("");
                                    break;
                        case R.id.submit_btn:
                                    // An empty input leaves the screen open and writes nothing.
                                    String input = inputEditText.getText().toString();
                                    if (TextUtils.isEmpty(input)) {
                                                break;
                                    }

                                    // Appends the typed text to the history list itself; it is
                                    // written out when onDestroy calls save.
                                    LocalImageModel
                                                    .getInstance(hostContext)
                                                    .getwHistoryDataLocate()
                                                    .getHistoryListData()
                                                    .add(input);
                                    EditModel.element.getItemBaseTP().getGeoItem().text = input;
                                    EditModel.element.setNeedRefresh(true);
                                    TemplateData.instance().addHistoryTemplate(EditModel.wmTemplate);
                                    setResult(4002);
                                    finish();
                                    overridePendingTransition(R.anim.base_stay_orig,
                                                    R.anim.base_stay_orig);
                                    break;
                        default:
                                    break;
                        }
            }

            @Override
            public void onDestroy() {
                        // Clears the shared edit state; the accepting paths use it before finish,
                        // so they are done with it by now.
                        EditModel.wmTemplate = null;
                        EditModel.element = null;
                        // History changes from clicks and submits are only kept through this save.
                        LocalImageModel.getInstance(hostContext).getwHistoryDataLocate().save();
                        GeoInfo wGeoInfo = LocalImageModel.getInstance(hostContext).getwGeoInfo();
                        wGeoInfo.dequeueAddrCallback(this);
                        uiHandler.removeCallbacksAndMessages(null);
                        if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                        }
                        WApplication.get().finishActivity(this);
                        super.onDestroy();
            }

            @Override
            public void AddrReady(String wAddress) {
                        // Cancels a pending timeout so a result that arrives in time is not
                        // followed by a false failure toast.
                        uiHandler.removeMessages(HISTORY_FRESH);

                        locating =false;
                        // Acts only when the list had no address and a retry dialog was made.
                        // Example: the failure row is tapped at 0 ms and an address arrives at
                        // 2000 ms, so the timeout is removed, the dialog closes, wAddress is
                        // stored and HISTORY_LOAD rebuilds the list with coordinate and address
                        // rows.
                        if (!hasAddress) {
                                    if (progressDialog != null) {
                                                if (!hasAddress && progressDialog != null
                                                                && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                }

                                                if (!hasAddress) {
                                                            if (TextUtils.isEmpty(wAddress)) {
                                                                        Toast.makeText(hostContext,
                                                                                        R.string.tip_get_location_fail,
                                                                                        Toast.LENGTH_SHORT)
                                                                                        .show();
                                                            } else {
                                                                        // The rebuild is posted through the handler, so it
                                                                        // runs on the UI thread after this call returns.
                                                                        LocalImageModel.wAddress = wAddress;
                                                                        uiHandler.sendEmptyMessage(HISTORY_LOAD);
                                                            }
                                                }
                                    }
                        }
            }
            
            @Override
            public boolean onCreateOptionsMenu(Menu menu) {
            	// 从Menu资源中得到MenuInflater，并完成menu的创建
            	getMenuInflater().inflate(R.menu.finish_actionbar_menu, menu);
            	return super.onCreateOptionsMenu(menu);
            }
            
            /**
             * The home button and the finish menu item mirror the back key and the submit button.
             */
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
            	switch (item.getItemId()) {
            	case android.R.id.home:
            		setResult(4001);
                    finish();
                    overridePendingTransition(R.anim.base_stay_orig, R.anim.base_stay_orig);
            		break;
            	case R.id.menu_finish_actionbar:
            		String input = inputEditText.getText().toString();
                    // Returning true marks the item handled and keeps the screen open when there
                    // is no input.
                    if (TextUtils.isEmpty(input)) {
    					return true;
    				}
                    // Adds the input through the history store's own add call, not through its
                    // list as the submit button does.
                    LocalImageModel.getInstance(hostContext)
                    .getwHistoryDataLocate()
                    .add(input);
                    EditModel.element.getItemBaseTP().getGeoItem().text = input;
                    EditModel.element.setNeedRefresh(true);
                    TemplateData.instance().addHistoryTemplate(EditModel.wmTemplate);
                    setResult(4002);
                    finish();
                    overridePendingTransition(R.anim.base_stay_orig,
                                    R.anim.base_stay_orig);
            		break;
            	default:
            		break;
            	}
            	return super.onOptionsItemSelected(item);
            }
}
