/*
 * Manages watermark template layers drawn onto an edit bitmap. It adds layers and focuses them,
 * and draws their groups with alpha, outlines, control buttons and a color panel. It also turns
 * taps on elements into handler messages and removes layers one at a time, by name or all at once.
 * Layers are kept in both layerDataList and templateList. Most removals post each dropped layer's
 * recycle() to the user-thread handler, but removeTemplate only unlinks the layer, and the NoBatch
 * variants just hide batch-added layers. getFouceOnTemplate picks curTemplateLayer and sets
 * editingWkTemplate. dispatchTouchEvent then reads that flag to decide whether a tap on an element
 * calls sendElementMessage.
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
import com.zenrivo.watermark.ui.ColorPanel;
import com.zenrivo.watermark.ui.edit.data.EltGroup;
import com.zenrivo.watermark.ui.edit.data.EltLinearLayout;
import com.zenrivo.watermark.ui.edit.data.TElement;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;
import com.zenrivo.watermark.utility.AsynchronousHandler;

import java.util.ArrayList;
import java.util.List;

public class DrawTemplateManger extends BaseDrawManger {

	
	/**
	 * click time，make sure send click message
	 */
	public long downTime = 0;
	/**
	 * Raw position of the last ACTION_DOWN. It is kept unshifted because it is compared with the
	 * raw ACTION_UP position.
	 */
	public float downX;  
	public float downY;
	
	/**
	 * Corners of the shared border used when a layer has several groups. They are built once, from
	 * imageWidth and imageHeight at first use.
	 */
	public float[] linePoints;
	
	/**
	 * Snapshot of templateList's size, updated only by setCurCount.
	 */
	public int layerCount = 0;
	
	/**
	 * True only when the layer just focused was already the stored double-click target; only then
	 * does a tap on an element send a message.
	 */
	public boolean editingWkTemplate = false;
	
	/**
	 * 图片编辑处理类
	 */
	public DrawTemplateManger(){
		super();
		templateList = new ArrayList<TemplateLayer>();
	}

	@Override
	public void addTemplateLayer(final TemplateLayer thf,final boolean isWKTemplate) {
		if (curTemplateLayer != null) {
			curTemplateLayer.setEditing(false);
		}
		
		layerDataList.add(thf);
		
		templateList.add(thf);
		
		// isWKTemplate is passed to setModify, and the new layer becomes both curTemplateLayer and
		// EditModel.wTpOnlyForWKTemplate.
		thf.setEditing(true);
		thf.setModify(isWKTemplate);

		curTemplateLayer = thf;
		
		//用于双击的模板处理
		EditModel.wTpOnlyForWKTemplate = thf;
	}
	
	/**
	 * Adds the layer without giving it focus: the old layer stops editing, but curTemplateLayer
	 * still points to it.
	 */
	public void addTemplateLayerNoFource(final TemplateLayer thf){
		if (curTemplateLayer != null) {
			curTemplateLayer.setEditing(false);
		}
		
		layerDataList.add(thf);
		
		templateList.add(thf);
	}
	

	public final void drawSelectionBorder(Canvas canvasForEdit, ArrayList<EltGroup> groups, Bitmap buttonBitmap) {
		// With several groups, one border inset 20 px from the image edges is drawn with the
		// button at its top-left corner. For a 1000 by 800 image its corners are (20,20),
		// (980,20), (980,780) and (20,780). With a single group, that group's own outline and
		// button are drawn instead.
		if (groups.size() > 1) {
			if (linePoints == null) {
				linePoints = new float[]{20, 20, imageWidth - 20, 20, imageWidth - 20, imageHeight - 20, 20, imageHeight - 20};
			}
			TemplateUtils.drawRoundRectFullLine(canvasForEdit, linePoints);
			canvasForEdit.drawBitmap(buttonBitmap, 20 - buttonBitmap.getWidth() / 2, 20 - buttonBitmap.getHeight() / 2, null);
		} else {
			for (TElement group : groups) {
				TemplateUtils.drawRoundRectFullLine(canvasForEdit, group.getwDes());
				canvasForEdit.drawBitmap(buttonBitmap, group.getwDesBtnCenter()[0] - buttonBitmap.getWidth() / 2,
						group.getwDesBtnCenter()[1] - buttonBitmap.getHeight() / 2, null);
			}
		}
	}


	
	public final void drawGroups(ArrayList<EltGroup> groups, final int alpha,final Bitmap bitmapForEdit,Bitmap chanceBitmap,Bitmap changeColorBitmap,Bitmap rotateBitmap,boolean isEditStatus,boolean showTemplateEditArea){
		
		Canvas canvasForEdit = new Canvas(bitmapForEdit);
		PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvasForEdit.setDrawFilter(drawFilter);
		// Every group bitmap is drawn through this paint, so the layer's alpha applies to all of
		// them.
		Paint alphaPaint = new Paint();
		alphaPaint.setAlpha(alpha);
		
		for (EltGroup group : groups) {		

			// The panel is created and stored on the group the first time it is needed, so its
			// current index, which selects the bitmap variant, persists across redraws.
			ColorPanel panel = group.getColorPanel();
			if(panel == null){
				panel = new ColorPanel();
				group.setColorPanel(panel);
			}
				
			canvasForEdit.drawBitmap(group.getDrawBitmap(panel.getCurrentIndex()), group.getwMatrix(), alphaPaint);
			
			if(!isEditStatus){
				continue;
			}			
			
			//是否需要绘制边线
			if(showTemplateEditArea){
				// Edit outlines are drawn only around elements that are editable or have type code
				// 7.
				for (TElement element : group.getGroupList()) {
					
					if(element == null){
						continue;
					}
					
					if(element.isCanEdit() || element.getItemBaseTP().getType() == 7){
						TemplateUtils.drawElement(canvasForEdit,element);
					}					
				}
			}
			if (groups.size() > 1) {
				// Each group's outline is pushed 5 px outward: the first corner moves left and up,
				// the second right and up, the third right and down, the fourth left and down. A
				// group holding a single text element gets no such outline.
				float[] _desc = {group.getwDes()[0] - 5, group.getwDes()[1] - 5, group.getwDes()[2] + 5, group.getwDes()[3] - 5,group.getwDes()[4] + 5, group.getwDes()[5] + 5, group.getwDes()[6] - 5, group.getwDes()[7] + 5};
				if (!(group.getGroupList().size() == 1 && group.getGroupList().get(0).getItemBaseTP().getTextItem() != null)) {
					TemplateUtils.drawRoundRect(canvasForEdit, _desc);
				}
			}
			drawSelectionBorder(canvasForEdit, groups, chanceBitmap);
			float[] btns = group.getwDesBtnCenter();
			
			// Button centers come in pairs in btns: entries 4 and 5 place the rotate button, and 2
			// and 3 place the color button.
			if(group.isCanRotate() || group.isCanScale()){
				canvasForEdit.drawBitmap(rotateBitmap, btns[4] - rotateBitmap.getWidth() / 2, btns[5] - rotateBitmap.getHeight() / 2, null);
			}
			
			if(group.isCanChangeColor()){
				canvasForEdit.drawBitmap(changeColorBitmap, btns[2] - changeColorBitmap.getWidth() / 2, btns[3] - changeColorBitmap.getHeight() / 2, null);
				
				if(group.isShowColorPanel()){
					List<Integer> colors = group.getColors();
					if(colors != null && colors.size() > 0){
						// The panel shows at most three colors, so five colors give a segment of 3
						// and two give 2. It is drawn around the color button's center.
						int segmentIndex = colors.size() >= 3 ? 3 : colors.size();
						panel.setRadius(TElement.PANNEL_CIRCLE_RADIUS);
						panel.setSize(TElement.PANNEL_CIRCLE_DISTANCE);
						List<Integer> colorSegment = colors.subList(0, segmentIndex);
						panel.setColors(colors.subList(0, segmentIndex));
						panel.draw(canvasForEdit,new float[]{btns[2],btns[3]});
					}					
				}
			}
		}
	}
		
	/**
	 * select the editable element under the touch point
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
				// Elements that are neither editable nor type 7 are skipped. A type-7 element is
				// cast to EltLinearLayout and its editable children are hit-tested instead of it.
				// The first hit sets EditModel.element and EditModel.wmTemplate.
				if (!(element.isCanEdit() || element.getItemBaseTP().getType() == 7)) {
					continue;
				}
                if(element.getItemBaseTP().getType() == 7){
                	EltLinearLayout ll = (EltLinearLayout) element;
                	for (TElement element2 : ll.getGroupList()) {
                		if (element2.isCanEdit() && element2.isTranslateEvent(touchX, touchY)) {
        					EditModel.element = element2;	
        					
        					//点击边框，设置模板名称
        					EditModel.wmTemplate = curTemplateLayer.getwMTemplate();
        					
        					return true;
        				}
					}
                }else {
                	if (element.isTranslateEvent(touchX, touchY)) {
    					EditModel.element = element;	
    					
    					//点击边框，设置模板名称
    					EditModel.wmTemplate = curTemplateLayer.getwMTemplate();
    					
    					return true;
    				}
				}				
			}
		}
		return false;
	}
	/**
	 * 批量删除
	 */
	public void deleteAllTP(){
		// Focus is dropped first. Each layer then leaves layerDataList and gets a posted
		// recycle(), and templateList is cleared only after the loop, since changing it during the
		// for-each would break the iteration.
		curTemplateLayer = null;		
		if(templateList!=null){
			for (final TemplateLayer tlayer : templateList) {
				layerDataList.remove(tlayer);				
				AsynchronousHandler.handlerUserThread().post(new Runnable() {
					@Override
					public void run() {
						tlayer.recycle();								
					}
				});			
			}	
			templateList.clear();
		}
	}
	
	public void deleteAllTPNoBatch(){
		curTemplateLayer = null;		
		
		if(templateList!=null){
			// Layers to drop are collected and unlinked after the loop because templateList must
			// not change while the for-each walks it.
			final ArrayList<TemplateLayer> removeList = new ArrayList<TemplateLayer>();
			
			for (final TemplateLayer tlayer : templateList) {
				if(tlayer.isAddByBatchModel()){
					tlayer.setVisiable(false);
					tlayer.setEditing(false);					
				}else{
					removeList.add(tlayer);	
					
					layerDataList.remove(tlayer);				
					AsynchronousHandler.handlerUserThread().post(new Runnable() {
						@Override
						public void run() {
							tlayer.recycle();								
						}
					});					
				}									
			}	
			
			for (TemplateLayer tlayer : removeList) {
				layerDataList.remove(tlayer);	
				templateList.remove(tlayer);	
			}		
		}
	}
	

	/**
	 * 直接删除
	 */
	public void deleteTemplateLayer(TemplateLayer curTemplateLayer) {				
		// Removal goes through EditModel under the watermark edit type rather than editing this
		// manager's lists directly.
		EditModel.getInstance(WApplication.wApplication).deleteTemplate(curTemplateLayer, EditType.EDIT_WATERMARK);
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
		// Only the first name match is removed; the break right after the removal keeps the
		// for-each from advancing over the changed list.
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
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 如果当前场景没有能选中的模板，或组项 则 返回false		
		int action = event.getAction();
		float tlX = event.getX() - templateLayerOffX;
		float tlY = event.getY() - templateLayerOffY;

		if (curTemplateLayer == null) {
			return false;
		}

		// Deleting needs both ends of the tap on the close area: ACTION_DOWN arms needsRedraw and
		// only an armed ACTION_UP deletes. The event is consumed either way.
		if (curTemplateLayer.isClickClose(tlX, tlY)) {
			if (action == MotionEvent.ACTION_DOWN) {
				needsRedraw = true;
			} else if (action == MotionEvent.ACTION_UP && needsRedraw) {
				needsRedraw = false;
				deleteTemplateLayer(curTemplateLayer);
				
				WApplication.get().getAnalyticsHelper().onEvent("edit", "delmark");

			}			
			return true;
		}

		if (action == MotionEvent.ACTION_DOWN) {

			downX = event.getX();  
	        downY = event.getY();
	        
            // A down is tracked as a possible tap only when it lands on an editable element.
            if(selectEditableElement(curTemplateLayer,tlX,tlY)){
            	downTime = System.currentTimeMillis();
            	isTouchActive = true;
            }
		}else if(isTouchActive && action == MotionEvent.ACTION_UP){
            //点击开启编辑对话框
            float currentX = event.getX();  
            float currentY = event.getY();  
            // It is a tap only if the finger moved less than 8 px on both axes. A down at
            // (100,100) and an up at (105,103) qualifies, but an up at (110,100) does not. A
            // qualifying tap sends a message only when editingWkTemplate is set; otherwise
            // EditModel.element is cleared.
            if(downTime != 0 && Math.abs(currentX-downX) < 8 && Math.abs(currentY-downY) < 8){  
            	isTouchActive = false;
            	
            	if(editingWkTemplate){
            		sendElementMessage();
            	}else{
            		EditModel.element = null;
            	}               
            }else{
            	EditModel.element = null;
            }  		
		}	

		// The group at groupIndex gets the event only when that index lies within the group list;
		// otherwise the event is still reported as handled.
		if(curTemplateLayer.getEltGrouplist().size() > curTemplateLayer.groupIndex){
			return ((EltGroup)curTemplateLayer.getEltGrouplist().get(curTemplateLayer.groupIndex)).dispatchTouchEvent(tlX, tlY, action);
		}
		
		return true;
	}


	@Override
	public void drawTemplate(TemplateLayer tpLayer, Bitmap bitmapForEdit,boolean showTemplateEditArea) {
		if (!bitmapsLoaded) {
			initBitmap();
		}					
		
		// The first item's alpha is scaled to 0–255 and truncated, so 0.5 gives 127. The template
		// needs at least one item.
		int alpha = (int) (tpLayer.getwMTemplate().getItems().get(0).getAlpha() * 255f);
		drawGroups(tpLayer.getEltGrouplist(),alpha,bitmapForEdit,chanceIcon,changeColorIcon,rotateIcon,tpLayer.isEditing(),showTemplateEditArea);
		
	}
	
	
	/**
	 * send handler message ,open different view 
	 */
	public final void sendElementMessage(){
		TElement element = EditModel.element;
		if(element == null){
			return;
		}
		// Type codes 1 and 3 send the same message; any other type sends nothing.
		switch (element.getItemBaseTP().getType()) {
		case 1:
		{
				wHandler.sendEmptyMessage(8000);  
				break;
		}					
		case 2:
		{
			wHandler.sendEmptyMessage(8017);  
			break;
		}
		case 3:
		{
			wHandler.sendEmptyMessage(8000);
			break;
		}
		case 4:
		{
			wHandler.sendEmptyMessage(8006);
			break;
		}
		}
	}
	

	/**
	 * 检查并标记当前模板
	 * @param curTemplateLayer
	 * @param touchX
	 * @param touchY
	 */
	public boolean getFouceOnTemplate(TemplateLayer curTemplateLayer, float touchX,float touchY) {
		
		float x = touchX - templateLayerOffX;
		float y = touchY - templateLayerOffY;
		
		if (curTemplateLayer.isClickOnArea(x, y)) {	
			
			//判断当前的是否为编辑状态的WKTemplate模板
			if(EditModel.wTpOnlyForWKTemplate != null && EditModel.wTpOnlyForWKTemplate.equals(curTemplateLayer)){
				editingWkTemplate = true;
			}else{
				editingWkTemplate = false;
			}	
			
			EditModel.getInstance(WApplication.wApplication).getCurEditData().setNeedSave(true);
			curTemplateLayer.setEditing(true);
			curTemplateLayer.setModify(true);
			this.curTemplateLayer = curTemplateLayer;
			//用于双击的模板处理
			EditModel.wTpOnlyForWKTemplate = curTemplateLayer;
			return true;
		}
		
		//not focus
		curTemplateLayer.setEditing(false);
		
		return false;
	}

	/**
	 * 按名找到模板，删除
	 * 
	 * @param tpName
	 * @return
	 */
	public boolean removeTemplate(String tpName) {
		// A name matches when compareTo returns zero. Focus is dropped on a match, and the first
		// matching layer is unlinked without being recycled. Returning right after the removal
		// stops the for-each from stepping on.
		if (curTemplateLayer != null
				&& curTemplateLayer.getwMTemplate().getName().compareTo(tpName) == 0) {
			curTemplateLayer = null;
		}
		
		if(templateList != null){
			for (TemplateLayer tLayer : templateList) {
				if (tLayer.getwMTemplate().getName().compareTo(tpName) == 0) {
					templateList.remove(tLayer);
					if(layerDataList != null){
						layerDataList.remove(tLayer);
					}
					return true;
				}		
			}
		}
		
		return false;
	}

	
	
	
	/**
	 * record the current number of template layers
	 */
	 public void setCurCount() {
		 // A missing list counts as zero layers.
		 if(templateList != null){
			 layerCount = templateList.size();
		 }else{
			 layerCount = 0;
		 }
	 }
	
}
