/*
 * Holds the editing state for one image: the layers, the three drawing managers for template, text
 * and graffiti elements, and the canvas and source image sizes. Every call goes only to the
 * managers that are non-null, so any of them can be absent. recycleBitmapOnly and
 * setCanvasAndImgSize form a pair. The first frees the bitmaps and sets hasRecycleBitmapOnly; the
 * second clears the flag and passes the sizes back to the managers. recycle drops the managers and
 * layers for good.
 */
package com.zenrivo.watermark.ui.edit.data;

import com.zenrivo.watermark.ui.edit.helper.DrawGraffitiManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTemplateManger;
import com.zenrivo.watermark.ui.edit.helper.DrawTextManger;

import java.util.ArrayList;

public class EditData {
    public ArrayList<TemplateLayer> layerDataList;
    public DrawTextManger   drawTextManger;
    public DrawGraffitiManger drawGraffitiManger;
    public DrawTemplateManger drawTemplateManger;
    public float canvasWidth,canvasHeight;
    public float srcImgWidth,srcImgHeight;
    public boolean hasInit = false;
    public boolean hasRecycleBitmapOnly = false;
    /**
     * Set to true by the bottom panel when a template is applied.
     */
    public boolean needSave = false;

    /**
     * Position given at construction; there is no setter for it.
     */
    public int index;

    public EditData(int index){
        this.index = index;
    }

    public ArrayList<TemplateLayer> getLayerDataList() {
        return layerDataList;
    }

    public void setLayerDataList(ArrayList<TemplateLayer> layerDataList) {
        this.layerDataList = layerDataList;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public DrawTextManger getDrawTextManger() {
        return drawTextManger;
    }

    public void setDrawTextManger(DrawTextManger drawTextManger) {
        this.drawTextManger = drawTextManger;
    }

    public DrawGraffitiManger getDrawGraffitiManger() {
        return drawGraffitiManger;
    }

    public void setDrawGraffitiManger(DrawGraffitiManger drawGraffitiManger) {
        this.drawGraffitiManger = drawGraffitiManger;
    }

    public DrawTemplateManger getDrawTemplateManger() {
        return drawTemplateManger;
    }

    public void setDrawTemplateManger(DrawTemplateManger drawTemplateManger) {
        this.drawTemplateManger = drawTemplateManger;
    }

    public float getSrcImgWidth() {
        return srcImgWidth;
    }

    public void setSrcImgWidth(float srcImgWidth) {
        this.srcImgWidth = srcImgWidth;
    }

    public float getSrcImgHeight() {
        return srcImgHeight;
    }

    public void setSrcImgHeight(float srcImgHeight) {
        this.srcImgHeight = srcImgHeight;
    }

    public int getIndex() {
        return index;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    /**
     * Walks the layer lists of the template, text and graffiti managers, calling getBitmap on
     * every element group of every layer.
     */
    public void initBitmap(){
        if(drawTemplateManger != null)
            loadLayerBitmaps(drawTemplateManger.templateList);//初始化图片

        if(drawTextManger != null)
            loadLayerBitmaps(drawTextManger.templateList);

        if(drawGraffitiManger != null)
            loadLayerBitmaps(drawGraffitiManger.templateList);
    }

    /**
     * layerList and each layer's group list must be non-null; the value returned by getBitmap is
     * discarded, so the call is made only for its effect.
     */
    public final void loadLayerBitmaps(ArrayList<TemplateLayer> layerList) {
        for(TemplateLayer layer : layerList)
        {
            for(EltGroup group: layer.getEltGrouplist())
            {
                group.getBitmap();
            }
        }
    }

    public void changePhoto(){
        if(drawTextManger != null)
            drawTextManger.changePhoto();

        if(drawGraffitiManger != null)
            drawGraffitiManger.changePhoto();

        if(drawTemplateManger != null)
            drawTemplateManger.changePhoto();
    }

    /**
     * Each manager is recycled and then set to null, so later calls on this object skip it; the
     * layer list is cleared before its reference is dropped.
     */
    public void recycle(){
        if(drawGraffitiManger != null){
            drawGraffitiManger.recycle();
        }
        drawGraffitiManger = null;

        if( drawTextManger != null){
            drawTextManger.recycle();
        }
        drawTextManger  = null;

        if( drawTemplateManger != null){
            drawTemplateManger.recycle();
        }
        drawTemplateManger = null;

        if(layerDataList != null){
            layerDataList.clear();
        }
        layerDataList = null;
    }

    /**
     * Frees the bitmaps through each manager but keeps the managers and layers; the flag stays set
     * until setCanvasAndImgSize runs.
     */
    public void recycleBitmapOnly()
    {
        hasRecycleBitmapOnly = true;

        if(drawGraffitiManger != null)
            drawGraffitiManger.recycleBitmapOnly();
        if(drawTextManger != null)
            drawTextManger.recycleBitmapOnly();
        if(drawTemplateManger != null)
            drawTemplateManger.recycleBitmapOnly();
    }

    /**
     * The sizes are cast to int, which truncates them: a canvas width of 1079.8 is passed as 1079.
     */
    public void setCanvasAndImgSize(){
        hasRecycleBitmapOnly = false;

        if( drawGraffitiManger != null){
            drawGraffitiManger.setCanvasAndImgSize((int) canvasWidth, (int) canvasHeight, (int) srcImgWidth, (int) srcImgHeight);
        }

        if( drawTemplateManger != null){
            drawTemplateManger.setCanvasAndImgSize((int)canvasWidth, (int) canvasHeight, (int) srcImgWidth, (int) srcImgHeight);
        }

        if( drawTextManger != null) {
            drawTextManger.setCanvasAndImgSize((int) canvasWidth, (int) canvasHeight, (int) srcImgWidth, (int) srcImgHeight);
        }
    }

    /**
     * Only layers added by the batch model are flagged as modified; a null list does nothing.
     */
    public void setAllTemplateModify() {
        if(layerDataList != null){
            for(TemplateLayer layer : layerDataList){
                if(layer.isAddByBatchModel())
                    layer.setModify(true);
            }
        }
    }

    /**
     * Returns false when there is no template manager, otherwise the manager's result.
     */
    public boolean removeTemplare(String name){
        if( drawTemplateManger != null)
            return drawTemplateManger.removeTemplate(name);
        return false;
    }
}
