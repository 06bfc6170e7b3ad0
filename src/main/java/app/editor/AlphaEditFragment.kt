/*
 * Slider panel for the opacity of the editor's selected sticker. At view setup, the sticker's
 * 0–255 alpha becomes 0–100 slider progress. Each later slider change converts back, writes the
 * alpha to whichever sticker is selected at that moment, and refreshes the editor. The host sets
 * editorView, toolbarView, hostFragment and parentContainer before the view is set up. The close
 * button in the shared toolbar restores the sticker and swaps the host panel back into
 * parentContainer.
 */
package app.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.ads.AttrIds
import app.ads.LayoutIds
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.SeekBarBinding
import app.util.Logger
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableSticker
import com.calvora.libs.canvaseditor.stickers.TextSticker

class AlphaEditFragment : BaseBindingFragment<BaseViewModel>() {

    lateinit var binding: SeekBarBinding

    var parentContainer: FrameLayout? = null
    var toolbarView: FrameLayout? = null

    var hostFragment: BottomEditFragment? = null

    var editorView: CanvasEditorView? = null

    override fun initData() {
    }

    override fun createView(): View {
        binding = SeekBarBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState:Bundle?) {
        editorView?.stickerView?.currentSticker?.also {
            when (it) {
                is DrawableSticker -> {
                    // Integer division truncates: alpha 128 gives 12800 / 255 = 50, and sliding
                    // back through onProgressChanged gives 50 * 255 / 100 = 127.
                    binding.seekBar.progress = (it.getAlpha() * 100 / 255)
                }
                is TextSticker -> {
                    binding.seekBar.progress = (it.getAlpha() * 100 / 255)
                }
                else -> {
                    binding.seekBar.progress = (it.getAlpha() * 100 / 255)
                }
            }
            Logger.log("StickerAlphaEditFragment", "currentSticker alpha = ${it.getAlpha()}")
        }

        // BottomEditFragment sets a listener on this same close button, so whichever listener was
        // set last decides what a tap does.
        toolbarView?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener(this@AlphaEditFragment::onBackClick)

        // The listener is attached after the initial progress is set, so syncing the slider does
        // not write a rounded alpha back to the sticker.
        binding.seekBar.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar:SeekBar?,
                progress:Int,
                fromUser:Boolean
            ) {
                // The selected sticker is looked up on every change rather than cached, so a
                // different selection gets the new alpha.
                editorView?.stickerView?.currentSticker?.also {
                    when(it){
                        is TextSticker ->{
                            it.setAlpha(progress * 255 / 100)
                        }
                        else ->{
                            it.setAlpha(progress * 255 / 100)
                        }
                    }
                    editorView?.stickerRefresh()
                }
            }

            override fun onStartTrackingTouch(seekBar:SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar:SeekBar?) {

            }
        })
    }

    override fun initListeners() {

    }

    private fun onBackClick(view: View) {
        //关闭局部
        editorView?.restoreSticker()

        hostFragment?.also {parent ->
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                setCustomAnimations(AttrIds.popEnterAnim, AttrIds.popExitAnim)
                // parentContainer must be non-null whenever hostFragment is set, or the !! throws.
                replace(parentContainer!!.id, parent)
            }?.commit()
        }
    }
}
