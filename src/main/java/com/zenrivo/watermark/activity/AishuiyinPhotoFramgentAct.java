/*
 * Shows the device's local photo library in a sticky-header grid and lets the user select photos,
 * then delete or share them. LocalImageModel is the shared singleton holding the library list, the
 * selection and the scan state, and this activity registers as its callback. Callbacks are turned
 * into messages on handler2: 1010 (scan finished) builds or refreshes the adapter and closes the
 * progress dialog, and 1009 (selection changed) redraws single cells or the whole grid. Grid taps
 * toggle selection in the model, and the menu acts on the model's selection list.
 */
package com.zenrivo.watermark.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.adapter.GridViewHeadAdapter;
import com.zenrivo.watermark.adapter.GridViewHeadAdapterTUKU;
import com.zenrivo.watermark.bean.MessageData;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.LocalImageModel;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class AishuiyinPhotoFramgentAct extends BaseActivity implements LocalImageModel.LocalImageModelCallback{
	/**
	 * Arguments accepted by setProgressVisible; any other value does nothing.
	 */
	public static final int PROGRESS_SHOW = 0;
	public static final int PROGRESS_DISMISS = 1;
	public Context context = null;
	public StickyGridHeadersGridView gridView = null;
	public GridViewHeadAdapter<PhotosBean> adapter = null;
	/**
	 * Created lazily on the first PROGRESS_SHOW and reused afterwards, so repeated show requests
	 * never stack dialogs.
	 */
	public ProgressDialog progressDialog = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The callback is registered before scanImage() runs, so a scan that finishes at once
		// still reaches scanSuccess.
		WApplication.get().addActivity(this);
		LocalImageModel.getInstance(context).registerCallback(this);
		setContentView(R.layout.aishuiyin_photo_fg_act);
		initToolbar();
		// The grid must exist before handler2 receives message 1010, because that branch attaches
		// the adapter to gridView.
		initGridView();
		// Checked before starting the scan, so a scan already finished earlier closes the dialog
		// instead of showing it.
		updateScanState();
		LocalImageModel.getInstance(context).scanImage();
	}
	

	
	
	/**
	 * PROGRESS_DISMISS is the last case, so leaving out its break does not fall into other code.
	 */
	public final void setProgressVisible(int msg) {
		switch (msg) {
		case PROGRESS_SHOW: {
			if (progressDialog == null)
				progressDialog = ProgressDialog.show(context,
						"",
						context.getString(R.string.tip_photo_handle));
			progressDialog.show();
			break;
		}
		case PROGRESS_DISMISS: {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
		}
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.aishuiyin_photo_abs_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		if (adapter != null)
			adapter.destroy(this);
		LocalImageModel.getInstance(context).deregisterCallback(this);
		// Dropping queued 1009/1010 messages stops them from touching the adapter after the
		// activity is gone, and dismissing the dialog keeps its window from outliving the
		// activity.
		handler2.removeCallbacksAndMessages(null);
		setProgressVisible(PROGRESS_DISMISS);
		super.onDestroy();
	};
	
	
	/**
	 * 在onCreate方法里进行初始化
	 */
	public final void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null)
            return;
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.text_photo_tuku);
    }
	
	/**
	 * Scan states 0 and 1 show the dialog and 2 closes it; any other value leaves the dialog as it
	 * is.
	 */
	public final void updateScanState() {
		int scanState = LocalImageModel.getInstance(context)
				.getScanImageState();
		switch (scanState) {
		// 扫描尚未完成时显示进度框
		case 0:
		case 1: {
			setProgressVisible(PROGRESS_SHOW);
			break;
		}
		// 扫描完成后关闭进度框
		case 2: {
			setProgressVisible(PROGRESS_DISMISS);
			break;
		}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新照片显示界面
			case 1009: {
				// changeType 11 and 12 redraw only the cells at the given positions, 13 redraws
				// the whole grid, and any other value is ignored.
				MessageData messageData = (MessageData) msg.obj;
				switch (messageData.changeType) {
				case 11:
				case 12: {
					adapter.updateItemView(messageData.position);
					break;
				}
				case 13: {
					adapter.notifyDataSetChanged();
					break;
				}
				}
				break;
			}
			// 更新完图库更新Ui
			case 1010:{
				// The first scan result creates a 4-column adapter over the model's list. Later
				// results reuse it, swapping in the fresh list and notifying it.
				if(adapter==null){
					adapter = new GridViewHeadAdapterTUKU<PhotosBean>(
							getContext(AishuiyinPhotoFramgentAct.this),
							LocalImageModel.getInstance(getContext(AishuiyinPhotoFramgentAct.this)).getTUKUList(),
							R.layout.header_select_photo,
							R.layout.item_select_photo, getColumnWidth(4),
							 getGridView(AishuiyinPhotoFramgentAct.this),
							false);
					getGridView(AishuiyinPhotoFramgentAct.this).setAdapter(getAdapter(AishuiyinPhotoFramgentAct.this));
				}else{
					getAdapter(AishuiyinPhotoFramgentAct.this).setList(LocalImageModel.getInstance(getContext(AishuiyinPhotoFramgentAct.this)).getTUKUList());
					getAdapter(AishuiyinPhotoFramgentAct.this).notifyDataSetChanged();
				}
				refreshScanState(AishuiyinPhotoFramgentAct.this);
				break;
			}
			}
		}
	};
	
	
	@Override
	public void scanSuccess() {
		handler2.sendEmptyMessage(1010);
	}
	
	@Override
	public void initError(int type) {
	}
	
	@Override
	public void selectedPhotoListChange(int changeType, int[] position) {
		Message msg = new Message();
		MessageData messageData = new MessageData();
		messageData.changeType = changeType;
		messageData.position = position;
		msg.what = 1009;
		msg.obj = messageData;
		handler2.sendMessage(msg);
	}
	
	public final void initGridView() {
		gridView = (StickyGridHeadersGridView) findViewById(R.id.gv_select);
		gridView.setAreHeadersSticky(false);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotosBean entity = (PhotosBean) LocalImageModel
						.getInstance(getContext(AishuiyinPhotoFramgentAct.this))
						.getTUKUList().get(position);
				// The new state is the inverse of the current one. Deselecting removes the entry
				// from the model's selection and selecting adds it.
				boolean select = !entity.isSelectedInTuKu();
				if (!select){
					LocalImageModel
							.getInstance(getContext(AishuiyinPhotoFramgentAct.this))
							.removeSelectedItemByTUKU(entity);
				}else{
					LocalImageModel
							.getInstance(getContext(AishuiyinPhotoFramgentAct.this))
							.addSelectedItemByTUKU(entity);
					}
                GridViewHeadAdapter.ViewHolder holder=(GridViewHeadAdapter.ViewHolder) view.getTag();
                // Only a newly selected cell gets its button background changed here, through the
                // ViewHolder stored as the view's tag.
                if(holder!=null && select){
                    holder.button.setBackgroundResource(R.drawable.photo_mark_selected_red_bg);
                }
			}

		});
	}
	
	
	public int getColumnWidth(int columnNum) {
		// Subtracts one gridview_space gap per column plus one, then splits the rest evenly. For
		// example, with WIDTH 1080, a gap of 8 and 4 columns: (1080 - 5*8) / 4 = 260.
		int width = (WApplication.WIDTH - (columnNum + 1)
				* context.getResources().getDimensionPixelSize(R.dimen.gridview_space))
				/ columnNum;
		return width;
	}
	
	
	/**
	 * Static accessors give the anonymous handler access to this activity's fields.
	 */
	public static GridViewHeadAdapter getAdapter(AishuiyinPhotoFramgentAct activity) {
		return activity.adapter;
	}
	
	public static GridViewHeadAdapter setAdapter(AishuiyinPhotoFramgentAct activity, GridViewHeadAdapter adapter) {
		activity.adapter = adapter;
		return adapter;
	}
	
	
	public static Context getContext(AishuiyinPhotoFramgentAct activity) {
		return activity.context;
	}
	
	public static StickyGridHeadersGridView getGridView(AishuiyinPhotoFramgentAct activity) {
		return activity.gridView;
	}
	
	
	public static void refreshScanState(AishuiyinPhotoFramgentAct act){
		act.updateScanState();
	}
	
	@Override
	public String getScreenName() {
		return "photoFullScreenFACT";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home: {
			finish();
			break;
		}
		case R.id.menu_deletex_actionbar: {
			// Removes the selected photos through the model; this method refreshes no views
			// itself.
			LocalImageModel.getInstance(context).deleteSelectedListByTUKU();
			break;
		}
		case R.id.menu_share_actionbar: {
			shareSelectedPhotos();
			break;
		}
		}
		// The chosen item is still passed to the superclass, whichever case ran.
		return super.onOptionsItemSelected(item);
	}
	
	
	public final void shareSelectedPhotos() {
		// Does nothing when the selection is null or empty. Otherwise it copies each selected file
		// path into the model's share list, then opens SharePhotoActivity with the flag
		// fromAishuiyinFragmentAct set.
		if(LocalImageModel.getInstance(context).getTUKUselectList()!=null && LocalImageModel.getInstance(context).getTUKUselectList().size()!=0){
			ArrayList<String> urlList = new ArrayList<String>();
			for(PhotosBean b:LocalImageModel.getInstance(context).getTUKUselectList()){
				urlList.add(b.getFilePath());
			}
			LocalImageModel.getInstance(context).setSharePhotoList(urlList);
			Intent intent = new Intent(context, SharePhotoActivity.class);
			intent.putExtra("fromAishuiyinFragmentAct", true);
			startActivity(intent);
		}
	}


}
