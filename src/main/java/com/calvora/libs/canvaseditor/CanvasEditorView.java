package com.calvora.libs.canvaseditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.calvora.libs.canvaseditor.dao.SpAddressUtil;
import com.calvora.libs.canvaseditor.dao.WMTemplateDao;
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase;
import com.calvora.libs.canvaseditor.enums.DrawType;
import com.calvora.libs.canvaseditor.listeners.CanvasEditorListener;
import com.calvora.libs.canvaseditor.listeners.EditViewShowListener;
import com.calvora.libs.canvaseditor.listeners.PaintViewListener;
import com.calvora.libs.canvaseditor.listeners.StickerViewListener;
import com.calvora.libs.canvaseditor.models.DrawObject;
import com.calvora.libs.canvaseditor.models.MineWaterMark;
import com.calvora.libs.canvaseditor.models.WMTemplate;
import com.calvora.libs.canvaseditor.paints.PaintView;
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker;
import com.calvora.libs.canvaseditor.stickers.BaseAddressTimeView;
import com.calvora.libs.canvaseditor.stickers.BitmapSticker;
import com.calvora.libs.canvaseditor.stickers.DrawableSticker;
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker;
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker;
import com.calvora.libs.canvaseditor.stickers.Sticker;
import com.calvora.libs.canvaseditor.stickers.StickerView;
import com.calvora.libs.canvaseditor.stickers.TextSticker;
import com.zenrivo.watermark.model.MTypFace;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * The watermark editor: the picture at the bottom, the committed stickers and strokes on the paint
 * layer above it, and the sticker in edit on the sticker layer on top. stickerList is the ordered
 * list of committed objects; refreshSticker hands it to the paint layer. A sticker in edit stays
 * in stickerList (the paint layer leaves it out) so that finishing it keeps its place.
 */
public class CanvasEditorView extends RelativeLayout {
    private FrameLayout addressLayout;
    private final AppCompatImageView imageView;
    private final PaintView paintView;
    private final StickerView stickerView;
    private final List<DrawObject> stickerList = new ArrayList<>();
    private final List<DrawObject> redoList = new ArrayList<>();

    private CanvasEditorListener mListener;
    private EditViewShowListener mShowEditViewListener;
    private WMTemplateDao dataBase;

    private Bitmap sourceBitmap;
    private Bitmap imageBitmap;

