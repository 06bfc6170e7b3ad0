/*
 * Layers a background image, a drawing canvas and a sticker editor in one RelativeLayout, and
 * keeps an undo/redo history of strokes and placed stickers. mUndoList is the history: the paint
 * view is rebuilt by clearing it with initCanvas and redrawing every entry oldest-first. A sticker
 * is either in edit inside stickerView or committed into the history and drawn onto the paint
 * canvas. Tapping a committed sticker takes it out of the history and puts it back into
 * stickerView, and finishing it appends it again. stickerView's visibility is the shared flag for
 * "a sticker is in edit", and most public calls first finish that sticker with doneStickerEdit
 * before they change anything else.
 */
package com.calvora.libs.canvaseditor


import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.zenrivo.watermark.model.MTypFace
import com.calvora.libs.canvaseditor.dao.WMTemplateDao
import com.calvora.libs.canvaseditor.dao.WmTemplateDataBase
import com.calvora.libs.canvaseditor.enums.DrawType
import com.calvora.libs.canvaseditor.listeners.CanvasEditorListener
import com.calvora.libs.canvaseditor.listeners.EditViewShowListener
import com.calvora.libs.canvaseditor.listeners.PaintViewListener
import com.calvora.libs.canvaseditor.listeners.StickerViewListener
import com.calvora.libs.canvaseditor.models.DrawObject
import com.calvora.libs.canvaseditor.models.WMTemplate
import com.calvora.libs.canvaseditor.paints.GrafftiPaintView
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker
import com.calvora.libs.canvaseditor.stickers.BaseAddressTimeView
import com.calvora.libs.canvaseditor.stickers.BitmapSticker
import com.calvora.libs.canvaseditor.stickers.DrawableSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.StickerView
import com.calvora.libs.canvaseditor.stickers.TextSticker

import java.io.IOException

class  GrafftiCanvasEditorView : RelativeLayout {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Bottom layer showing the loaded picture, scaled with CENTER_INSIDE so the whole image fits.
     */
    private lateinit var imageView: AppCompatImageView
    private lateinit var mPaintView: GrafftiPaintView
    private lateinit var stickerView: StickerView
    /**
     * Ordered history of committed strokes and stickers, replayed oldest-first to rebuild the
     * canvas; the capacity of 50 is only an initial size, and the list grows past it.
     */
    private val mUndoList =  ArrayList<DrawObject>(50)
    /**
     * Entries taken off by undo, with the last one being the next to redo; cleared whenever a new
     * object is committed, because redo would no longer follow the history.
     */
    private val mRedoList =  ArrayList<DrawObject>(50)

    private var mListener: CanvasEditorListener? = null
    private var mShowEditViewListener: EditViewShowListener? = null

    var sourceBitmap: Bitmap? = null

    /**
     * Filled by the block started in setImagePath from the image view's drawable, then used by
     * refresWithImageBitmap and as the base layer in convertToBitmap.
     */
    var imageBitmap: Bitmap? = null

    /**
     * Template store created in init; addModelTextSticker records every template it places here.
     */
    lateinit var dataBase: WMTemplateDao

    private val paintViewListener = object : PaintViewListener {
        override fun onTouchEvent(event: MotionEvent) {
            mListener?.onTouchEvent(event)
        }

        // A finished stroke starts a new branch of history, so redo is cleared. The canvas is then
        // reset and the whole history redrawn, so what is shown matches the list exactly.
        override fun onTouchUp(o: DrawObject) {
            mUndoList.add(o)
            mRedoList.clear()
            mListener?.onEnableUndo(true)
            mListener?.onEnableRedo(false)
            mPaintView.initCanvas()
            for (obj in mUndoList) {
                drawObject(obj)
            }
        }

        // SINGLE CLICK FOR PAINTVIEW
        override fun onClick(x: Float, y: Float) {
            // A tap on the canvas looks for the top-most committed sticker under the point and
            // reopens it for editing.
            val index = findTapedSticker(x, y)
            if (index > -1) {
                enableEditModeSticker(index)
            }
        }
    }

