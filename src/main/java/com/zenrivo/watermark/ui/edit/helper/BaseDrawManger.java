/*
 * Holds the shared state for drawing template layers over a photo on a canvas. It keeps the canvas
 * and image sizes, the offset that centres the image, the template layers, the layer being edited,
 * and three control-icon bitmaps. Drawing, touch handling, and adding or removing layers are empty
 * hooks here, and dispatchTouchEvent reports that it handled nothing. There are two teardown
 * paths. recycle releases everything and nulls the lists. recycleBitmapOnly frees only the bitmaps
 * and clears bitmapsLoaded so that initBitmap can load them again.
 */
package com.zenrivo.watermark.ui.edit.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;

import com.zenrivo.watermark.R;
import com.zenrivo.watermark.WApplication;
import com.zenrivo.watermark.ui.edit.data.TemplateLayer;

import java.util.ArrayList;

public class BaseDrawManger {
    public static final float DEFAULT_PADDING = 20;

    public Bitmap chanceIcon;
    public Bitmap rotateIcon;
    public Bitmap changeColorIcon;

    public Handler wHandler;
    public ArrayList<TemplateLayer> templateList;

    /**
     * A plain flag with no logic tied to it in this class.
     */
    public boolean isTouchActive = false;

    /* Canvas & Image(Photo) */
    public int canvasWidth;
    public int canvasHeight;
    public int imageWidth;
    public int imageHeight;
    /**
     * These are set only by setCanvasAndImgSize, as half of each leftover dimension. A 1080x1920
     * canvas with a 1080x1440 image gives 0 and 240. Integer division truncates odd differences,
     * so 101 gives 50.
     */
    public int templateLayerOffX;
    public int templateLayerOffY;

    /* Check the Bitmaps were loaded */
    public boolean bitmapsLoaded = false;



    /**
     * Like isTouchActive, this is a plain flag that nothing in this class reads.
     */
    public boolean needsRedraw = false;

    /* The close button was pressed and the press has not ended yet */
    public boolean isCloseDown = false;

    /**
     * This list is only cleared and nulled by recycle. Layers are iterated from templateList
     * instead.
     */
    public ArrayList<TemplateLayer> layerDataList;

    /**
     * This is the layer currently in edit mode, or null when no layer is being edited.
     */
    public TemplateLayer curTemplateLayer;

    /**
     * Fractional sizes are truncated, so 719.9 becomes 719.
     */
    public void setImageSize(float width, float height) {
        imageWidth = (int)width;
        imageHeight = (int)height;
    }

    /**
     * The size stays the same, and each layer is rebuilt for the current image dimensions.
     * templateList must be non-null, so this cannot follow recycle until the list is set again.
     */
    public void changePhoto() {
        setImageSize(imageWidth, imageHeight);
        for (TemplateLayer tp : templateList) {
            TemplateLayerConstructor.getInstance()
                    .changePhotoRefreshTPData(tp, imageWidth, imageHeight, false);
        }
    }

    public void finishEditTemplate() {
        // The layer's editing flag is cleared before the reference is dropped, so the layer does
        // not stay marked as editing.
        if (curTemplateLayer != null)
            curTemplateLayer.setEditing(false);
        curTemplateLayer = null;
    }

    public void initBitmap() {
        // The flag is raised before the three icons are decoded from the application's resources.
        bitmapsLoaded = true;
        chanceIcon = BitmapFactory.decodeResource(WApplication.get().getResources(),
                R.drawable.write_inputfield_chance);
        rotateIcon = BitmapFactory.decodeResource(WApplication.get().getResources(),
                R.drawable.write_inputfield_rotate);
        changeColorIcon = BitmapFactory.decodeResource(WApplication.get().getResources(),
                R.drawable.write_inputfield_change_color);
    }

    public void recycle() {
        if (chanceIcon != null)
            chanceIcon.recycle();

        if (rotateIcon != null) {
            rotateIcon.recycle();
        }

        if (changeColorIcon != null) {
            changeColorIcon.recycle();
        }

        if (layerDataList != null) {
            layerDataList.clear();
        }

        // After this point both lists are null. Methods that loop over templateList need it
        // reassigned first.
        layerDataList = null;

        if (templateList != null) {
            for (TemplateLayer tp : templateList) {
                tp.recycle();
            }
            templateList.clear();
        }
        wHandler = null;
        templateList = null;
        curTemplateLayer = null;
    }

    public void recycleBitmapOnly() {
        // The layers keep their data and release only their bitmaps, so the state can be restored
        // later with initBitmap and the layer reloads.
        for (TemplateLayer tp : templateList) {
            tp.recycleBitmapOnly();
        }
        if (chanceIcon != null) {
            chanceIcon.recycle();
        }
        if (rotateIcon != null) {
            rotateIcon.recycle();
        }
        if (changeColorIcon != null) {
            changeColorIcon.recycle();
        }
        // Clearing the flag marks the icons as needing initBitmap again before the next draw.
        bitmapsLoaded = false;
    }

    /**
     * The image sizes given here override any set through setImageSize, and the centring offsets
     * are recomputed from them.
     */
    public void setCanvasAndImgSize(int cw, int ch, int iw, int ih) {
        canvasWidth = cw;
        canvasHeight = ch;
        imageWidth = iw;
        imageHeight = ih;
        templateLayerOffX = (canvasWidth - imageWidth) / 2;
        templateLayerOffY = (canvasHeight - imageHeight) / 2;
    }

    /**
     * The hooks below do nothing in this class, and dispatchTouchEvent reports that every touch
     * was left unhandled.
     */
    public void addTemplateLayer(TemplateLayer tpLayer, boolean isPositionChoose) {
    }

    public void deleteTemplateLayerUseByBatch(String tpName) {
    }

    public void deleteTemplateLayerUseByEditModel(TemplateLayer curTemplateLayer) {
    }

    public void drawTemplate(TemplateLayer tpLayer, Bitmap bitmapForEdit, boolean showTemplateEditArea) {
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }
}
