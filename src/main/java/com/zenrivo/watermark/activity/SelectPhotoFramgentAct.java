/*
 * Shows the device's photos in a grid with headers, lets the user toggle photos into a selection,
 * switch folders from a dropdown popup, take a camera photo and continue to editing.
 * LocalImageModel is the shared singleton behind the photo list, folder list, selection and scan
 * state. This activity registers as its callback and posts each callback to handler4, so adapter
 * and selection-bar updates run on the thread that created the handler. A progress dialog is shown
 * from a scan or folder change until the scan state reports completion. onDestroy deregisters,
 * drops pending messages and empties the selection without notifying.
 */
package com.zenrivo.watermark.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.activity.helper.SelectPhotoFragmentActHelper;
import com.zenrivo.watermark.adapter.GridViewHeadAdapter;
import com.zenrivo.watermark.adapter.PopupListAdapter;
import com.zenrivo.watermark.bean.MessageData;
import com.zenrivo.watermark.bean.PhotosBean;
import com.zenrivo.watermark.model.LocalImageModel;
import com.zenrivo.watermark.ui.PhotoSelectSimpleUi;
import com.zenrivo.watermark.utility.FileUtil;
import com.zenrivo.watermark.utility.PermissionsUtil;
import com.zenrivo.watermark.utility.Utility;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.List;

/**
 * Lint check suppressed because the action bar view and the popup content are inflated with a null
 * parent.
 */
@SuppressLint("InflateParams")
public class SelectPhotoFramgentAct extends BaseActivity implements LocalImageModel.LocalImageModelCallback {

    // opened context
    public Context context = null;
    // photos Grid View
    public StickyGridHeadersGridView photoGridView = null;
    /**
     * Built lazily on the first scan-completion message; later completions only swap its list.
     */
    public GridViewHeadAdapter<PhotosBean> photoAdapter = null;
    /**
     * Selection bar that is refreshed for change types 1, 2 and 4 in handler4.
     */
    public PhotoSelectSimpleUi photoSelectUi = null;

    // camera button,select button,edit button
    public LinearLayout cameraButton = null; // use after ,calling camera
    
    /**
     * Created on the first camera tap. While it is still null, onRequestPermissionsResult ignores
     * results.
     */
    public PermissionsUtil permissionsUtil;

    // in Action bar
    public View actionBarView = null;
    public ImageView homeUpButton = null;

    public LinearLayout categoryButton = null;
    public LinearLayout nextButton = null;

    public TextView categoryText = null;
    /**
     * Shows the up arrow while the folder popup is open and is reset to the down arrow by the
     * popup's dismiss listener.
     */
    public ImageView arrowImage = null;

    // popup window
    public PopupWindow folderPopup = null;
    public ListView folderListView = null;
    /**
     * Starts with a null list and is filled with folder names in scanSuccess.
     */
    public PopupListAdapter folderAdapter = null;

    // popup window global var.
    public int popupWidth;

    // progress dialog
    public ProgressDialog progressDialog = null;
    /**
     * State codes accepted by setProgressVisible; any other value does nothing.
     */
    public static final int PROGRESS_SHOW = 0;
    public static final int PROGRESS_HIDE = 1;