    private val stickerViewListener = object : StickerViewListener {

        override fun onAdd(sticker: Sticker) {}
        override fun onRemove() {
            mListener?.onEnableUndo(mUndoList.isNotEmpty())
        }

        // The sticker in edit has been finished: it is drawn onto the canvas and becomes a history
        // entry.
        override fun onDone(obj: DrawObject) {
            addStickerToPaint(obj)
            if (null != mListener) mListener!!.onStickerDone(obj.sticker!!)
        }

        override fun onDrawSticker(obj: DrawObject) {
            // Appends without clearing redo or notifying the listener, unlike onTouchUp and
            // addStickerToPaint.
            mUndoList.add(obj)
        }

        // SINGLE CLICK FOR ALL OUT SIDE STICKER VIEW (ANY STICKER OVERLAPPING)
        override fun onClickStickerOutside(X: Float, Y: Float) {
            val index = findTapedSticker(X, Y)
            if (index > -1) {
                enableEditModeSticker(index)
            }
            // Tells the listener whether the tap reopened a sticker; index is -1 when nothing was
            // hit.
            mListener?.onEnableStickerEdit(index > -1)
        }

        // SINGLE CLICK FOR TOP STICKER VIEW
        override fun onSingleClickEvent(e: MotionEvent) {
        }

        override fun onRotate() {
            mListener?.onStickerRotate()
        }

        override fun onFlip() {
            mListener?.onStickerFlip()
        }

        override fun onZoom() {
            mListener?.onStickerZoom()
        }

        override fun onZoomAndRotate() {
            mListener?.onStickerZoomAndRotate()
        }

        override fun onClose(sticker: Sticker) {
            // After a sticker in edit is closed, undo stays enabled only if committed history
            // remains.
            mListener?.onStickerClickClose()
            mListener?.onEnableUndo(mUndoList.isNotEmpty())
        }

        override fun onTouchEvent(event: MotionEvent) {
            mListener?.onTouchEvent(event)
        }
    }

