/*
 * Edits the size, bold, italic and underline of the selected TextSticker on canvasEditor. initView
 * reads the sticker's size and style flags into a SeekBar and three toggle icons, then wires the
 * listeners. The SeekBar sets the text size directly. Each toggle, and the reset button, updates
 * the icons' selection state and calls applyTypefaceToSticker, which rebuilds the typeface from
 * those states. The icons' isSelected values are the only record of the chosen style between
 * calls.
 */
package app.editor

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.TextStylePanelBinding
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.TextSticker
import res.R

class TextStyleFragment :
    BaseBindingFragment<BaseViewModel>() {
    lateinit var binding: TextStylePanelBinding
    /**
     * Shown in fragmentContainer when the close button is pressed; when null, closing only
     * restores the sticker.
     */
    var optionsFragment: BottomEditFragment? =null
    var fragmentContainer: FrameLayout? = null
    var bottomSheet: FrameLayout? = null
    /**
     * When null, or when the current sticker is not a TextSticker, the controls keep their layout
     * defaults and edits only trigger a refresh.
     */
    var canvasEditor: CanvasEditorView? = null

    override fun initData() {

    }

    override fun createView(): View {
        binding = TextStylePanelBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        val currentSticker = canvasEditor?.stickerView?.currentSticker

        // 根据贴纸类型初始化文字样式设置
        when (currentSticker) {
            is TextSticker -> {

                // 初始化字体大小SeekBar
                binding.progressBar.progress =  ((currentSticker.textSize /context?.resources?.displayMetrics?.scaledDensity!!)/1.2f).toInt()

                // These selection states are the toggles read later by applyTypefaceToSticker:
                // playIcon means bold, prevIcon italic and nextIcon underline.
                binding.playIcon.isSelected=currentSticker.mTypeFace.typeface.isBold
                binding.prevIcon.isSelected=currentSticker.mTypeFace.typeface.isItalic
                binding.nextIcon.isSelected=currentSticker.isUnderLine



                // Each icon shows its _s drawable while selected and its plain drawable otherwise;
                // the click handlers below keep the same pairing.
                if (binding.playIcon.isSelected())
                {
                    binding.playIcon.setImageResource(R.drawable.editor_bold_s)
                }
                else
                {
                    binding.playIcon.setImageResource(R.drawable.editor_bold)
                }
                if (binding.prevIcon.isSelected())
                {
                    binding.prevIcon.setImageResource(R.drawable.editor_italic_s)
                }
                else
                {
                    binding.prevIcon.setImageResource(R.drawable.editor_italic)
                }
                if (binding.nextIcon.isSelected())
                {
                    binding.nextIcon.setImageResource(R.drawable.editor_underline_s);
                }
                else
                {
                    binding.nextIcon.setImageResource(R.drawable.editor_underline);
                }

            }

        }

        // The close button belongs to the bottom sheet layout, so it is found there rather than in
        // binding.
        bottomSheet?.let {
            it.findViewById<AppCompatImageView>(R.id.close_button)?.setOnClickListener {
                onCloseClicked(this,it)
            }
        }

        // Attached after the initial progress was set, so opening the panel does not resize the
        // sticker.
        binding.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val currentSticker = canvasEditor?.stickerView?.currentSticker ?: return

                when (currentSticker) {
                    is TextSticker -> {
                        // progress 最小取8
                        val size = if (progress < 8) 8 else progress
                        // Example: progress 5 is raised to 8 and sets 9.6, while progress 20 sets
                        // 24. resizeText is then called on the sticker after the new size.
                        currentSticker.apply {
                            setTextSize(size * 1.2f) // 乘以系数
                            resizeText()
                        }
                    }
                }
                // Runs for any current sticker, including types this panel does not change.
                canvasEditor?.stickerRefresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })



       // volumeIcon acts as the reset control for all three style toggles.
       binding.volumeIcon.setOnClickListener {
           resetClicked(this,it)
       }

       binding.playIcon.setOnClickListener {
           binder->boldClicked(this,binder)
       }

        binding.prevIcon.setOnClickListener{
            italicClicked(this,it)
        }
        binding.nextIcon.setOnClickListener {
            underlineClicked(this,it)
        }
    }



    override fun initListeners() {

    }




    private fun onCloseClicked(fragmentActivity: TextStyleFragment, view: View?) {
        canvasEditor?.restoreSticker()
        optionsFragment?.let {
            (activity?.getSupportFragmentManager()?.beginTransaction())
                ?.setCustomAnimations(R.anim.fragment_enter,R.anim.fragment_exit)
                ?.replace(fragmentContainer!!.id, it)
                ?.commit()
        }
    }

    /**
     * Clearing the toggles and then applying gives a NORMAL style with no underline on the current
     * sticker.
     */
    private fun resetClicked(instance: TextStyleFragment,v:View) {
        binding.playIcon.isSelected = false
        binding.prevIcon.isSelected = false
        binding.nextIcon.isSelected = false
        binding.playIcon.setImageResource(R.drawable.editor_bold)
        binding.nextIcon.setImageResource(R.drawable.editor_underline)
        binding.prevIcon.setImageResource(R.drawable.editor_italic)
        applyTypefaceToSticker()
    }

    private fun boldClicked(instance: TextStyleFragment,v:View)
    {
        // Flips the clicked view's own state; v is playIcon here, so the image update targets the
        // same view.
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.playIcon.setImageResource(R.drawable.editor_bold_s)
        }
        else
        {
            binding.playIcon.setImageResource(R.drawable.editor_bold)
        }
        applyTypefaceToSticker()
    }
    private fun  italicClicked( instance:TextStyleFragment,v:View)
    {
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.prevIcon.setImageResource(R.drawable.editor_italic_s)
        }
        else
        {
            binding.prevIcon.setImageResource(R.drawable.editor_italic)
        }
        applyTypefaceToSticker()
    }
    private fun  underlineClicked( instance:TextStyleFragment,v:View)
    {
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.nextIcon.setImageResource(R.drawable.editor_underline_s)
        }
        else
        {
            binding.nextIcon.setImageResource(R.drawable.editor_underline)
        }
        applyTypefaceToSticker()
    }






    /**
     * Applies the selected bold, italic and underline styles to the current text sticker.
     */
    private fun applyTypefaceToSticker() {
        // Check if the currentSticker is a TextSticker
        val currentSticker = this.canvasEditor?.getStickerView()?.currentSticker
        if (currentSticker is TextSticker) {
            // Get the current MTypFace associated with the TextSticker
            val mTypeFace = currentSticker.getMTypeFace()
            val currentTypeface = mTypeFace?.typeface

            // Create a new Typeface based on the current typeface and style settings

            val newTypeface = if (binding.playIcon.isSelected && binding.prevIcon.isSelected ) {
                // Bold and italic combine into one style: both give BOLD_ITALIC, one alone gives
                // BOLD or ITALIC, and neither gives NORMAL. The style is applied on top of the
                // sticker's current typeface.
                Typeface.create(currentTypeface, Typeface.BOLD_ITALIC)
            } else if (binding.playIcon.isSelected) {
                Typeface.create(currentTypeface, Typeface.BOLD)
            } else if (binding.prevIcon.isSelected) {
                Typeface.create(currentTypeface, Typeface.ITALIC)
            } else {
                Typeface.create(currentTypeface, Typeface.NORMAL)
            }




            // The new typeface is stored back into the sticker's mTypeFace object and passed to
            // setTypeface. When getMTypeFace returns null, only the underline is updated.
            mTypeFace?.typeface = newTypeface
           mTypeFace?.let { currentSticker.setTypeface(it) }


            // Underline is set apart from the typeface; resizeText and the refresh then run so the
            // sticker and canvas show the new style.
            currentSticker.setUnderLine(binding.nextIcon.isSelected)

            currentSticker.resizeText()
            canvasEditor?.stickerRefresh()
        }
    }

}
