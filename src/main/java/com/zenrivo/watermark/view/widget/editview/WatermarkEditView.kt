/*
 * Builds a drawing and erasing panel over a GrafftiCanvasEditorView. Four SeekBarPanels sit in two
 * pagers: pen size and alpha, and eraser size and alpha. Their listeners turn progress into stroke
 * width and alpha, store the values in fields, and push them to the canvas. The pen and eraser
 * buttons switch the canvas mode and reapply the stored values for that mode, then show the
 * matching pager. The two tab buttons pick page 0 (size) or page 1 (alpha) in whichever pager is
 * visible. Save captures the canvas, crops it to the drawn bounds, writes a PNG, adds the crop as
 * a sticker to the CanvasEditorView given by attachCanvas, and removes this view.
 */
package com.zenrivo.watermark.view.widget.editview

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import bottomedit.CircleIndicatorView
import com.zenrivo.watermark.view.widget.NoScrollViewPager
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.GrafftiCanvasEditorView
import com.calvora.libs.canvaseditor.UiUtil
import com.calvora.libs.canvaseditor.models.WMTemplate
import utils.BitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.ads.DimenIds
import app.ads.LayoutIds
import app.ads.StringIds
import java.io.File
import java.util.ArrayList

class WatermarkEditView(context: Context) : RelativeLayout(context) {
    /**
     * This is the parent this view removes itself from on close and save. It stays null until
     * attachCanvas, and then removal is skipped.
     */
    var cropFrameLayout: FrameLayout? = null
    var canvasEditorView: CanvasEditorView? = null

    var grafftiCanvas: GrafftiCanvasEditorView? = null
    var sizeSeekbar: SeekBarPanel? = null
    var alphaSeekbar: SeekBarPanel? = null
    var easerSizeSeekbar: SeekBarPanel? = null
    var easerAlphaSeekbar: SeekBarPanel? = null
    var paintShowPreView: CircleIndicatorView? = null
    var selectColor = DimenIds.defaultSelectColor
    /**
     * Pen alpha runs from 0 to 255 and comes from progress 0–100. For example, progress 40 gives
     * (0.4 × 255).toInt() = 102.
     */
    var paintAlpha = 255
    /**
     * The canvas never receives this value directly; it receives 255 minus it.
     */
    var earSerAlpha = 255
    /**
     * This stays 15f until the size bar is moved. Its starting progress of 15 would map to 22.5f,
     * but it is set before any listener is attached.
     */
    var paintSize = 15f
    var earSerSize = 15f

    init {
        init(context)
    }

    /**
     * The !! throws unless both eraser panels already exist, so this must run after they are
     * created. Index 0 is size and index 1 is alpha, matching the tab buttons.
     */
    private fun bindEaserPager(easerPager: NoScrollViewPager?) {
        val seekBarViews = ArrayList<SeekBarPanel>()
        seekBarViews.add(easerSizeSeekbar!!)
        seekBarViews.add(easerAlphaSeekbar!!)
        easerPager?.adapter = EaserPagerAdapter(seekBarViews)
    }

