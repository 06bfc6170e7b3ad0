/*
 * Edits the drop shadow of the sticker currently selected in canvasEditor. initView copies the
 * sticker's shadow values into four SeekBars, the ColorPanel and the shadow fields, then attaches
 * listeners. Each listener turns its control's value into a field and calls applyShadowToSticker,
 * which writes all five fields back to the sticker and refreshes the canvas. The fields are one
 * working copy shared by every listener, so a change from one control is applied together with the
 * latest values of the others. The close button restores the sticker and shows fragment again in
 * fragmentContainer.
 */
package app.editor

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import app.binding.ColorEditBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenrivo.watermark.view.widget.editview.ColorPanel
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.stickers.DrawableTextTileSticker
import com.calvora.libs.canvaseditor.stickers.ModelDrawableTextSticker
import com.calvora.libs.canvaseditor.stickers.TextSticker
import res.R

class ShadowEditorFragment :
    BaseBindingFragment<BaseViewModel>() {
    lateinit var binding: ColorEditBinding
    /**
     * Searched for its close_button and wrapped in a BottomSheetBehavior; when null, neither the
     * close handler nor the state callback is installed.
     */
    var bottomSheet: FrameLayout? = null
    /**
     * Fragment put back into fragmentContainer when the close button is pressed; when null,
     * closing only restores the sticker.
     */
    var fragment: Fragment? = null
    var fragmentContainer: FrameLayout? = null
    /**
     * Source of the edited sticker; when null, initView keeps the defaults below and
     * applyShadowToSticker returns without effect.
     */
    var canvasEditor: CanvasEditorView? = null

    /**
     * Working shadow values: shadowRadius is capped at 25 by the size slider, shadowDx and
     * shadowDy are slider progress minus 50, and shadowAlpha is slider progress scaled by 255/100.
     */
    var shadowRadius = 0f
    var shadowDx = 0f
    var shadowDy = 0f
    var shadowColor = Color.WHITE
    var shadowAlpha = 255
    /**
     * Kept so onDestroyView can remove the same callback instance that was added.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private fun setupBottomSheet() {
        val bottomSheetBehavior = bottomSheet?.let {BottomSheetBehavior.from(it) }
        // While the sheet is fully expanded, the scroll view asks its parents not to intercept its
        // touches; collapsing gives touch handling back to them. Other states leave the last
        // setting as it was.
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.scrollView.requestDisallowInterceptTouchEvent(false)
                    }

                    else -> {}
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        }.also { bottomSheetCallback = it })
    }
    override fun initData() {
    }

    override fun createView(): View {
        binding = ColorEditBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Read once for the initial values; later edits fetch the sticker again inside
        // applyShadowToSticker.
        val currentSticker = canvasEditor?.stickerView?.currentSticker

        // 根据贴纸类型初始化阴影设置
        when (currentSticker) {
            is TextSticker -> {
                // 初始化透明度SeekBar（0-100对应0-255）
                binding.shadowSeekBar.progress = (currentSticker.shadowAlpha / 255f * 100).toInt()
                // 初始化阴影大小SeekBar（shadowRadius的两倍）
                binding.sizeSeekBar.progress = (currentSticker.shadowRadius * 2).toInt()
                // 初始化左右偏移（偏移量加50）
                binding.strokeSeekBar.progress = (currentSticker.shadowDx + 50f).toInt()
                // 初始化上下偏移（同上）
                binding.alphaSeekBar.progress = (currentSticker.shadowDy + 50f).toInt()
                // 初始化颜色面板
                binding.colorPanel.setCurrentColor(currentSticker.shadowColor)
                // 同步变量值
                shadowRadius = currentSticker.shadowRadius
                // Worked mapping for the progress values above: shadowAlpha 255 gives 100,
                // shadowRadius 12.5 gives 25, shadowDx -10 gives 40. Fractional parts are dropped
                // by toInt.
                shadowDx = currentSticker.shadowDx
                shadowDy = currentSticker.shadowDy
                shadowColor = currentSticker.shadowColor
                shadowAlpha = currentSticker.shadowAlpha
            }

            is DrawableTextTileSticker -> {
                // 同步处理DrawableTextTileSticker
                binding.shadowSeekBar.progress = (currentSticker.shadowAlpha / 255f * 100).toInt()
                // Same conversions as the TextSticker branch, read from this type's own shadow
                // properties.
                binding.sizeSeekBar.progress = (currentSticker.shadowRadius * 2).toInt()
                binding.strokeSeekBar.progress = (currentSticker.shadowDx + 50f).toInt()
                binding.alphaSeekBar.progress = (currentSticker.shadowDy + 50f).toInt()
                binding.colorPanel.setCurrentColor(currentSticker.shadowColor)
                shadowRadius = currentSticker.shadowRadius
                shadowDx = currentSticker.shadowDx
                shadowDy = currentSticker.shadowDy
                shadowColor = currentSticker.shadowColor
                shadowAlpha = currentSticker.shadowAlpha
            }

            is ModelDrawableTextSticker -> {
                // 同步处理ModelDrawableTextSticker
                binding.shadowSeekBar.progress = (currentSticker.shadowAlpha / 255f * 100).toInt()
                binding.sizeSeekBar.progress = (currentSticker.shadowRadius * 2).toInt()
                binding.strokeSeekBar.progress = (currentSticker.shadowDx + 50f).toInt()
                binding.alphaSeekBar.progress = (currentSticker.shadowDy + 50f).toInt()
                binding.colorPanel.setCurrentColor(currentSticker.shadowColor)
                shadowRadius = currentSticker.shadowRadius
                shadowDx = currentSticker.shadowDx
                shadowDy = currentSticker.shadowDy
                shadowColor = currentSticker.shadowColor
                shadowAlpha = currentSticker.shadowAlpha
            }

            else -> {
            }
        }

        // The close button sits in the bottom sheet layout, not in binding, so it is looked up
        // through bottomSheet.
        bottomSheet?.let {
            it.findViewById<AppCompatImageView>(R.id.close_button)?.setOnClickListener { view ->
                onCloseClicked(this,view)
            }
        }


// 透明度SeekBar逻辑
        binding.shadowSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // These listeners are attached after the initial progress values were set, so that
            // setup does not write back to the sticker. Later setProgress calls do reach them.
            // Example: progress 50 gives alpha 127, because 127.5 is truncated.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 计算透明度值并更新颜色
                val alpha = (progress / 100f * 255).toInt()
                // Alpha is kept twice, in shadowColor's alpha component and in shadowAlpha, and
                // both go to the sticker.
                shadowColor = ColorUtils.setAlphaComponent(shadowColor, alpha)
                shadowAlpha = alpha

                // 实时刷新阴影效果
                applyShadowToSticker()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

// 阴影大小SeekBar逻辑
        binding.sizeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 进度除以2作为shadowRadius
                shadowRadius = progress / 2f
                // Example: progress 30 gives radius 15, while progress 60 gives 30 and is capped
                // to 25. Any progress above 50 therefore acts the same.
                if (shadowRadius > 25) {
                    shadowRadius = 25f // 最大阴影大小限制
                }
                applyShadowToSticker()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

// 偏移X轴SeekBar逻辑
        binding.strokeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // strokeSeekBar drives the horizontal offset, and progress 50 means no offset.
            // Example: 80 gives 30 and 20 gives -30.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 进度减50作为偏移量
                shadowDx = (progress - 50).toFloat()
                applyShadowToSticker()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

// 偏移Y轴SeekBar逻辑
        binding.alphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // alphaSeekBar drives the vertical offset, not transparency, and is centred on 50 in
            // the same way.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // 进度减50作为偏移量
                shadowDy = (progress - 50).toFloat()
                applyShadowToSticker()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

// 颜色面板监听逻辑
        binding.colorPanel.setOnColorPanelListener(object : ColorPanel.ColorPanelListener {
            override fun onColorSelected(color: Int) {
                // shadowColor takes the panel colour as delivered, which replaces any alpha set
                // earlier by the transparency slider. shadowAlpha keeps its last slider value.
                shadowColor = color
                // 自动设置默认阴影参数（如阴影大小尚未调整）
                if (shadowRadius <=1) {
                    shadowRadius = 20f
                    shadowDx = 30f
                    // setProgress runs the slider listeners above, which compute the same values
                    // again (40 gives 20, 80 gives 30) and each apply the shadow once before the
                    // final call below.
                    binding.sizeSeekBar.setProgress((shadowRadius * 2).toInt())
                    binding.strokeSeekBar.setProgress(80)
                }
                applyShadowToSticker()
            }

            // Resets the shadow: radius and vertical offset go to 0 and colour to white. shadowDx
            // returns to 0 through the strokeSeekBar listener when its progress moves to 50.
            override fun onColorPreview(color: Int) {
                // 清除阴影时重置参数
                shadowRadius = 0f
                shadowDy = 0f
                shadowColor = Color.WHITE
                binding.strokeSeekBar.setProgress(50)
                binding.alphaSeekBar.setProgress(50)
                binding.sizeSeekBar.setProgress(0)
                applyShadowToSticker()
            }
        })


        binding.scrollView.isSmoothScrollingEnabled = true

        binding.scrollView.isNestedScrollingEnabled = true // 启用嵌套滚动

        binding.scrollView.stopNestedScroll()

        setupBottomSheet()
    }
    /**
     * 将设置好的阴影参数应用到当前贴纸
     */
    fun applyShadowToSticker() {
        // The sticker is read fresh on every call. If none is selected, or it is not one of the
        // three types below, nothing changes.
        val currentSticker = canvasEditor?.stickerView?.currentSticker ?: return

        when (currentSticker) {
            is TextSticker -> {
                currentSticker.apply {
                    this.shadowRadius = this@ShadowEditorFragment.shadowRadius
                    this.shadowDx = this@ShadowEditorFragment.shadowDx
                    this.shadowDy = this@ShadowEditorFragment.shadowDy
                    this.shadowColor = this@ShadowEditorFragment.shadowColor
                    this.shadowAlpha = this@ShadowEditorFragment.shadowAlpha
                    // Inside apply these names refer to the sticker's properties, which were just
                    // set from the fragment, so the shadow layer gets the same radius, offsets and
                    // colour. The refresh then redraws the canvas.
                    this.setTextShadowlayer(shadowRadius, shadowDx, shadowDy, shadowColor)
                    canvasEditor?.stickerRefresh() // 刷新画布
                }
            }

            is ModelDrawableTextSticker -> {
                currentSticker.apply {
                    this.shadowRadius = this@ShadowEditorFragment.shadowRadius
                    this.shadowDx = this@ShadowEditorFragment.shadowDx
                    this.shadowDy = this@ShadowEditorFragment.shadowDy
                    this.shadowColor = this@ShadowEditorFragment.shadowColor
                    this.shadowAlpha = this@ShadowEditorFragment.shadowAlpha
                    this.setTextShadowlayer(shadowRadius, shadowDx, shadowDy, shadowColor)
                    canvasEditor?.stickerRefresh()
                }
            }

            is DrawableTextTileSticker -> {
                currentSticker.apply {
                    this.shadowRadius = this@ShadowEditorFragment.shadowRadius
                    this.shadowDx = this@ShadowEditorFragment.shadowDx
                    this.shadowDy = this@ShadowEditorFragment.shadowDy
                    this.shadowColor = this@ShadowEditorFragment.shadowColor
                    this.shadowAlpha = this@ShadowEditorFragment.shadowAlpha
                    this.setTextShadowlayer(shadowRadius, shadowDx, shadowDy, shadowColor)
                    canvasEditor?.stickerRefresh()
                }
            }
        }


    }


    override fun initListeners() {
    }

    override fun onDestroyView() {
        // Removes the callback added in setupBottomSheet, so later sheet state changes no longer
        // reach this fragment's binding once its view is gone.
        bottomSheetCallback?.let { cb ->
            bottomSheet?.let { BottomSheetBehavior.from(it).removeBottomSheetCallback(cb) }
        }
        bottomSheetCallback = null
        super.onDestroyView()
    }




    /**
     * 关闭按钮点击处理
     */
    private fun onCloseClicked(fragmentActivity: ShadowEditorFragment, view: View?) {
        // Restores the sticker first. Then, if fragment is set, it replaces fragmentContainer's
        // content with the enter and exit animations. fragmentContainer must be non-null whenever
        // fragment is, or the !! throws.
        canvasEditor?.restoreSticker()
        fragment?.let {
            (activity?.getSupportFragmentManager()?.beginTransaction())
                ?.setCustomAnimations(R.anim.fragment_enter,R.anim.fragment_exit)
                ?.replace(fragmentContainer!!.id, it)
                ?.commit()
        }
    }
}