    /**
     * The order of addView sets the z-order: image at the bottom, paint view in the middle,
     * sticker view on top. The paint and sticker layers share the same match-parent params and a
     * transparent background, so lower layers show through. The sticker view starts GONE because
     * no sticker is in edit.
     */
    init {
        imageView = AppCompatImageView(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams = params
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(imageView)
        mPaintView = GrafftiPaintView(context, paintViewListener)
        mPaintView.layoutParams = params
        mPaintView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        addView(mPaintView)
        stickerView = StickerView(context)
        stickerView.setStickerViewListener(stickerViewListener)
        stickerView.layoutParams = params
        stickerView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.transparent
            )
        )
        addView(stickerView)
        stickerView.visibility = GONE
        dataBase = WmTemplateDataBase.create(getContext()).dao
    }

    /**
     * Only the restored object is drawn, on top of the current canvas; no full replay is needed
     * because it becomes the newest entry. Example: undo [A,B], redo [C] gives undo [A,B,C], redo
     * [], and C is drawn.
     */
    fun redo() {
        if (!mRedoList.isEmpty()) {
            val redoObject = mRedoList.last()
            mUndoList.add(redoObject)
            mRedoList.removeAt(mRedoList.lastIndex)
            drawObject(redoObject)
            mListener?.onEnableUndo(mUndoList.isNotEmpty())
            mListener?.onEnableRedo(mRedoList.isNotEmpty())
        }
    }

    /**
     * Finishes any sticker in edit first so it is included in the paint view's bitmap.
     */
    fun downloadBitmap(): Bitmap {
        doneStickerEdit()
        return mPaintView.extraBitmap!!
    }

    @SuppressLint("CheckResult")
    fun setImagePath(path: Uri) {
        // The image view shows the picture through Glide. The block below then sets imageBitmap
        // from its own completed load of the same picture.
        Glide.with(context)
            .load(path)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)

        GlobalScope.launch(Dispatchers.IO) {
            val loaded = runCatching {
                Glide.with(context)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .submit()
                    .get()
            }.getOrNull()
            imageBitmap = CanvasEditor_Language.drawMultilineTextToBitmap(
                context,
                loaded
            )
        }

    }

    /**
     * Shows imageBitmap in the image view with the same Glide options as setImagePath.
     */
    fun refresWithImageBitmap()
    {
        Glide.with(context)
            .load(imageBitmap)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    }


    //-----------------------------------------------------------
    // PAINT VIEW METHODS
    //-----------------------------------------------------------
    fun setListener(listener: CanvasEditorListener) {
        this.mListener = listener
    }

    fun startDrawPath(modeISX: Boolean) {
        mPaintView.setStartDraw(modeISX)
    }

    /**
     * Like the other paint setters below, this finishes the sticker in edit before it changes the
     * shared Paint.
     */
    fun setPaintColor(color: Int) {
        doneStickerEdit()
        mPaintView.paint.setColor(color)
    }

    fun setPaintViewAlpha(alpha: Int) {
        doneStickerEdit()
        mPaintView.paint.setAlpha(alpha)
    }

    fun setPaintStrokeCap(strokeCap: Paint.Cap) {
        doneStickerEdit()
        mPaintView.paint.setStrokeCap(strokeCap)
    }

    fun setPaintStrokeWidth(strokeWidth: Float) {
        doneStickerEdit()
        mPaintView.paint.setStrokeWidth(strokeWidth)
    }

    /**
     * Same as setPaintModel except that it first finishes the sticker in edit.
     */
    fun setPaintMode(model: Long) {
        doneStickerEdit()
        mPaintView.setModel(model)
    }

    fun setPaintModel(model: Long) {
        mPaintView.setModel(model)
    }

    /**
     * Expects a PATH entry to carry pathAndPaint and a STICKER entry to carry a sticker; a missing
     * one throws at the !!.
     */
    private fun drawObject(drawObject: DrawObject) {
        when (drawObject.drawType) {
            DrawType.PATH -> mPaintView.drawPath(drawObject.pathAndPaint!!)
            DrawType.STICKER -> mPaintView.drawSticker(drawObject.sticker!!)
        }
    }


    //-----------------------------------------------------------
    // SHAPE METHODS
    //-----------------------------------------------------------
    fun undo() {
        // While a sticker is in edit, undo only discards that sticker and leaves the history
        // untouched; the listener's undo state is updated through onRemove.
        if (stickerView.visibility == VISIBLE) {
            stickerView.remove()
            return
        }
        // Moves the newest entry to redo and rebuilds the canvas from the rest. Example: undo
        // [A,B,C] gives undo [A,B], redo [C], and the canvas is cleared and A then B redrawn.
        if (!mUndoList.isEmpty()) {
            mRedoList.add(mUndoList.last())
            mUndoList.removeAt(mUndoList.lastIndex )
            mPaintView.initCanvas()
            for (obj in mUndoList) {
                drawObject(obj)
            }
            mListener?.onEnableUndo(mUndoList.isNotEmpty())
            mListener?.onEnableRedo(mRedoList.isNotEmpty())
        }
    }


    //-----------------------------------------------------------
    // STICKER METHODS
    //-----------------------------------------------------------
    fun removeActiveSticker() {
        if (stickerView.visibility == VISIBLE) {
            stickerView.remove()
        }
    }

    fun doneActiveSticker() {
        if (stickerView.visibility == VISIBLE) {
            stickerView.done()
        }
    }

    /**
     * Redraws only the sticker layer.
     */
    fun stickerRefresh() {
        stickerView.invalidate()
    }

    fun flipActiveSticker() {
        if (stickerView.visibility == VISIBLE) {
            stickerView.flip()
        }
    }

    fun zoomAndRotateActiveSticker(motionEvent: MotionEvent) {
        if (stickerView.visibility == VISIBLE) {
            stickerView.zoomAndRotate(motionEvent)
        }
    }



    // DRAW ADDRESS TIME
    fun addAddressTimeSticker(drawable: Drawable, addressTimeView: BaseAddressTimeView) {
        doneStickerEdit()
        for (i in mUndoList.indices) {
            val stk = mUndoList[i].sticker
            if (stk != null && stk.stickerType == 6) {
                enableAddressSticker(i)
                stickerView.remove()
                break
            }
        }
        stickerView.visibility = VISIBLE
        val sticker: Sticker = AddressTimeSticker(context, drawable, addressTimeView)
        stickerView.addSticker(sticker)
        mListener?.onEnableUndo(true)
        mListener?.onEnableRedo(false)
        mListener?.onStickerActive()
    }

    /**
     * Duplicates the sticker in edit as a DrawableSticker, whatever its type, from a new drawable
     * made from the original's constant state. The original is finished first, and the copy takes
     * the same matrix shifted 20 px right and 1 px down. Returns the copy, or null when no sticker
     * was current; the sticker view is made visible in both cases.
     */
    fun copySticker(): Sticker? {
        stickerView.visibility = VISIBLE
        val stkr = stickerView.currentSticker
        if (stkr != null) {
            val currentDrawable = stkr.getDrawable().constantState?.newDrawable()
            doneStickerEdit()
            stickerView.visibility = VISIBLE
            val newSKTK: Sticker =
                DrawableSticker(context, currentDrawable?.mutate()!!)
            val currentMatrix = stkr.matrix
            newSKTK.matrix.set(currentMatrix)
            newSKTK.matrix.postTranslate(20f, 1f)
            stickerView.addStickerWithMartix(newSKTK)
            stickerView.setCurrentSticker(newSKTK)
            mListener?.onEnableUndo(true)
            mListener?.onEnableRedo(false)
            mListener?.onStickerActive()
        }
        return stickerView.currentSticker
    }

    fun addDefAddressTimeSticker(drawable: Drawable, addressTimeView: BaseAddressTimeView) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        val sticker = AddressTimeSticker(context, drawable, addressTimeView)
        // Unlike addAddressTimeSticker, this does not replace an existing type-6 sticker and adds
        // the new one through addStickerBottom.
        stickerView.addStickerBottom(sticker)
        mListener?.onEnableUndo(true)
        mListener?.onEnableRedo(false)
        mListener?.onStickerActive()
    }

    fun getAllStickers(): List<Sticker> {
        return stickerView.getAllStickers()
    }

    fun addDrawableTextSticker(
        drawable: Drawable,
        text: String,
        color: Int,
        typeface: MTypFace
    ) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        val textS = TextSticker(context, drawable)
        textS.setText(text)
        textS.setTextColor(color)
        textS.setTypeface(typeface)
        // Resizes after text, color and typeface are set, since all of them affect the measured
        // text.
        textS.resizeText()
        stickerView.addSticker(textS)
        mListener?.onEnableUndo(true)
        mListener?.onEnableRedo(false)
        mListener?.onStickerActive()
    }

    @Throws(IOException::class)
    fun addModelTextSticker(wmTemplate: WMTemplate) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        // Loads pic.webp from the template's asset folder; a missing file throws IOException
        // before any sticker is added.
        val draw = context.assets.open(wmTemplate.path + "/pic.webp").use { Drawable.createFromStream(it, null) }!!
        // A type 1 template is placed as a plain drawable sticker. Any other type becomes a fully
        // opaque model text sticker.
        if (wmTemplate.type == 1) {
            addDrawableSticker(draw)
        } else {
            val textS = ModelDrawableTextSticker(context, draw, wmTemplate)
            textS.setAlpha(255)
            textS.resizeText()
            stickerView.addSticker(textS)
            mListener?.onEnableUndo(true)
            mListener?.onEnableRedo(false)
            mListener?.onStickerActive()
        }
        // Every placed template is passed to the template store, whatever its type.
        MainScope().launch(Dispatchers.IO) {
            GrafftiCanvasEditorViewAddModelTextStickerClosure(wmTemplate, this@GrafftiCanvasEditorView).invoke(this)
        }
    }

    fun addTextSticker(
        text: String,
        color: Int,
        typeface: MTypFace,
        alphaa: Float,
        textSize: Float,
        underLine: Boolean
    ) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        val textS = TextSticker(context, null)
        textS.setText(text)
        textS.setTextColor(color)
        textS.setTypeface(typeface)
        textS.setAlpha((alphaa * 255).toInt())
        textS.resizeText()
        textS.setUnderLine(underLine)
        stickerView.addSticker(textS)
        if (mListener != null) {
            mListener!!.onEnableUndo(true)
            mListener!!.onEnableRedo(false)
            mListener!!.onStickerActive()
        }
    }

    fun addDrawableSticker(drawable: Drawable) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        val imageS = DrawableSticker(context, drawable)
        stickerView.addSticker(imageS)
        if (mListener != null) {
            mListener!!.onEnableUndo(true)
            mListener!!.onEnableRedo(false)
            mListener!!.onStickerActive()
        }
    }

    fun addBitmapSticker(bitmap: Bitmap) {
        doneStickerEdit()
        stickerView.visibility = VISIBLE
        val imageS: Sticker = BitmapSticker(context, BitmapDrawable(context.resources, bitmap))
        stickerView.addSticker(imageS)
        if (mListener != null) {
            mListener!!.onEnableUndo(true)
            mListener!!.onEnableRedo(false)
            mListener!!.onStickerActive()
        }
    }

    /**
     * When the sticker view is hidden, nothing is in edit and this does nothing.
     */
    private fun doneStickerEdit() {
        if (stickerView.visibility == VISIBLE) {
            stickerView.done()
        }
    }


    /**
     * Precondition: index points to a STICKER entry, as returned by findTapedSticker. The sticker
     * leaves the history and goes back into edit, and the canvas is rebuilt without it. Redo is
     * cleared because the history changed in the middle. Undo is enabled because undo will now
     * discard the sticker in edit.
     */
    private fun enableEditModeSticker(index: Int) {
        val sticker = mUndoList[index].sticker!!
        stickerView.visibility = VISIBLE
        stickerView.setCurrentSticker(sticker)
        showEditBottomView()
        mUndoList.removeAt(index)
        mPaintView.initCanvas()
        for (obj in mUndoList) {
            drawObject(obj)
        }
        mRedoList.clear()
        mListener?.onEnableUndo(true)
        mListener?.onEnableRedo(mRedoList.isNotEmpty())
        mListener?.onStickerActive()
    }

    /**
     * Same as enableEditModeSticker but without reporting the edit view, so it can be used to
     * replace an address sticker quietly.
     */
    private fun enableAddressSticker(index: Int) {
        val sticker = mUndoList[index].sticker!!
        stickerView.visibility = VISIBLE
        stickerView.setCurrentSticker(sticker)
        mUndoList.removeAt(index)
        mPaintView.initCanvas()
        for (obj in mUndoList) {
            drawObject(obj)
        }
        mRedoList.clear()
        if (mListener != null) {
            mListener!!.onEnableUndo(true)
            mListener!!.onEnableRedo(mRedoList.isNotEmpty())
            mListener!!.onStickerActive()
        }
    }

    /**
     * Scans newest-first so the sticker drawn last, and so on top, wins. Example: history [path,
     * S1, S2] with both stickers under the point returns 2; no hit returns -1. Path entries are
     * skipped.
     */
    private fun findTapedSticker(x: Float, y: Float): Int {
        var i = mUndoList.size - 1
        while (i >= 0) {
            val sticker = mUndoList[i]
            if (sticker.drawType == DrawType.STICKER && sticker.sticker!!.contains(x, y)) {
                return i
            }
            i--
        }
        return -1
    }

    /**
     * Commits a finished sticker as the newest history entry, drawn on top without a full replay.
     */
    private fun addStickerToPaint(drawObject: DrawObject) {
        mPaintView.drawSticker(drawObject.sticker!!, true)
        mUndoList.add(drawObject)
        mRedoList.clear()
        mListener?.onEnableUndo(true)
        mListener?.onEnableRedo(false)
    }

    fun setShowEditViewListener(listener: EditViewShowListener) {
        mShowEditViewListener = listener
    }

    fun getImageView(): AppCompatImageView {
        return imageView
    }

    /**
     * Reports the sticker in edit to the edit-view listener; nothing happens when either is null.
     */
    private fun showEditBottomView() {
        val sticker = stickerView.currentSticker
        if (sticker != null && sticker.stickerType == 5) {
            mShowEditViewListener?.showEditViewShowListener(sticker)
        } else {
            if (mShowEditViewListener != null && sticker != null) {
                mShowEditViewListener!!.showEditViewShowListener(sticker)
            }
        }
    }

    /**
     * Combines only the base image and the paint view; a sticker still in edit is not part of the
     * result unless it was finished first.
     */
    fun convertToBitmap(): Bitmap {
        val paintBitmap = BitmapUtils.convertViewToBitmap(mPaintView)
        return BitmapUtils.combineBitmap(imageBitmap, paintBitmap)!!
    }

    fun getCoverRect(): RectF {
        return getPaintView().maxRect
    }

    fun getPaintView(): GrafftiPaintView {
        return mPaintView
    }

    fun getStickerView(): StickerView {
        return stickerView
    }

    // UTILS VIEW

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Changes the existing layout params in place; assigning them back makes the view request a
     * new layout.
     */
    fun setWidthHeight(width: Int, height: Int) {
        val params = layoutParams
        params.width = width
        params.height = height
        layoutParams = params
        invalidate()
    }

    /**
     * Clears both histories, discards the sticker in edit, blanks the canvas and turns off both
     * undo and redo.
     */
    fun removeAll() {
        mUndoList.clear()
        mRedoList.clear()
        stickerView.remove()
        mPaintView.initCanvas()
        mListener?.onEnableUndo(false)
        mListener?.onEnableRedo(false)
    }

    /**
     * Returns the live history list, not a copy; changing it alters undo state without redrawing
     * the canvas.
     */
    val undoList: ArrayList<DrawObject>
        get() = mUndoList
}