    /**
     * Handler message index of images
     */
    @SuppressLint("HandlerLeak")
    public Handler handler4 = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Sent by scanSuccess. The first time, the adapter is created with the width for 4
            // columns; after that, only its list is replaced and redrawn.
            case 1010:
                // scan completed
                if (photoAdapter == null) {
                    photoAdapter = new GridViewHeadAdapter<PhotosBean>(context, LocalImageModel.getInstance(context)
                            .getAllList(), R.layout.header_select_photo, R.layout.item_select_photo,
                            calculateColumnWidth(4), photoGridView, true);
                    photoGridView.setAdapter(photoAdapter);
                } else {
                    photoAdapter.setList(LocalImageModel.getInstance(context).getAllList());
                    photoAdapter.notifyDataSetChanged();
                }
                // Hides the progress dialog once the model's scan state has reached 2.
                updateScanState();
                break;
            // Sent by onResume when the model has flagged the list for refresh; it does nothing
            // before the adapter exists.
            case 1008:
                // refresh the whole list
                if (photoAdapter != null) {
                    photoAdapter.notifyDataSetChanged();
                }
                break;
            // Sent by selectedPhotoListChange with a MessageData holding the change type and
            // affected positions.
            case 1009: {
                MessageData request = (MessageData) msg.obj;
                int changeType = request.changeType;

                // Types 1 and 2 both refresh the bar and redraw the given positions. Type 4
                // replaces the whole list and refreshes the bar without notifyDataSetChanged. Type
                // 3 only redraws the positions. Other types are ignored.
                switch (changeType) {
                case 1: {
                    photoSelectUi.refreshUi();
                    photoAdapter.updateItemView(request.position);
                    break;
                }
                case 2: {
                    photoSelectUi.refreshUi();
                    photoAdapter.updateItemView(request.position);
                    break;
                }
                case 4: {
                    // update all item
                    photoAdapter.setList(LocalImageModel.getInstance(context).getAllList());
                    photoSelectUi.refreshUi();
                    break;
                }
                case 3: {
                    photoAdapter.updateItemView(request.position);
                    break;
                }
                default:
                    break;
                }
                break;
            }
            default:
                break;
            }
        };
    };

    // click listener
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // Plain finish, with no custom transition.
            case R.id.abs_home_up:
                SelectPhotoFramgentAct.this.finish();
                break;
            case R.id.btn_category_photo:
                // Same button toggles the popup: a second tap closes it, and the dismiss listener
                // restores the down arrow.
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    arrowImage.setImageResource(R.drawable.arrow_up);
                    // The negative x offset centres the popup under the button. For example, a 624
                    // px popup and a 300 px button give -(324/2) = -162 px.
                    folderPopup.showAsDropDown(categoryButton,
                            -((popupWidth - categoryButton.getMeasuredWidth()) / 2), -WApplication.dip2px(9.5f));
                }
                break;
            case R.id.btn_camera:
            	if (permissionsUtil == null) {
            		permissionsUtil = new PermissionsUtil(SelectPhotoFramgentAct.this);
                }
                // Returns true when the camera permission is already held. Otherwise a request is
                // made with code 55, and onRequestPermissionsResult launches the camera once every
                // permission is granted.
                if (permissionsUtil.checkAndRequestPermission(
    	                new String[] {Manifest.permission.CAMERA}, 
    	                55)) {
    	        	SelectPhotoFragmentActHelper.callCameraApp(SelectPhotoFramgentAct.this);
    	        }
                break;
            case R.id.btn_next:
                // Moving on needs a non-empty selection; a null or empty list only shows a hint.
                if (LocalImageModel.getInstance(context).getSelectList() == null
                        || LocalImageModel.getInstance(context).getSelectList().size() == 0) {
                    Toast.makeText(context, R.string.text_photo_sl_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                Utility.gotoPhotoEditAct(context);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
            // A RESULT_OK result under this code closes this screen as well; other results leave
            // it open.
            case 232:
                if (resultCode == RESULT_OK) {
                    this.finish();                    
                }
            break;

        // Result of the camera app. A cancel returns without touching the model.
        case 2001:
            if (resultCode == RESULT_CANCELED) {
                // No camera photo selected
                return;
            }
            // Camera photo selected
            try {
                // A null temp path is turned into an exception so the catch below leaves silently,
                // just as it does for any other failure.
                String path = SelectPhotoFragmentActHelper.getCameraTempFile(this);
                if (path == null) {
                    throw new Exception();
                }
                // The gallery is told about the photo before the model adds it.
                FileUtil.updateGallery(SelectPhotoFragmentActHelper.getCameraPhotoPath());

                LocalImageModel.getInstance(context).addCameraPhoto(path);
                
                // After the photo is added, the view switches to the camera folder. The folder
                // name is looked up by index in the same list the popup shows, then the label is
                // set, progress is shown and that folder's data is loaded.
                int camIndex = LocalImageModel.getInstance(context).getCameraFolderIndex();
                String camName = LocalImageModel.getInstance(context).showFolderList().get(camIndex);
                
                categoryText.setText(camName);
                setProgressVisible(PROGRESS_SHOW);
                LocalImageModel.getInstance(context).chooseFolderData(camIndex);
            } catch (Exception e) {
                // Camera photo not found
                return;
            }
        break;
        default:
            break;
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set first, because every later init step reads this field.
        context = SelectPhotoFramgentAct.this;
        WApplication.get().addActivity(this);

        // register the callback for LocalImageModel
        LocalImageModel.getInstance(context).registerCallback(this);

        // The layout must be set before the init methods look up views in it.
        this.setContentView(R.layout.select_photo_fg_act);

        // initActionBar sets arrowImage, which the popup's dismiss listener uses. initFolderPopup
        // creates folderAdapter before scanImage can report success, and scanSuccess needs that
        // adapter.
        initActionBar();
        initViews();
        // Shows the progress dialog unless the model reports that the scan is already finished.
        updateScanState();
        initFolderPopup();

        LocalImageModel.getInstance(context).scanImage();
        // scan history
        LocalImageModel.getInstance(context).initHistory();
    }

    @Override
    public void onDestroy() {
        // Deregistering first stops new callbacks. Pending handler messages are then dropped, so
        // none run against a destroyed screen.
        LocalImageModel.getInstance(context).deregisterCallback(this);
        handler4.removeCallbacksAndMessages(null);
        setProgressVisible(PROGRESS_HIDE);
        // Clears the shared selection so the next opening starts empty, without sending change
        // callbacks to listeners.
        LocalImageModel.getInstance(context).deleteAllSelectedNoNotify();

        if (photoAdapter != null) {
            photoAdapter.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
    		@NonNull String[] permissions, @NonNull int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	
    	// A null helper means no camera permission request came from this activity.
    	if (permissionsUtil != null) {
			String[] permissionsDenied = permissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
			
			// An empty denied array means every requested permission was granted.
			if (permissionsDenied.length == 0) {
				// Have all request permissions
				SelectPhotoFragmentActHelper.callCameraApp(SelectPhotoFramgentAct.this);
			}
			else {
				new AlertDialog.Builder(this)
		            .setMessage(R.string.permission_to_function)
		            .setNegativeButton(R.string.cancel, null)
		            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                	// Asks again for only the denied permissions with the same code 55, so
		                	// the answer returns to this method.
		                	permissionsUtil.requestPermissions(permissionsDenied, 55);
		                }
		            })
		            .setCancelable(false)
		            .show();
			}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so each flagged change causes only one refresh.
        if (LocalImageModel.getInstance(context).isAllPhotoListNeedRefresh()) {
            LocalImageModel.getInstance(context).setAllPhotoListNeedRefresh(false);
            handler4.sendEmptyMessage(1008);
        }
    }

    @Override
    public String getScreenName() {
        return "photoFullScreenFACT";
    }

    /**
     * Model errors are not acted on here.
     */
    @Override
    public void initError(int errorCode) {

    }

    @Override
    public void scanSuccess() {
        // 成功扫描到照片以后引发的事件
        handler4.sendEmptyMessage(1010);
        // 数据刷新完毕以后更新下popup
        folderAdapter.setStringList(LocalImageModel.getInstance(context).showFolderList());
        // Folder names are replaced and redrawn directly inside the callback, while the grid
        // update goes through handler4.
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectedPhotoListChange(int changeType, int[] position) {
        // 要进行事件的转换
        Message message = new Message();
        // Wraps the change type and positions so that handler4 can apply them as message 1009.
        MessageData content = new MessageData();
        content.changeType = changeType;
        content.position = position;

        message.what = 1009;
        message.obj = content;

        handler4.sendMessage(message);
    }

    public final void initViews() {
        photoGridView = (StickyGridHeadersGridView) findViewById(R.id.gv_select);
        // add listener
        cameraButton = (LinearLayout) findViewById(R.id.btn_camera);
        photoSelectUi = (PhotoSelectSimpleUi) findViewById(R.id.photo_select_ui);

        // Headers scroll with the grid instead of pinning to the top.
        photoGridView.setAreHeadersSticky(false);

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as an index into the model's full list, so
                // the adapter must hold the same list in the same order.
                PhotosBean bean = (PhotosBean) LocalImageModel.getInstance(context).getAllList().get(position);
                if (bean.isSelectedInMade()) {
                    // 删除选中的项
                    LocalImageModel.getInstance(context).removeSelectedItem(bean);
                } else {
                    // add selected
                    LocalImageModel.getInstance(context).setOwner((Activity) context).addSelectedItem(bean);
                }

                // Redraws only the tapped cell's mark at once; a view with no holder tag is left
                // as it is.
                GridViewHeadAdapter.ViewHolder holder = (GridViewHeadAdapter.ViewHolder) view.getTag();
                if (holder != null) {
                    holder.button.setBackgroundResource(bean.isSelectedInMade() ? R.drawable.photo_mark_selected_red_bg
                            : R.drawable.photo_mask_red_sl_btn);
                }
            }
        });

        // 初始化事件
        cameraButton.setOnClickListener(clickListener);
    }

    public int calculateColumnWidth(int columnSize) {
        // 进行动态计算，通过列数、屏幕宽度和空隙进行计算
        int space = context.getResources().getDimensionPixelSize(R.dimen.gridview_space);
        // Fits the given number of columns plus one gap per column and one extra gap. For example,
        // a width of 1080 px, a 8 px space and 4 columns give (1080 - 5 × 8) / 4 = 260 px.
        return (WApplication.WIDTH - (columnSize + 1) * space) / columnSize;
    }

    /**
     * 设置进度条是否可见
     * 
     * @param stateCode 进度条状态码，可见或不可见
     */
    public final void setProgressVisible(int stateCode) {
        switch (stateCode) {
        case PROGRESS_SHOW:
            // The dialog is created once and reused; later calls only show it again.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, "", context.getString(R.string.tip_photo_handle));
            }
            progressDialog.show();
            break;
        case PROGRESS_HIDE:
            // Hiding is skipped when the dialog was never created or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 初始化ActionBar的设置
     */
    public final void initActionBar() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            // The stock title and home items are turned off so that only the inflated custom view
            // fills the bar.
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }

        actionBarView = LayoutInflater.from(context).inflate(R.layout.abs__action_bar_select, null);
        homeUpButton = (ImageView) actionBarView.findViewById(R.id.abs_home_up);
        categoryButton = (LinearLayout) actionBarView.findViewById(R.id.btn_category_photo);
        nextButton = (LinearLayout) actionBarView.findViewById(R.id.btn_next);
        categoryText = (TextView) actionBarView.findViewById(R.id.tv_category_photo);
        arrowImage = (ImageView) actionBarView.findViewById(R.id.img_arrow);

        // 设置监听器
        homeUpButton.setOnClickListener(clickListener);
        categoryButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);

        if (bar != null) {
            bar.setCustomView(actionBarView);
        }

        LocalImageModel model = LocalImageModel.getInstance(context);
        List<String> stringList = model.showFolderList();
        if (stringList != null && stringList.size() > 0) {
            // An index of -1 leaves the label with its layout text; otherwise it shows the folder
            // last displayed by the model.
            if (model.wLastShowFolderIndex != -1) {
                categoryText.setText(stringList.get(model.wLastShowFolderIndex));
            }
        }
    }

    /**
     * 根据扫描状态显示或隐藏进度条
     */
    public final void updateScanState() {
        // States 0 and 1 keep the dialog up, and only state 2 hides it.
        switch (LocalImageModel.getInstance(context).getScanImageState()) {
        case 0:
            setProgressVisible(PROGRESS_SHOW);
            break;
        case 1:
            setProgressVisible(PROGRESS_SHOW);
            break;
        case 2:
            setProgressVisible(PROGRESS_HIDE);
            break;
        default:
            break;
        }
    }

    public final void initFolderPopup() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 初始化 this View
        View popView = li.inflate(R.layout.select_category_popupwindow, null);
        // 初始化 subView
        folderListView = (ListView) popView.findViewById(R.id.lv_popup_list);

        folderPopup = new PopupWindow(popView);
        // Focusable, together with a background and outside touches, lets a tap outside the popup
        // close it.
        folderPopup.setFocusable(true);
        // 设置宽度
        popupWidth = WApplication.dip2px(208f);
        folderPopup.setWidth(popupWidth);
        // 设置高度
        folderPopup.setHeight(WApplication.dip2px(340f));
        // 设置背景
        folderPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_black_bg));
        // 设置可触摸
        folderPopup.setOutsideTouchable(true);
        // Runs on every close, whether by toggle, outside touch or folder pick, so the arrow
        // always points down again.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                arrowImage.setImageResource(R.drawable.arrow_down);
            }
        });

        // 新建适配器
        folderAdapter = new PopupListAdapter(context, null);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the model's folder list, which is the same list scanSuccess
                // gave the adapter. The dialog then stays up until the scan state reaches 2.
                List<String> stringList = LocalImageModel.getInstance(context).showFolderList();
                categoryText.setText(stringList.get(position));
                folderPopup.dismiss();
                setProgressVisible(PROGRESS_SHOW);
                LocalImageModel.getInstance(context).chooseFolderData(position);
            }
        });
    }
}
