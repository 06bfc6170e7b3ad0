package app.editor

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import base.BaseBindingFragment
import base.BaseViewModel
import app.binding.TextStylePanelBinding
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.TextSticker
import res.R

class TextStyleFragment :
    BaseBindingFragment<BaseViewModel>() {
    lateinit var binding: TextStylePanelBinding
    var optionsFragment: BottomEditFragment? =null
    var fragmentContainer: FrameLayout? = null
    var bottomSheet: FrameLayout? = null
    var canvasEditor: CanvasEditorView? = null

    override fun onInitialize() {

    }

    override fun createContentView(): View? {
        binding = TextStylePanelBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun bindViews(view: View, savedInstanceState: Bundle?) {

        val currentSticker = canvasEditor?.stickerView?.currentSticker

        // 根据贴纸类型初始化文字样式设置
        when (currentSticker) {
            is TextSticker -> {

                // 初始化字体大小SeekBar
                binding.sizeSeekBar.progress =  ((currentSticker.textSize /context?.resources?.displayMetrics?.scaledDensity!!)/1.2f).toInt()

                binding.boldButton.isSelected=currentSticker.mTypeFace.typeface.isBold
                binding.italicButton.isSelected=currentSticker.mTypeFace.typeface.isItalic
                binding.underlineButton.isSelected=currentSticker.isUnderLine



                if (binding.boldButton.isSelected())
                {
                    binding.boldButton.setImageResource(R.drawable.editor_bold_s)
                }
                else
                {
                    binding.boldButton.setImageResource(R.drawable.editor_bold)
                }
                if (binding.italicButton.isSelected())
                {
                    binding.italicButton.setImageResource(R.drawable.editor_italic_s)
                }
                else
                {
                    binding.italicButton.setImageResource(R.drawable.editor_italic)
                }
                if (binding.underlineButton.isSelected())
                {
                    binding.underlineButton.setImageResource(R.drawable.editor_underline_s);
                }
                else
                {
                    binding.underlineButton.setImageResource(R.drawable.editor_underline);
                }

            }

        }

        bottomSheet?.let {
            it.findViewById<AppCompatImageView>(R.id.ivClose)?.setOnClickListener {
                onCloseClicked(this,it)
            }
        }

        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val currentSticker = canvasEditor?.stickerView?.currentSticker ?: return

                when (currentSticker) {
                    is TextSticker -> {
                        // progress 最小取8
                        val size = if (progress < 8) 8 else progress
                        currentSticker.apply {
                            textSize = size * 1.2f // 乘以系数
                            resizeText()
                        }
                    }
                }
                canvasEditor?.stickerRefresh()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })



       binding.resetButton.setOnClickListener {
           resetClicked(this,it)
       }

       binding.boldButton.setOnClickListener {
           binder->boldClicked(this,binder)
       }

        binding.italicButton.setOnClickListener{
            italicClicked(this,it)
        }
        binding.underlineButton.setOnClickListener {
            underlineClicked(this,it)
        }
    }



    override fun onRelease() {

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

    private fun resetClicked(instance: TextStyleFragment,v:View) {
        binding.boldButton.isSelected = false
        binding.italicButton.isSelected = false
        binding.underlineButton.isSelected = false
        binding.boldButton.setImageResource(R.drawable.editor_bold)
        binding.underlineButton.setImageResource(R.drawable.editor_underline)
        binding.italicButton.setImageResource(R.drawable.editor_italic)
        applyTypefaceToSticker()
    }

    private fun boldClicked(instance: TextStyleFragment,v:View)
    {
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.boldButton.setImageResource(R.drawable.editor_bold_s)
        }
        else
        {
            binding.boldButton.setImageResource(R.drawable.editor_bold)
        }
        applyTypefaceToSticker()
    }
    private fun  italicClicked( instance:TextStyleFragment,v:View)
    {
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.italicButton.setImageResource(R.drawable.editor_italic_s)
        }
        else
        {
            binding.italicButton.setImageResource(R.drawable.editor_italic)
        }
        applyTypefaceToSticker()
    }
    private fun  underlineClicked( instance:TextStyleFragment,v:View)
    {
        v.isSelected = !v.isSelected
        if (v.isSelected())
        {
            binding.underlineButton.setImageResource(R.drawable.editor_underline_s)
        }
        else
        {
            binding.underlineButton.setImageResource(R.drawable.editor_underline)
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

            val newTypeface = if (binding.boldButton.isSelected && binding.italicButton.isSelected ) {
                Typeface.create(currentTypeface, Typeface.BOLD_ITALIC)
            } else if (binding.boldButton.isSelected) {
                Typeface.create(currentTypeface, Typeface.BOLD)
            } else if (binding.italicButton.isSelected) {
                Typeface.create(currentTypeface, Typeface.ITALIC)
            } else {
                Typeface.create(currentTypeface, Typeface.NORMAL)
            }




            mTypeFace?.setTypeface(newTypeface)
           mTypeFace?.let { currentSticker.setTypeface(it) }


            currentSticker.setUnderLine(binding.underlineButton.isSelected)

            currentSticker.resizeText()
            canvasEditor?.stickerRefresh()
        }
    }

}
