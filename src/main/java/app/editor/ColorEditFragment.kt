/*
 * Colour panel for the editor's selected sticker. The sticker is captured once at view setup, and
 * a text sticker's colour preloads the ColorPanel. A chosen colour becomes the text colour of a
 * TextSticker or the tint of a DrawableSticker, and then the editor is refreshed. The close button
 * in the shared toolbar restores the sticker and swaps the host panel back into parentContainer.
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
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.ColorPanelBinding
import com.zenrivo.watermark.view.widget.editview.ColorPanel
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableSticker
import com.calvora.libs.canvaseditor.stickers.Sticker
import com.calvora.libs.canvaseditor.stickers.TextSticker

class ColorEditFragment: BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: ColorPanelBinding

    var parentContainer: FrameLayout? = null
    var toolbarView: FrameLayout? = null

    var hostFragment: BottomEditFragment? = null

    var editorView: CanvasEditorView? = null

    /**
     * Fixed at view setup, so selecting another sticker while this panel is open does not change
     * which sticker gets the colour.
     */
    var sticker:Sticker? = null
        private set

    override fun initData() {
    }

    override fun createView(): View {
        binding = ColorPanelBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState:Bundle?) {
        sticker = editorView?.stickerView?.currentSticker
        // Only a TextSticker preloads its colour; for any other sticker the panel keeps its own
        // starting colour.
        when(val bindSticker = sticker){
            is TextSticker ->{
                binding.colorPanel.setCurrentColor(bindSticker.textColor)
            }
        }

        toolbarView?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener(this@ColorEditFragment::onBackClick)

        binding.colorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener{
            override fun onColorSelected(color:Int) {
                // Stickers of neither type keep their look, but the editor is still refreshed.
                sticker?.also { s ->
                    if (s is TextSticker){
                        s.setTextColor(color)
                    }else {
                        if (s is DrawableSticker)
                            s.setTintColor(color)
                    }
                    editorView?.stickerRefresh()
                }
            }

            // The previewed colour value is not applied: a drawable sticker is reset and a text
            // sticker turns white, and the refresh runs even with no sticker.
            override fun onColorPreview(color:Int) {
                sticker?.also { s ->
                    if (s is DrawableSticker) {
                        s.resetDrawable()
                    }else {
                        if (s is TextSticker)
                            s.setTextColor(Color.WHITE)
                    }
                }
                editorView?.stickerRefresh()
            }

        })
    }

    override fun initListeners() {

    }

    private fun onBackClick(view:View) {
        //关闭局部
        editorView?.restoreSticker()

        hostFragment?.also { parent ->
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(AttrIds.popEnterAnim, AttrIds.popExitAnim)
                // parentContainer must be non-null whenever hostFragment is set, or the !! throws.
                replace(parentContainer!!.id, parent)
            }?.commit()
        }
    }


}