    /**
     * The same rule holds here: the pen panels must exist first, with size at index 0 and alpha at
     * index 1.
     */
    private fun bindPaintPager(paintPager: ViewPager?) {
        val seekBarViews = ArrayList<SeekBarPanel>()
        seekBarViews.add(sizeSeekbar!!)
        seekBarViews.add(alphaSeekbar!!)
        paintPager?.adapter = PaintPagerAdapter(seekBarViews)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(StringIds.editViewLayout, this)
        val colorPanel = this.findViewById<ColorPanel>(LayoutIds.colorPanel)
        val drawButton = this.findViewById<AppCompatTextView>(LayoutIds.firstTab)
        val textButton = this.findViewById<AppCompatTextView>(LayoutIds.secondTab)
        val penButton = this.findViewById<AppCompatImageView>(LayoutIds.penModeButton)
        val eraserMode = this.findViewById<AppCompatImageView>(LayoutIds.eraserModeButton)
        val paintPager = this.findViewById<NoScrollViewPager>(LayoutIds.paintPager)
        val easerPager = this.findViewById<NoScrollViewPager>(LayoutIds.easerPager)
        val canvasEditorView = this.findViewById<GrafftiCanvasEditorView>(LayoutIds.grafftiCanvas)
        this.grafftiCanvas = canvasEditorView
        this.grafftiCanvas?.startDrawPath(true)
        // These starting positions are set before setOnSeekChange, so they never reach the canvas.
        // The alpha fields keep 255, which is what progress 100 would produce anyway.
        this.alphaSeekbar = SeekBarPanel(context).apply { setSeekBar(100) }
        this.sizeSeekbar = SeekBarPanel(context).apply { setSeekBar(15) }
        this.easerAlphaSeekbar = SeekBarPanel(context).apply { setSeekBar(100) }
        this.easerSizeSeekbar = SeekBarPanel(context).apply { setSeekBar(15) }
        this.bindPaintPager(paintPager)
        this.bindEaserPager(easerPager)
        // Added last, so it draws above the inflated layout. Both size listeners resize it.
        this.paintShowPreView = CircleIndicatorView(context)
        this.addView(this.paintShowPreView)
        this.paintShowPreView?.invalidate()
        // Close discards everything drawn and detaches the panel without saving.
        this.findViewById<AppCompatImageView>(LayoutIds.closeButton).setOnClickListener {
            this.cropFrameLayout?.removeView(this)
            this.grafftiCanvas?.removeAll()
        }
        this.findViewById<AppCompatImageView>(LayoutIds.saveButton).setOnClickListener {

            // These are the drawn bounds on the paint view. The save is built by cropping the full
            // capture to this rectangle.
            val wwe = this.grafftiCanvas?.getPaintView()?.maxRect
            // The file name is made unique per millisecond and sits under the app's external
            // Pictures directory.
            val outPutPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/Pic_${System.currentTimeMillis()}.png"
            val croppedFile = File(outPutPath)
            val bitmap = image.BitmapLoader.capture(this.grafftiCanvas!!)
            // The source rectangle covers the whole capture; a 1080×1920 bitmap gives (0, 0, 1080,
            // 1920).
            val cropSourceRect = RectF(0f, 0f, bitmap!!.width.toFloat(), bitmap.height.toFloat())
            // A negative width means the bounds are still inverted, for instance by the reset at
            // the end of this handler. In that case the panel closes and clears without saving.
            if (wwe!!.width() < 0) {
                this.cropFrameLayout?.removeView(this)
                this.grafftiCanvas?.removeAll()
                return@setOnClickListener
            }
            val resultCropped = BitmapLoader.crop(wwe, cropSourceRect, bitmap)
            // writes the cropped bitmap to croppedFile in a coroutine
            MainScope().launch(Dispatchers.IO) {
                BitmapLoader.saveBitmap(resultCropped.croppedBitmap, croppedFile)
            }
            // The sticker's template keeps the PNG path alongside the drawable.
            this.canvasEditorView?.addDrawableLocalSticker(BitmapDrawable(context.resources, resultCropped.croppedBitmap), WMTemplate().apply {
                path = croppedFile.path
            })
            this.cropFrameLayout?.removeView(this)
            this.grafftiCanvas?.removeAll()
            // This writes into the RectF obtained from the paint view, making left greater than
            // right and top greater than bottom. width() and height() stay negative until
            // something widens the rectangle again.
            wwe.left = UiUtil.getScreenWidth(context).toFloat()
            wwe.top = context.resources.displayMetrics.heightPixels.toFloat()
            wwe.right = 0f
            wwe.bottom = 0f
        }
        colorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            override fun onColorSelected(color: Int) {
                // The color is set first and paintAlpha applied after it, so the stored pen
                // opacity is reapplied with every new color.
                selectColor = color
                grafftiCanvas?.setPaintColor(selectColor)
                grafftiCanvas?.setPaintViewAlpha(paintAlpha)
            }

            override fun onColorPreview(color: Int) {

            }
        })
        this.sizeSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                // Width is progress × 1.5; progress 20 gives a 30f stroke and a 30f preview
                // circle.
                paintSize = progress * 1.5f
                grafftiCanvas?.setPaintStrokeWidth(paintSize)
                paintShowPreView?.setCircleSize(paintSize)
            }
        })
        this.alphaSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                grafftiCanvas?.setPaintColor(selectColor)
                // Progress 50 gives (0.5 × 255).toInt() = 127.
                paintAlpha = ((progress / 100f) * 255).toInt()
                grafftiCanvas?.setPaintViewAlpha(paintAlpha)
            }
        })
        this.easerAlphaSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                // Progress 100 gives earSerAlpha 255, so the canvas gets 0; progress 0 gives 255.
                earSerAlpha = ((progress / 100f) * 255).toInt()
                // the eraser strength is applied as the inverse of the view alpha
                grafftiCanvas?.setPaintViewAlpha(255 - earSerAlpha)
            }
        })
        this.easerSizeSeekbar?.setOnSeekChange(object : SeekBarPanel.SeekChangeListener {
            override fun onSeekChanged(progress: Int) {
                earSerSize = progress * 1.5f
                grafftiCanvas?.setPaintStrokeWidth(earSerSize)
                paintShowPreView?.setCircleSize(earSerSize)
            }
        })
        // This styles the first tab as selected (18sp) and the second as not (15sp). It then shows
        // the size page of the pager that the pen or eraser handler left visible.
        drawButton.setOnClickListener {
            drawButton.setTextColor(ContextCompat.getColor(context, DimenIds.selectedTabColor))
            drawButton.textSize = 18f
            textButton.setTextColor(ContextCompat.getColor(context, DimenIds.unselectedTabColor))
            textButton.textSize = 15f
            // Visibility is the only record of the current mode here, so the pen and eraser
            // handlers must set it before calling performClick.
            if (paintPager.visibility == VISIBLE) {
                paintPager.currentItem = 0
            } else {
                easerPager.currentItem = 0
            }


        }
        // This mirrors drawButton and moves the visible pager to the alpha page.
        textButton.setOnClickListener {
            drawButton.setTextColor(ContextCompat.getColor(context, DimenIds.unselectedTabColor))
            drawButton.textSize = 15f
            textButton.setTextColor(ContextCompat.getColor(context, DimenIds.selectedTabColor))
            textButton.textSize = 18f
            if (paintPager.visibility == VISIBLE) {
                paintPager.currentItem = 1
            } else {
                easerPager.currentItem = 1
            }

        }

        // Switches the canvas to mode 1L and restores the pen alpha and width stored when the pen
        // bars last moved. paintPager is made visible before drawButton.performClick, so the pen
        // pager is the one reset to its first page.
        penButton.setOnClickListener {
            penButton.isSelected = true
            eraserMode.isSelected = false
            grafftiCanvas?.setPaintMode(1L)
            grafftiCanvas?.setPaintViewAlpha(paintAlpha)
            grafftiCanvas?.setPaintStrokeWidth(paintSize)
            paintPager.visibility = VISIBLE
            drawButton.performClick()
            easerPager.visibility = GONE
        }
        // Switches the canvas to mode 2L with the inverted eraser alpha and the eraser width.
        // paintPager is hidden before drawButton.performClick, so the eraser pager is the one
        // reset.
        eraserMode.setOnClickListener {
            eraserMode.isSelected = true
            penButton.isSelected = false
            grafftiCanvas?.setPaintMode(2L)
            grafftiCanvas?.setPaintViewAlpha(255 - earSerAlpha)
            grafftiCanvas?.setPaintStrokeWidth(earSerSize)
            paintPager.visibility = GONE
            easerPager.visibility = VISIBLE
            drawButton.performClick()
        }
        // The starting state is the pen button marked selected, with the size tab styled and
        // shown.
        penButton.isSelected = true
        drawButton.performClick()
    }

    /**
     * Save needs a CanvasEditorView to receive the sticker, and save and close need
     * cropFrameLayout to detach this view. Both are used only through null-safe calls, so each
     * action skips whichever is missing.
     */
    fun attachCanvas(cropFrameLayout: FrameLayout, canvasEditorView: CanvasEditorView) {
        this.cropFrameLayout = cropFrameLayout
        this.canvasEditorView = canvasEditorView
    }

    /**
     * Pages are the panels already built. Each is added to the container when instantiated and
     * returned as its own key, so isViewFromObject can compare by equality.
     */
    class PaintPagerAdapter(private val list: List<SeekBarPanel>) : PagerAdapter() {
        override fun getCount(): Int {
            return list.size;
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj;
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list[position])
            return list[position]
        }
    }


    /**
     * This works the same way as PaintPagerAdapter, for the two eraser panels.
     */
    class EaserPagerAdapter(private val list: List<SeekBarPanel>) : PagerAdapter() {
        override fun getCount(): Int {
            return list.size;
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj;
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list[position])
            return list[position]
        }


    }

    // consumes every touch event
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches that reach this view and that no child handles end here instead of passing to
        // views behind the panel.
        return true
    }

}