    private final PaintViewListener paintViewListener = new PaintViewListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            if (mListener != null) mListener.onTouchEvent(event);
        }

        @Override
        public void onTouchUp(DrawObject o) {
            stickerList.add(o);
            redoList.clear();
            refreshSticker();
        }

        @Override
        public void onClick(float x, float y) {
            Sticker sticker = findTapedSticker(x, y);
            if (sticker != null) {
                showActivetSticker(sticker);
            }
        }
    };

    private final StickerViewListener stickerViewListener = new StickerViewListener() {
        @Override
        public void onAdd(Sticker sticker) {
        }

        @Override
        public void onRemove() {
            paintView.setEditingSticker(null);
            notifyUndoRedo();
        }

        @Override
        public void onDone(DrawObject obj) {
            keepSticker(obj.getSticker());
            if (mListener != null) mListener.onStickerDone(obj.getSticker());
        }

        @Override
        public void onDrawSticker(DrawObject obj) {
            stickerList.add(obj);
        }

        @Override
        public void onClickStickerOutside(float x, float y) {
            Sticker sticker = findTapedSticker(x, y);
            if (sticker != null) {
                doneActiveSticker();
                showActivetSticker(sticker);
            } else {
                doneActiveSticker();
            }
            if (mListener != null) mListener.onEnableStickerEdit(sticker != null);
        }

        @Override
        public void onSingleClickEvent(MotionEvent e) {
            showEditBottomView();
        }

        @Override
        public void onRotate() {
            if (mListener != null) mListener.onStickerRotate();
        }

        @Override
        public void onFlip() {
            if (mListener != null) mListener.onStickerFlip();
        }

        @Override
        public void onZoom() {
            if (mListener != null) mListener.onStickerZoom();
        }

        @Override
        public void onZoomAndRotate() {
            if (mListener != null) mListener.onStickerZoomAndRotate();
        }

        @Override
        public void onClose(Sticker sticker) {
            removeFromList(sticker);
            refreshSticker();
            if (mListener != null) mListener.onStickerClickClose();
            if (mShowEditViewListener != null) mShowEditViewListener.hideBottomEditView();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (mListener != null) mListener.onTouchEvent(event);
        }
    };

    public CanvasEditorView(Context context) {
        this(context, null);
    }

    public CanvasEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Address/time views are laid out here, under the picture, and drawn into their stickers.
        addressLayout = new FrameLayout(context);
        addView(addressLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paintView = new PaintView(context, paintViewListener);
        addView(paintView, params);
        stickerView = new StickerView(context);
        stickerView.setStickerViewListener(stickerViewListener);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stickerView.setVisibility(GONE);
    }

    // ------------------------------------------------------------------ accessors

    public StickerView getStickerView() {
        return stickerView;
    }

    public PaintView getPaintView() {
        return paintView;
    }

    public AppCompatImageView getImageView() {
        return imageView;
    }

    public List<DrawObject> getStickerList() {
        return stickerList;
    }

    /** The template store; opened on first use, since Room refuses the main thread for queries only. */
    public WMTemplateDao getDataBase() {
        if (dataBase == null) {
            dataBase = WmTemplateDataBase.Companion.create(getContext()).getDao();
        }
        return dataBase;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /** Keeps the picture; refresWithImageBitmap shows it. */
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public void refresWithImageBitmap() {
        imageView.setImageBitmap(imageBitmap);
    }

    /** Loads the picture at the path off the main thread (see loadImagePath) and shows it. */
    public void setImagePath(String path) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> LoadImagePathKt.loadImagePath(this, path, continuation));
    }

    public void setListener(CanvasEditorListener listener) {
        mListener = listener;
    }

    public void setShowEditViewListener(EditViewShowListener listener) {
        mShowEditViewListener = listener;
    }

    // ------------------------------------------------------------------ committed list

    /** Hands the committed list to the paint layer and redraws it. */
    public void refreshSticker() {
        paintView.setPaintViewAllStickers(stickerList);
        paintView.invalidate();
        notifyUndoRedo();
    }

    /** Redraws the sticker in edit. */
    public void stickerRefresh() {
        stickerView.invalidate();
    }

    /** Brings the canvas back after an edit panel closes: both layers are redrawn. */
    public void restoreSticker() {
        paintView.invalidate();
        stickerView.invalidate();
    }

    /** Puts a sticker finished on another canvas into this one, replacing its earlier copy. */
    public void applySharedSticker(Sticker sticker) {
        keepSticker(sticker);
    }

    public boolean hasAddressTimeSticker() {
        for (DrawObject drawObject : stickerList) {
            if (drawObject.getSticker() != null && drawObject.getSticker().getStickerType() == 6) return true;
        }
        Sticker current = stickerView.getCurrentSticker();
        return current != null && current.getStickerType() == 6;
    }

    /** Keeps the address and coordinates that the address-time sticker shows, for the next start. */
    public void saveAddressLocation() {
        for (DrawObject drawObject : stickerList) {
            if (drawObject.getSticker() instanceof AddressTimeSticker) {
                BaseAddressTimeView view = ((AddressTimeSticker) drawObject.getSticker()).getAddressTimeView();
                SpAddressUtil.Companion.getSInstance().putAddress(view.getAddress());
                SpAddressUtil.Companion.getSInstance().putLatitute(view.getLatitude());
            }
        }
    }

    private void keepSticker(Sticker sticker) {
        if (sticker == null) return;
        int index = indexOfSticker(sticker);
        DrawObject drawObject = new DrawObject(null, sticker, DrawType.STICKER);
        if (index >= 0) {
            stickerList.set(index, drawObject);
        } else {
            stickerList.add(drawObject);
        }
        redoList.clear();
        paintView.setEditingSticker(null);
        refreshSticker();
    }

    private int indexOfSticker(Sticker sticker) {
        for (int i = 0; i < stickerList.size(); i++) {
            Sticker s = stickerList.get(i).getSticker();
            if (s != null && s.getStickerID() == sticker.getStickerID()) return i;
        }
        return -1;
    }

    private void removeFromList(Sticker sticker) {
        int index = indexOfSticker(sticker);
        if (index >= 0) stickerList.remove(index);
        paintView.setEditingSticker(null);
    }

    /** The top-most committed sticker under the point, or null. */
    private Sticker findTapedSticker(float x, float y) {
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            DrawObject drawObject = stickerList.get(i);
            if (drawObject.getDrawType() == DrawType.STICKER && drawObject.getSticker() != null
                    && !paintView.getHideShowSticker().contains(drawObject)
                    && drawObject.getSticker().contains(x, y)) {
                return drawObject.getSticker();
            }
        }
        return null;
    }

    public void notifyUndoRedo() {
        if (mListener != null) {
            mListener.onEnableUndo(!stickerList.isEmpty() || stickerView.getVisibility() == VISIBLE);
            mListener.onEnableRedo(!redoList.isEmpty());
        }
    }

    public void undo() {
        if (stickerView.getVisibility() == VISIBLE && indexOfSticker(stickerView.getCurrentSticker()) < 0) {
            stickerView.remove();
            return;
        }
        doneActiveSticker();
        if (!stickerList.isEmpty()) {
            redoList.add(stickerList.remove(stickerList.size() - 1));
            refreshSticker();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            stickerList.add(redoList.remove(redoList.size() - 1));
            refreshSticker();
        }
    }

    // ------------------------------------------------------------------ sticker in edit

    /** Takes the sticker into edit on the sticker layer and opens its edit panel. */
    public void showActivetSticker(Sticker sticker) {
        if (stickerView.getCurrentSticker() != sticker) doneActiveSticker();
        stickerView.setVisibility(VISIBLE);
        stickerView.setCurrentSticker(sticker);
        paintView.setEditingSticker(sticker);
        showEditBottomView();
        if (mListener != null) mListener.onStickerActive();
    }

    public void doneActiveSticker() {
        if (stickerView.getVisibility() == VISIBLE) {
            stickerView.done();
        }
    }

    public void removeActiveSticker() {
        if (stickerView.getVisibility() == VISIBLE) {
            stickerView.remove();
        }
    }

    public void flipActiveSticker() {
        if (stickerView.getVisibility() == VISIBLE) {
            stickerView.flip();
        }
    }

    public void zoomAndRotateActiveSticker(MotionEvent motionEvent) {
        if (stickerView.getVisibility() == VISIBLE) {
            stickerView.zoomAndRotate(motionEvent);
        }
    }

    /**
     * Duplicates the sticker in edit as a drawable sticker 20 px to the right and takes the copy
     * into edit; null when no sticker is in edit.
     */
    public Sticker copySticker() {
        Sticker current = stickerView.getCurrentSticker();
        if (current == null) return null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, current.getWidth()), Math.max(1, current.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        android.graphics.Matrix saved = new android.graphics.Matrix(current.getMatrix());
        current.getMatrix().reset();
        current.draw(canvas);
        current.getMatrix().set(saved);
        doneActiveSticker();
        DrawableSticker copy = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
        copy.getMatrix().set(saved);
        copy.getMatrix().postTranslate(20f, 1f);
        startEdit(copy, -1);
        return copy;
    }

    private void showEditBottomView() {
        Sticker sticker = stickerView.getCurrentSticker();
        if (mShowEditViewListener != null && sticker != null) {
            mShowEditViewListener.showEditViewShowListener(sticker);
        }
    }

    /** mode -1 keeps the sticker's matrix, 0 centres it, 1 puts it at the bottom. */
    private void startEdit(Sticker sticker, int mode) {
        doneActiveSticker();
        stickerView.setVisibility(VISIBLE);
        // A layer that was gone has no size yet; it takes the canvas's, so that the sticker is placed on the picture.
        if (stickerView.getWidth() == 0) stickerView.layout(0, 0, getWidth(), getHeight());
        if (mode < 0) {
            stickerView.addStickerWithMartix(sticker);
        } else if (mode == 0) {
            stickerView.addSticker(sticker);
        } else {
            stickerView.addStickerBottom(sticker);
        }
        redoList.clear();
        if (mListener != null) {
            mListener.onEnableUndo(true);
            mListener.onEnableRedo(false);
            mListener.onStickerActive();
        }
    }

    // ------------------------------------------------------------------ adding stickers

    /** Puts an address/time sticker in edit, replacing the one the canvas holds. */
    public void addAddressTimeSticker(Drawable drawable, BaseAddressTimeView addressTimeView) {
        addAddressTimeSticker(drawable, addressTimeView, 0);
    }

    private void addAddressTimeSticker(Drawable drawable, BaseAddressTimeView addressTimeView, int mode) {
        Iterator<DrawObject> iterator = stickerList.iterator();
        while (iterator.hasNext()) {
            Sticker s = iterator.next().getSticker();
            if (s != null && s.getStickerType() == 6) iterator.remove();
        }
        Sticker current = stickerView.getCurrentSticker();
        if (current != null && current.getStickerType() == 6) stickerView.remove();
        refreshSticker();
        startEdit(new AddressTimeSticker(getContext(), drawable, addressTimeView), mode);
    }

    public void addDefAddressTimeSticker(Drawable drawable, BaseAddressTimeView addressTimeView) {
        startEdit(new AddressTimeSticker(getContext(), drawable, addressTimeView), 0);
    }

    public void addBottomDefAddressTimeSticker(Drawable drawable, BaseAddressTimeView addressTimeView) {
        addAddressTimeSticker(drawable, addressTimeView, 1);
    }

    public void addTextSticker(String text, int color, MTypFace typeface, float textSize, float alpha, boolean underLine) {
        TextSticker textSticker = new TextSticker(getContext(), null);
        textSticker.setText(text);
        textSticker.setTextColor(color);
        textSticker.setTypeface(typeface);
        textSticker.setTextSize(textSize);
        textSticker.setUnderLine(underLine);
        textSticker.resizeText();
        textSticker.setAlpha((int) alpha);
        startEdit(textSticker, 0);
    }

    /** Places a template from the assets (its pic.webp) and records it as recently used. */
    public void addModelTextSticker(WMTemplate wmTemplate) throws IOException {
        Drawable drawable;
        try (InputStream in = getContext().getAssets().open(wmTemplate.getPath() + "/pic.webp")) {
            drawable = Drawable.createFromStream(in, null);
        }
        if (wmTemplate.getType() == 1) {
            addDrawableSticker(drawable);
        } else {
            ModelDrawableTextSticker sticker = new ModelDrawableTextSticker(getContext(), drawable, wmTemplate);
            sticker.setAlpha(255);
            sticker.resizeText();
            startEdit(sticker, 0);
        }
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            InsertModelTextStickerKt.insertModelTextSticker(this, wmTemplate);
            return Unit.INSTANCE;
        });
    }

    public void addDrawableSticker(Drawable drawable) {
        startEdit(new DrawableSticker(drawable), 0);
    }

    /** Places a picture made on this device; the template's path is the file it was saved to. */
    public void addDrawableLocalSticker(Drawable drawable, WMTemplate wmTemplate) {
        DrawableSticker sticker = new DrawableSticker(drawable);
        sticker.setDrawablePath(wmTemplate.getPath());
        startEdit(sticker, 0);
    }

    /** Places a picture; the path is kept so that a saved watermark can load it again. */
    public void addBitmapSticker(Bitmap bitmap, String path) {
        BitmapSticker sticker = new BitmapSticker(getContext(), bitmap);
        sticker.setSourcePath(path);
        startEdit(sticker, 0);
    }

    /** Covers the picture with a tiled template and records it as recently used. */
    public void addTileDrawableTextSticker(WMTemplate wmTemplate) throws IOException {
        preViewTileDrawTextSticker(wmTemplate);
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            InsertTileDrawableTextStickerKt.insertTileDrawableTextSticker(this, wmTemplate);
            return Unit.INSTANCE;
        });
    }

    /** Covers the picture with a tiled template, replacing the tile it holds, without recording it. */
    public void preViewTileDrawTextSticker(WMTemplate wmTemplate) throws IOException {
        Drawable drawable;
        try (InputStream in = getContext().getAssets().open(wmTemplate.getPath() + "/pic.webp")) {
            drawable = Drawable.createFromStream(in, null);
        }
        Sticker current = stickerView.getCurrentSticker();
        if (current != null && current.getStickerType() == 8) stickerView.remove();
        Iterator<DrawObject> iterator = stickerList.iterator();
        while (iterator.hasNext()) {
            Sticker s = iterator.next().getSticker();
            if (s != null && s.getStickerType() == 8) iterator.remove();
        }
        refreshSticker();
        DrawableTextTileSticker sticker = new DrawableTextTileSticker(getContext(), drawable, wmTemplate);
        if (getWidth() > 0 && getHeight() > 0) {
            sticker.setWidth(getWidth());
            sticker.setHeight(getHeight());
        }
        startEdit(sticker, -1);
    }

    /** Lays the address/time views of restored watermarks out in the screen's own group. */
    public void setAddressGroup(FrameLayout group) {
        addressLayout = group;
    }

    /** Rebuilds a saved watermark's stickers on this canvas. */
    public void addMineWaterMarkSticker(MineWaterMark mineWaterMark) {
        doneActiveSticker();
        new StickerSaveRecover().restoreShowSticker(getContext(), mineWaterMark, this, addressLayout, new ArrayList<>());
    }

    // ------------------------------------------------------------------ output

    /**
     * The picture with every visible committed sticker and stroke drawn over it, at the picture's
     * size; a canvas with no picture is captured at view size.
     */
    public Bitmap convertToBitmap() {
        doneActiveSticker();
        Bitmap paintBitmap = BitmapUtils.INSTANCE.convertViewToBitmap(paintView);
        Bitmap imageLayer = imageBitmap != null ? imageBitmap : BitmapUtils.INSTANCE.convertViewToBitmap(imageView);
        Bitmap result = BitmapUtils.INSTANCE.combineBitmap(imageLayer, paintBitmap);
        return result != null ? result : paintBitmap;
    }

    /** Where a side is left to wrap, the canvas takes its picture's proportions within the room offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageBitmap != null && (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)) {
            float scale = Math.min(room(widthMeasureSpec, imageBitmap.getWidth()) / (float) imageBitmap.getWidth(),
                    room(heightMeasureSpec, imageBitmap.getHeight()) / (float) imageBitmap.getHeight());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(imageBitmap.getWidth() * scale), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(imageBitmap.getHeight() * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static int room(int measureSpec, int pictureSize) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? pictureSize : MeasureSpec.getSize(measureSpec);
    }

    public void setWidthHeight(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
        invalidate();
    }
}
