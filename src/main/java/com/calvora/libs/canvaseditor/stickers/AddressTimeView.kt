/*
 * Builds a block of time, coordinate, address and weather rows inside an inflated layout and hands
 * it to a CanvasEditorView as a sticker. Each entry point empties the target FrameLayout, adds
 * this view to it, reloads the four fields from SpAddressUtil, and calls addView to rebuild the
 * rows. addToShow and defToShow then read the laid-out size and register a blank bitmap of that
 * size together with this view. addToGroup only places the view.
 */
package com.calvora.libs.canvaseditor.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.dao.SpAddressUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class AddressTimeView(
    private val layoutResId: (Int),
    context: Context,
) :
    BaseAddressTimeView(context) {
    val mContext: Context = context


    /**
     * Rows get white text only for the view_address_edit layout; every other layout gets black.
     */
    private fun setTextColor(view: AppCompatTextView) {
        if (layoutResId == R.layout.view_address_edit) {
            view.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    /**
     * The container is stretched to MATCH_PARENT and cleared first, so any earlier child is gone
     * before this view is added at WRAP_CONTENT.
     */
    override fun addToGroup(layout: FrameLayout?, canvasEditorView: CanvasEditorView) {
        if (groupText?.childCount!! > 0) {
            groupText?.removeAllViews()
        }
        val parms = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layout?.setLayoutParams(parms)
        val addressTimeParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layout?.removeAllViews()
        layout?.addView(this, addressTimeParams)
        time =
            SpAddressUtil.sInstance.getDateTime(getContext())
        latitude =
            SpAddressUtil.sInstance.latitute
        weather =
            SpAddressUtil.sInstance.getWeather(getContext())
        address =
            SpAddressUtil.sInstance.getAddress(getContext())
        addView()
    }

    override fun addToShow(layout: FrameLayout?, canvasEditorView: CanvasEditorView) {
        if (groupText?.childCount!! > 0) {
            groupText?.removeAllViews()
        }
        val parms = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layout?.setLayoutParams(parms)
        val addressTimeParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layout?.removeAllViews()
        layout?.addView(this, addressTimeParams)
        time =
            SpAddressUtil.sInstance.getDateTime(getContext())
        latitude =
            SpAddressUtil.sInstance.latitute
        weather =
            SpAddressUtil.sInstance.getWeather(getContext())
        address =
            SpAddressUtil.sInstance.getAddress(getContext())
        addView()
        // Give the view time to lay out before taking its size for the sticker
        MainScope().launch(Dispatchers.Main) {
            delay(200)
            val width: Int = this@AddressTimeView.width
            val height: Int = this@AddressTimeView.height

            if (width > 0 && height > 0) {
                // The bitmap is never drawn into, so its only content is the view's size: a
                // 300x120 px view yields an empty 300x120 drawable. A zero width or height adds no
                // sticker.
                val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val drawable: BitmapDrawable = BitmapDrawable(getContext().resources, bitmap)
                canvasEditorView.addAddressTimeSticker(drawable, this@AddressTimeView)
            }
        }
    }

    /**
     * Rebuilds groupText from scratch in a fixed order: time, coordinates, address, weather. A row
     * is added only when its field is non-empty, so the default empty address gives no address
     * row. Every row except time gets 20 px of top padding.
     */
    fun addView() {
        groupText?.removeAllViews()
        if (time.length > 0) {
            // Time is re-read on every rebuild, but only while the current value is non-empty; an
            // empty time stays empty and its row stays hidden.
            time =
                SpAddressUtil.sInstance.getDateTime(getContext())
            val tvTime: AppCompatTextView = AppCompatTextView(getContext())
            tvTime.setText((getContext().getString(R.string.time) + ": " + time))
            tvTime.setTextSize(18f)
            setTextColor(tvTime)
            groupText?.addView(tvTime)
        }
        if (latitude.length > 0) {
            val tvCoordinate: AppCompatTextView = AppCompatTextView(getContext())
            tvCoordinate.setText((getContext().getString(R.string.tv_longitude) + ": " + latitude))
            tvCoordinate.setTextSize(18f)
            val padding: Int = 20
            tvCoordinate.setPadding(0, padding, 0, 0)
            setTextColor(tvCoordinate)
            groupText?.addView(tvCoordinate)
        }
        if (address.length > 0) {
            val tvAddress: AppCompatTextView = AppCompatTextView(getContext())
            tvAddress.setText((getContext().getString(R.string.tv_address) + ": " + address))
            tvAddress.setTextSize(18f)
            tvAddress.setPadding(0, 20, 0, 0)
            setTextColor(tvAddress)
            groupText?.addView(tvAddress)
        }
        if (weather.length > 0) {
            val tvWeather: AppCompatTextView = AppCompatTextView(getContext())
            tvWeather.setText((getContext().getString(R.string.tv_weather) + ": " + weather))
            tvWeather.setTextSize(18f)
            tvWeather.setPadding(0, 20, 0, 0)
            setTextColor(tvWeather)
            groupText?.addView(tvWeather)
        }
    }

    /**
     * Same placement as addToShow. isBottom chooses between addBottomDefAddressTimeSticker and
     * addDefAddressTimeSticker.
     */
    fun defToShow(layout: FrameLayout?, canvasEditorView: CanvasEditorView, isBottom: Boolean) {
        if (groupText?.childCount!! > 0) {
            groupText?.removeAllViews()
        }
        val parms = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layout?.setLayoutParams(parms)
        val addressTimeParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layout?.removeAllViews()
        layout?.addView(this, addressTimeParams)
        time =
            SpAddressUtil.sInstance.getDateTime(getContext())
        latitude =
            SpAddressUtil.sInstance.latitute
        weather =
            SpAddressUtil.sInstance.getWeather(getContext())
        address =
            SpAddressUtil.sInstance.getAddress(getContext())
        addView()
        // post reads the size later on the UI thread instead of after a fixed 200 ms delay. If the
        // view has not been laid out by then, no sticker is added.
        this.post {
            val width: Int = width
            val height: Int = height

            if (width > 0 && height > 0) {
                val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val drawable: BitmapDrawable = BitmapDrawable(getContext().resources, bitmap)
                if (isBottom) {
                    canvasEditorView.addBottomDefAddressTimeSticker(drawable, this)
                } else {
                    canvasEditorView.addDefAddressTimeSticker(drawable, this)
                }
            }
        }
    }

    /**
     * Rebuilds rows from the fields as they stand; only time is re-read from SpAddressUtil.
     */
    override fun refreshAddressView() {
        addView()
    }

    override fun setTViewStateWithWindow(viewStateWithWindow: ViewStateWithWindow) {
        super.viewStateWithWindow = viewStateWithWindow
    }

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Inflation happens here rather than in the base constructor because getLayoutResId reads
     * layoutResId, which is still 0 while the base constructor runs.
     */
    init {
        setWillNotDraw(true)
        // groupText must be set before addView, since every row is added through
        // groupText?.addView and would otherwise be dropped.
        groupText =
            initView(context).findViewById<LinearLayoutCompat>(R.id.group_text)
        addView()
    }
}
