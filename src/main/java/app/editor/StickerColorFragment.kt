/*
 * Lets the user recolor the sticker currently selected in the canvas editor, using two color
 * panels. The host must set container, toolbar, panelFragment and canvasEditor before the view is
 * built, because initView reads them once and every later call uses safe calls on them. The first
 * panel previews by resetting the sticker to white text or to its untinted drawable, and applies
 * the chosen color as a text color or a tint. The second panel changes only the background tint of
 * the two template sticker types. Every change ends with a canvas refresh, and the close button
 * hands the container back to the previous panel.
 */
package app.editor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AttrIds
import app.ads.LayoutIds
import app.binding.DualColorPanelBinding
import com.zenrivo.watermark.view.widget.editview.ColorPanel
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableSticker
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel

class StickerColorFragment : BaseBindingFragment<BaseViewModel>() {

    /**
     * Assigned in createView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DualColorPanelBinding
    /**
     * Its id is the target of the fragment replace on close, so it must be non-null whenever
     * panelFragment is set, or the !! throws.
     */
    var container: FrameLayout? = null
    var toolbar: FrameLayout? = null
    var panelFragment: BottomEditFragment? = null
    var canvasEditor: CanvasEditorView? = null
    /**
     * A snapshot taken in initView; selecting another sticker in the editor afterwards does not
     * change what this fragment edits.
     */
    var currentSticker: Sticker? = null
        private set

    override fun initListeners() {
    }

    override fun createView(): View {
        binding = DualColorPanelBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        currentSticker = canvasEditor?.stickerView?.currentSticker

        // Only text stickers seed the first panel with their current color; every other type
        // leaves the panel at its own default.
        when (val sticker = currentSticker) {
            is TextSticker -> binding.colorPanel.setCurrentColor(sticker.textColor)
        }

        // The close button belongs to the host's toolbar, not to this binding; with a null toolbar
        // no close handler is attached.
        toolbar?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener { onCloseClicked(it) }

        binding.colorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            // The previewed color is ignored here, and the sticker is reset to white or to its
            // original drawable instead.
            override fun onColorPreview(color: Int) {
                currentSticker?.let { sticker ->
                    when (sticker) {
                        is TextSticker -> sticker.setTextColor_2(Color.WHITE)
                        is DrawableSticker -> sticker.resetDrawable()
                        is ModelDrawableTextSticker -> sticker.setTextColor_2(Color.WHITE)
                        is DrawableTextTileSticker -> sticker.setTextColor_2(Color.WHITE)
                    }
                    // Without this refresh the canvas would keep drawing the old appearance.
                    canvasEditor?.stickerRefresh()
                }
            }

            // Text-bearing stickers receive the color as text color, while a plain DrawableSticker
            // receives it as a tint.
            override fun onColorSelected(color: Int) {
                currentSticker?.let { sticker ->
                    when (sticker) {
                        is TextSticker -> sticker.setTextColor_2(color)
                        is DrawableSticker -> sticker.setTintColor(color)
                        is ModelDrawableTextSticker -> sticker.setTextColor_2(color)
                        is DrawableTextTileSticker -> sticker.setTextColor_2(color)
                    }
                    canvasEditor?.stickerRefresh()
                }
            }
        })

        // Only ModelDrawableTextSticker and DrawableTextTileSticker react to this panel; for other
        // types the refresh still runs but nothing changes.
        binding.secondColorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            override fun onColorPreview(color: Int) {
                currentSticker?.let { sticker ->
                    when (sticker) {
                        is ModelDrawableTextSticker -> sticker.resetDrawable()
                        is DrawableTextTileSticker -> sticker.resetDrawable()
                        is DrawableTextTileSticker -> sticker.setBGTintColor(Color.WHITE)
                    }
                    canvasEditor?.stickerRefresh()
                }
            }

            override fun onColorSelected(color: Int) {
                currentSticker?.let { sticker ->
                    when (sticker) {
                        is ModelDrawableTextSticker -> sticker.setBGTintColor(color)
                        is DrawableTextTileSticker -> sticker.setBGTintColor(color)
                    }
                    canvasEditor?.stickerRefresh()
                }
            }
        })
    }

    override fun initData() {
    }

    private fun onCloseClicked(view: View) {
        // Called before the panel swap, so the editor's sticker state is settled before the
        // previous panel returns.
        canvasEditor?.restoreSticker()
        // With no panelFragment nothing is swapped, and this fragment stays in the container.
        panelFragment?.let { panel ->
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(AttrIds.enterAnim, AttrIds.exitAnim)
                ?.replace(container!!.id, panel)
                ?.commit()
        }
    }
}
