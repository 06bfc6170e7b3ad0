/*
 * Links three seek bars to the tiled text sticker selected in canvasEditor: the bars control the
 * sticker's rotation, tile spacing and tile size, and the canvas is refreshed after each change.
 * canvasEditor, panelContainer, toolbarContainer and childFragment are set from outside. initView
 * reads the sticker only once, so canvasEditor must be set before the view is built.
 */
package app.editor

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.SeekBarPanelBinding
import com.zenrivo.watermark.R
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker

/**
 * 文字贴纸的各种控制
 */
class StickerTextFragment : BaseBindingFragment<BaseViewModel>() {


    var panelContainer: FrameLayout? = null
    var toolbarContainer: FrameLayout? = null
    var childFragment: Fragment? = null
    var canvasEditor: CanvasEditorView? = null



    lateinit var binding: SeekBarPanelBinding
    override fun createView(): View {
        binding = SeekBarPanelBinding.inflate(requireActivity().layoutInflater)
        return binding.root
    }



    var rotateValue = 0f
    var spaceValue = 0f
    var sizeValue = 1f


    override fun initData() {

    }

    /**
     * Restores the sticker, then puts childFragment back into panelContainer with a slide
     * animation. If childFragment is null, only the restore happens. If childFragment is set,
     * panelContainer must be non-null or the !! throws.
     */
    private fun onCloseClicked(view: View?) {
        canvasEditor?.restoreSticker()
        childFragment?.let {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(R.anim.slide_in_y, R.anim.slide_out_y)
                ?.replace(
                    panelContainer!!.id,
                    it
                )
                ?.commit()
        }
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        val sticker = canvasEditor?.stickerView?.currentSticker
        // The progress values are set before any listener is attached, so these updates do not
        // trigger onProgressChanged and are not written back to the sticker.
        if (sticker is DrawableTextTileSticker) {
            //rotate
            if (sticker.tileRotate == 0f) {
                binding.seekOne.progress = 50
            } else {
                // Progress 50 means no rotation and each step is 1.8 degrees, so a tileRotate of
                // 45 gives 50 + 25 = 75.
                binding.seekOne.progress = (50 + sticker.tileRotate / 1.8f).toInt()
            }

            //space
            if (sticker.tileDistance == 30f) {
                binding.seekThree.progress = 0
            } else {
                binding.seekThree.progress = (sticker.tileDistance / 3 * 2).toInt()
            }

            //size
            if (sticker.drawableTileSize == 0f) {
                binding.seekTwo.progress = 0
            } else {
                // This is the inverse of the size listener: a size of 1 gives 40 - 30 = 10.
                binding.seekTwo.progress = (sticker.drawableTileSize * 40 - 30).toInt()
            }
        }
        toolbarContainer?.findViewById<AppCompatImageView>(R.id.close_button)
            ?.setOnClickListener { view -> onCloseClicked(view) }
        binding.seekOne.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                // Progress 0 gives -90 degrees and 75 gives 45. The value is always stored, but it
                // is applied only when the current sticker is a tiled text sticker.
                rotateValue = (i - 50) * 1.8f
                val sticker = canvasEditor?.stickerView?.currentSticker
                if (sticker is DrawableTextTileSticker) {
                    sticker.setRotate(rotateValue)
                    canvasEditor?.stickerRefresh()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        binding.seekThree.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                // Spacing is half the progress, so 30 gives 15.
                spaceValue = i.toFloat() / 2
                val sticker = canvasEditor?.stickerView?.currentSticker
                if (sticker is DrawableTextTileSticker) {
                    sticker.setSpaceBetwoon(spaceValue)
                    canvasEditor?.stickerRefresh()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        binding.seekTwo.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                // Progress 0 gives 0.75 and 10 gives 1.
                sizeValue = (i.toFloat() + 30) / 40
                val sticker = canvasEditor?.stickerView?.currentSticker
                if (sticker is DrawableTextTileSticker) {
                    sticker.setTileSize(sizeValue)
                    canvasEditor?.stickerRefresh()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun initListeners() {

    }
}
