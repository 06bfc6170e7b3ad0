/*
 * Builds a watermark panel of plain text rows from the time, latitude, address and weather values
 * held by the base view. The constructor inflates the given layout, finds its group_text container
 * and fills it once through addView. Each row is coloured according to which layout id was passed
 * in. Window state is only stored, and the group, show and refresh hooks do nothing here.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.R

class DemoAddressTimeView(private val layoutResId: Int, context: Context) :
    BaseAddressTimeView(context) {
    val mContext: Context = context
    var resource: Int

    init {
        resource = layoutResId
        //加载布局并取得文字容器
        groupText = initView(context).findViewById<LinearLayoutCompat>(R.id.group_text)
        //设置具体显示的位置和内容
        addView()
    }

    private fun setTextColor(view: AppCompatTextView) {
        // White text only for the view_address_edit layout; every other layout id gets black.
        if (layoutResId == R.layout.view_address_edit) {
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * Each call appends new rows without removing old ones, so a second call after init repeats
     * the rows. Empty values are skipped, so with only address set the panel has exactly one row.
     */
    fun addView() {
        if (time.isNotEmpty()) {
            val textView = AppCompatTextView(context)
            //设置标签的内容
            textView.text = context.getString(R.string.time) + ": " + time
            //设置字体大小
            textView.textSize = 11f
            //设置当前字体的颜色
            setTextColor(textView)
            //添加到当前布局当中
            groupText?.addView(textView)
        }
        if (latitude.isNotEmpty()) {
            val textView = AppCompatTextView(context)
            textView.text = context.getString(R.string.tv_longitude) + ": " + latitude
            textView.textSize = 11f
            // Every row after the time row gets 20 px of top padding as spacing; if time is empty,
            // the first row shown still keeps this padding.
            textView.setPadding(0, 20, 0, 0)
            setTextColor(textView)
            groupText?.addView(textView)
        }
        if (address.isNotEmpty()) {
            val textView = AppCompatTextView(context)
            textView.text = context.getString(R.string.tv_address) + ": " + address
            textView.textSize = 11f
            textView.setPadding(0, 20, 0, 0)
            setTextColor(textView)
            groupText?.addView(textView)
        }
        if (weather.isNotEmpty()) {
            val textView = AppCompatTextView(context)
            textView.text = context.getString(R.string.tv_weather) + ": " + weather
            textView.textSize = 11f
            textView.setPadding(0, 20, 0, 0)
            setTextColor(textView)
            groupText?.addView(textView)
        }
    }

    /**
     * 直接返回传入的布局id
     */
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun setTViewStateWithWindow(viewStateWithWindow: ViewStateWithWindow) {
        this.viewStateWithWindow = viewStateWithWindow
    }

    override fun addToGroup(null_group_child: FrameLayout?, canvasEditorView: CanvasEditorView) {}
    override fun addToShow(null_show_child: FrameLayout?, canvasEditorView: CanvasEditorView) {}
    override fun refreshAddressView() {}
}
