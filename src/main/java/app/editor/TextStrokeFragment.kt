/*
 * A bottom panel that edits the outline (stroke) of the text sticker currently selected on a
 * CanvasEditorView. On setup it copies the selected sticker's stroke width and color into the seek
 * bar and color panel, scaling the width by a per-type factor of 4, 10 or 20. Color picks,
 * previews and seek bar moves all write the shared strokeColor and strokeWidth fields, then call
 * applyStrokeToSticker to push both onto the current sticker and redraw. The host sets canvasView,
 * and for the close button also panelView, colorFragment and fragmentContainer, before initView
 * runs.
 */
package app.editor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.ColorPanelBinding2
import app.ads.AttrIds
import app.ads.LayoutIds
import com.zenrivo.watermark.view.widget.editview.ColorPanel
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker

class TextStrokeFragment : BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: ColorPanelBinding2

    var canvasView: CanvasEditorView? = null
    var colorFragment: BottomEditFragment? = null
    var fragmentContainer: FrameLayout? = null
    var panelView: FrameLayout? = null

    var strokeColor: Int = Color.WHITE
    var strokeWidth: Float = 0f

    override fun initData() = Unit

    override fun initListeners() = Unit

    override fun createView(): View {
        binding = ColorPanelBinding2.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Captured once here; the seek listener keeps this sticker for scaling, while
        // applyStrokeToSticker looks the current sticker up again on every call.
        val selectedSticker = canvasView?.stickerView?.currentSticker

        selectedSticker?.let { sticker ->
            when (sticker) {
                is TextSticker -> {
                    // The seek listener divides by the same factor, so a width of 2.5 becomes
                    // progress 10 and reads back as 2.5.
                    binding.seekBar.progress = (sticker.stokenWidth * 4).toInt()
                    binding.colorPanel.setCurrentColor(sticker.stokenColor)
                    strokeColor = sticker.stokenColor
                    strokeWidth = sticker.stokenWidth
                }
                is ModelDrawableTextSticker -> {
                    // A width of 1.5 becomes progress 15, and the listener's division by 10
                    // returns 1.5.
                    binding.seekBar.progress = (sticker.stokenWidth * 10).toInt()
                    binding.colorPanel.setCurrentColor(sticker.stokenColor)
                    strokeColor = sticker.stokenColor
                    strokeWidth = sticker.stokenWidth
                }
                is DrawableTextTileSticker -> {
                    // A width of 0.5 becomes progress 10, and the listener's division by 20
                    // returns 0.5.
                    binding.seekBar.progress = (sticker.stokenWidth * 20).toInt()
                    binding.colorPanel.setCurrentColor(sticker.stokenColor)
                    strokeColor = sticker.stokenColor
                    strokeWidth = sticker.stokenWidth
                }
            }
        }

        panelView?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener {
            onRestoreClick(it)
        }

        binding.colorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            override fun onColorSelected(color: Int) {
                strokeColor = color
                // Picking a color while the width is zero gives it a width of 10 so the outline
                // shows. Setting progress to 40 fires the seek listener, which recomputes the
                // width by the captured sticker's divisor: a TextSticker keeps 10, a
                // ModelDrawableTextSticker ends at 4.
                if (strokeWidth == 0f) {
                    strokeWidth = 10f
                    binding.seekBar.progress = (strokeWidth.toInt() * 4)
                }
                applyStrokeToSticker()
            }

            override fun onColorPreview(color: Int) {
                // A preview clears the outline: width zero, seek bar zero, then the change is
                // applied to the sticker.
                strokeColor = -1
                strokeWidth = 0f
                binding.seekBar.progress = 0
                applyStrokeToSticker()
            }
        })

        binding.seekBar.setOnSeekBarChangeListener(StrokeSeekListener(selectedSticker, this))
    }

    /**
     * Restores the sticker on the canvas, then swaps colorFragment into the container.
     * fragmentContainer must be non-null whenever colorFragment is set, or the !! throws.
     */
    private fun onRestoreClick(view: View) {
        canvasView?.restoreSticker()
        colorFragment?.let { fragment ->
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim)
                ?.replace(fragmentContainer!!.id, fragment)
                ?.commit()
        }
    }

    /**
     * Each stroked sticker type gets the same three steps: set the stroke, resize the text so its
     * bounds fit the outline, then redraw the canvas. Any other sticker type is left unchanged.
     */
    fun applyStrokeToSticker() {
        canvasView?.stickerView?.currentSticker?.let { sticker ->
            when (sticker) {
                is TextSticker -> {
                    sticker.setTextStoken(true, strokeWidth, strokeColor)
                    sticker.resizeText()
                    canvasView?.stickerRefresh()
                }
                is ModelDrawableTextSticker -> {
                    sticker.setTextStoken(true, strokeWidth, strokeColor)
                    sticker.resizeText()
                    canvasView?.stickerRefresh()
                }
                is DrawableTextTileSticker -> {
                    sticker.setTextStoken(true, strokeWidth, strokeColor)
                    sticker.resizeText()
                    canvasView?.stickerRefresh()
                }
                else -> {}
            }
        }
    }

    // Maps seek progress to a stroke width, scaled per sticker type.
    private class StrokeSeekListener(
        private val sticker: Sticker?,
        private val fragment: TextStrokeFragment
    ) : SeekBar.OnSeekBarChangeListener {

        /**
         * This also runs for programmatic progress changes. With a null sticker the width stays as
         * it was, but the stroke is still reapplied.
         */
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            sticker?.let {
                when (it) {
                    is ModelDrawableTextSticker -> fragment.strokeWidth = progress / 10f
                    is DrawableTextTileSticker -> fragment.strokeWidth = progress / 20f
                    else -> fragment.strokeWidth = progress / 4f
                }
            }
            fragment.applyStrokeToSticker()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
    }
}
