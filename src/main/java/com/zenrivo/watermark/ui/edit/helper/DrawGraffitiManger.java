/*
 * Manages graffiti template layers drawn onto an edit bitmap. It adds layers and gives one of them
 * focus, draws their element groups with edit controls, hit-tests touches and removes layers. A
 * layer is added to both layerDataList and templateList. The removal methods here take it out of
 * both lists, post its recycle() to the user-thread handler and clear curTemplateLayer.
 * dispatchTouchEvent works only while curTemplateLayer is set, and it converts raw touch
 * coordinates to layer space using templateLayerOffX and templateLayerOffY.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.bean.EditType;
import com.zenrivo.watermark.model.EditModel;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.util.ArrayList;

public class DrawGraffitiManger extends BaseDrawManger {

	
	
	/**
	 * 图片编辑处理类
	 */
	public DrawGraffitiManger(){
		super();
		templateList = new ArrayList<TemplateLayer>();
	}

	@Override
	public void addTemplateLayer(TemplateLayer tpLayer,boolean isPositionChoose) {
		if (curTemplateLayer != null) {
			curTemplateLayer.setEditing(false);
		}

		
		layerDataList.add(tpLayer);
		
		templateList.add(tpLayer);
		

		tpLayer.setEditing(true);
		tpLayer.setModify(isPositionChoose);

		curTemplateLayer = tpLayer;
		//用于双击的模板处理
		EditModel.wTpOnlyForWKTemplate = tpLayer;
	}
	
	/**
	 * Adds the layer without giving it focus: the old layer stops editing, but curTemplateLayer
	 * still points to it.
	 */
	public void addTemplateLayerNoFource(final TemplateLayer tpLayer){
		if (curTemplateLayer != null) {
			curTemplateLayer.setEditing(false);
		}
		
		layerDataList.add(tpLayer);
		
		templateList.add(tpLayer);
	}
	
	/**
	 * 在每个组的按钮位置绘制按钮图片
	 * @param canvasForEdit
	 * @param groups
	 * @param buttonBitmap
	 */
	public final void drawButtonBitmaps(Canvas canvasForEdit,ArrayList<EltGroup> groups,Bitmap buttonBitmap){
		// Each button is centered on entries 0 and 1 of the group's button-center array, so a 40
		// px wide bitmap at center x 200 starts at x 180.
		for (EltGroup group : groups) {
			canvasForEdit.drawBitmap(buttonBitmap,
					group.getwDesBtnCenter()[0] - buttonBitmap.getWidth() / 2,
					group.getwDesBtnCenter()[1] - buttonBitmap.getHeight() / 2, null);
		}
	}
	
	public final void drawGroups(ArrayList<EltGroup> groups, final Bitmap bitmapForEdit,Bitmap buttonBitmap,Bitmap rotateBitmap,boolean isEditStatus,boolean showTemplateEditArea){
		
		Canvas canvasForEdit = new Canvas(bitmapForEdit);
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvasForEdit.setDrawFilter(drawFilter);
		
		for (EltGroup group : groups) {	
			if (group == null) {
				continue;
			}
			canvasForEdit.drawBitmap(group.getDrawBitmap(), group.getwMatrix(), null);
			
			// Outside edit status only the group bitmaps are drawn; outlines and control buttons
			// appear only while editing.
			if(!isEditStatus){
				continue;
			}
			
			TemplateUtils.drawRoundRect(canvasForEdit, group.getwDes());
			//绘制控制点item
			drawButtonBitmaps(canvasForEdit, groups, buttonBitmap);
			
			// The rotate button sits at entries 4 and 5 of the button-center array.
			if(group.isCanRotate() || group.isCanScale()){
				canvasForEdit.drawBitmap(rotateBitmap, group.getwDesBtnCenter()[4] - rotateBitmap.getWidth() / 2,
						group.getwDesBtnCenter()[5] - rotateBitmap.getHeight() / 2, null);
			}
				
		}
	}
	
	/**
	 * select the editable text element under the touch point
	 * @param curTemplateLayer
	 * @param touchX
	 * @param touchY
	 * @return
	 */
	public final boolean selectEditableElement(final TemplateLayer curTemplateLayer,float touchX,float touchY){
		for (EltGroup group : curTemplateLayer.getEltGrouplist()) {
			if(group == null){
				continue;
			}
			for (TElement element : group.getGroupList()) {
				if(element == null){
					continue;
				}
				// Only type-1 items with an editable text item qualify; the first hit becomes
				// EditModel.element, so earlier groups win where areas overlap.
				if (element.getItemBaseTP().getType() == 1 
						&& element.getItemBaseTP().getTextItem().isEidtable()
						&& element.isTranslateEvent(touchX, touchY)) {
					EditModel.element = element;				
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * 直接删除
	 */
	public void deleteTemplateLayer(TemplateLayer curTemplateLayer) {
		EditModel.getInstance(WApplication.wApplication).deleteTemplate(curTemplateLayer, EditType.EDIT_PAINT);
	}
	
	public void deleteTemplateLayerNoBatch(final TemplateLayer curTemplateLayer) {
		// Batch-added layers are only hidden and unfocused and stay in both lists.
		if(curTemplateLayer.isAddByBatchModel()){
			curTemplateLayer.setVisiable(false);
			curTemplateLayer.setEditing(false);	
		}else{
			layerDataList.remove(curTemplateLayer);
			templateList.remove(curTemplateLayer);
			
			AsynchronousHandler.handlerUserThread().post(new Runnable() {
				@Override
				public void run() {
					curTemplateLayer.recycle();								
				}
			});	
		}
		
		this.curTemplateLayer = null;			
	}

	@Override
	public void deleteTemplateLayerUseByBatch(String tpName) {
		// Only the first name match is removed; the break right after the removal stops the
		// for-each before it advances over the changed list.
		for (final TemplateLayer item : templateList) {
			if(item.getwMTemplate().getName().equals(tpName)){
				layerDataList.remove(item);
				templateList.remove(item);
				AsynchronousHandler.handlerUserThread().post(new Runnable() {
					@Override
					public void run() {
						item.recycle();			
					}
				});								
				curTemplateLayer = null;	
				
				break;
			}
		}
	}

	@Override
	public void deleteTemplateLayerUseByEditModel(final TemplateLayer curTemplateLayer) {
		layerDataList.remove(curTemplateLayer);
		templateList.remove(curTemplateLayer);
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				curTemplateLayer.recycle();			
			}
		});
		this.curTemplateLayer = null;	
		// Unlike the other removals here, this one also resets the editor to the main edit type.
		EditModel.editType = EditType.EDIT_MAIN;
	}

	/**
	 * 检查并标记当前模板
	 * @param curTemplateLayer
	 * @param touchX
	 * @param touchY
	 */
	public boolean getFouceOnTemplate(TemplateLayer curTemplateLayer, float touchX,
			float touchY) {
		
		float x = touchX - templateLayerOffX;
		float y = touchY - templateLayerOffY;
		
		// A hit also marks the current edit data as needing save; a miss unfocuses the layer but
		// leaves curTemplateLayer unchanged.
		if (curTemplateLayer.isClickOnArea(x, y)) {
			EditModel.getInstance(WApplication.wApplication).getCurEditData().setNeedSave(true);
			curTemplateLayer.setEditing(true);
			curTemplateLayer.setModify(true);
			this.curTemplateLayer = curTemplateLayer;
			return true;
		}
		
		//not focus
		curTemplateLayer.setEditing(false);
		
		return false;
	}


	@Override
	public void drawTemplate(TemplateLayer tpLayer, final Bitmap bitmapForEdit,boolean showTemplateEditArea) {
		if (!bitmapsLoaded) {
			initBitmap();
		}
		drawGroups(tpLayer.getEltGrouplist(), bitmapForEdit,chanceIcon,rotateIcon,tpLayer.isEditing(),showTemplateEditArea);
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 如果当前场景没有能选中的模板，或组项 则 返回false

		int action = event.getAction();
		float tlX = event.getX() - templateLayerOffX;
		float tlY = event.getY() - templateLayerOffY;

		if (curTemplateLayer == null ) {
			return false;
		}
		
		
		// Deleting needs both ends of the tap on the close area: ACTION_DOWN arms needsRedraw and
		// only an armed ACTION_UP deletes; the event is consumed either way.
		if (curTemplateLayer.isClickClose(tlX, tlY)) {
			if (action == MotionEvent.ACTION_DOWN) {
				needsRedraw = true;
			} else if (action == MotionEvent.ACTION_UP && needsRedraw) {
				needsRedraw = false;
				deleteTemplateLayer(curTemplateLayer);
				
				WApplication.get().getAnalyticsHelper().onEvent("edit", "delscrawl");
			}		
			
			return true;
		}
		// groupIndex must be a valid index into the layer's group list.
		return ((EltGroup)curTemplateLayer.getEltGrouplist().get(curTemplateLayer.groupIndex)).dispatchTouchEvent(tlX, tlY, action);
	}

}
