/*
 * Shows a picture-style watermark with a weather icon, address, time and date, and passes itself
 * to a CanvasEditorView as a sticker. The constructor inflates the layout, caches its four child
 * views and stamps the current time and date in the configuration's first locale. addToGroup,
 * addToShow and defToShow each place the view in a container, reload time, latitude, weather,
 * address and weather code from SpAddressUtil, then refresh the child views. The two show methods
 * also wait for layout before registering the sticker. dateTimeText reads back what the time and
 * date views display.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.Debuglog
import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.dao.SpAddressUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PicAddressTimeView(private val layoutResId: Int, context: Context) :
    BaseAddressTimeView(context) {
    /**
     * Each of the four view references is null when the inflated layout lacks the matching id;
     * refreshViewShow skips those.
     */
    private var weatherView: AppCompatImageView? = null

    //address
    private var addressText: AppCompatTextView? = null

    //time
    private var timeView: AppCompatTextView? = null

    //date
    private var dateView: AppCompatTextView? = null
    private val TAG = "PicAddressTimeView"
    private val mContext: Context = context

    init {
        val view = initView(context)

        getViewWithLayout(view)

        // Captured once at construction, so timePic and datePic keep the creation time even when
        // the view is refreshed later.
        val sdf = SimpleDateFormat("HH:mm", sysLocale)
        val result = sdf.format(Date())
        timePic = result

        val sdf2 = SimpleDateFormat("yyyy.MM.dd", sysLocale)
        val date = Date()
        val result_date = sdf2.format(date)
        datePic = result_date
    }

    private val sysLocale: Locale
        get() {
            // Reads the first locale of the current configuration on every access; it is used for
            // both the time and date formats.
            return mContext.resources.configuration.locales.get(0)!!
        }

    /**
     * Works like addToShow but registers the view as a default sticker: isFixedPosition true goes
     * to addBottomDefAddressTimeSticker, false goes to addDefAddressTimeSticker.
     */
    fun defToShow(
        null_show_child: FrameLayout?,
        canvasEditorView: CanvasEditorView,
        isFixedPosition: Boolean
    ) {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,  //设置当前的宽度
            ViewGroup.LayoutParams.MATCH_PARENT //设置当前的高度
        )

        null_show_child?.setLayoutParams(params)

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        //先将之前的布局移除
        null_show_child?.removeAllViews()
        // The container is emptied first so that it holds only this view; MATCH_PARENT on the
        // container and WRAP_CONTENT on this view let the view take its content size.
        null_show_child?.addView(this, lp)

        val mContext = getContext()

        // These reads overwrite the base fields before refreshAddressView, so the child views show
        // the stored address and weather code; time, latitude and weather are loaded but
        // refreshViewShow does not display them.
        time = SpAddressUtil.sInstance.getDateTime(mContext)
        latitude = SpAddressUtil.sInstance.latitute
        weather = SpAddressUtil.sInstance.getWeather(mContext)
        address = SpAddressUtil.sInstance.getAddress(mContext)
        weatherCode = SpAddressUtil.sInstance.getWeatherCode(mContext)
        refreshAddressView()

        // Posted so that width and height are read after the next layout pass; before layout they
        // are 0 and no sticker is added. For example, a laid-out 300 by 120 view yields an empty
        // 300x120 ARGB_8888 bitmap, which becomes the sticker drawable.
        this.post {
            val width = this@PicAddressTimeView.width
            val height = this@PicAddressTimeView.height
            if (width > 0 && height > 0) {
                val bitMap: Bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                val drawable: BitmapDrawable = BitmapDrawable(context.resources, bitMap)
                if (isFixedPosition) {
                    canvasEditorView.addBottomDefAddressTimeSticker(drawable, this@PicAddressTimeView)
                } else {
                    canvasEditorView.addDefAddressTimeSticker(drawable, this@PicAddressTimeView)
                }
            }
        }
    }

    private fun getViewWithLayout(view: View) {
        weatherView = view.findViewById(R.id.weather)
        addressText = view.findViewById(R.id.address)
        timeView = view.findViewById(R.id.time)
        dateView = view.findViewById(R.id.date)
    }

    private fun getWeatherIcon(): Int {
        Debuglog.d(TAG, "getWeatherIcon with weathercode = " + weatherCode)
        // Several codes share one icon: 51, 53 and 55 all return weathercode_51_55. Any code not
        // listed, such as 100, falls back to the icon for 0.
        when (weatherCode) {
            0 -> return R.drawable.weathercode_0
            1 -> return R.drawable.weathercode_1
            2 -> return R.drawable.weathercode_2
            3 -> return R.drawable.weathercode_3
            45, 48 -> return R.drawable.weathercode_45_48
            51, 53, 55 -> return R.drawable.weathercode_51_55
            56, 57 -> return R.drawable.weathercode_56_57
            61 -> return R.drawable.weathercode_61
            63 -> return R.drawable.weathercode_63
            71 -> return R.drawable.weathercode_71
            73 -> return R.drawable.weathercode_73
            75 -> return R.drawable.weathercode_75
            77 -> return R.drawable.weathercode_77
            65 -> return R.drawable.weathercode_65
            66, 67 -> return R.drawable.weathercode_66_67
            80 -> return R.drawable.weathercode_80
            81 -> return R.drawable.weathercode_81
            82 -> return R.drawable.weathercode_82
            95 -> return R.drawable.weathercode_95
            96 -> return R.drawable.weathercode_96
            99 -> return R.drawable.weathercode_99
            else -> return R.drawable.weathercode_0
        }
    }

    /**
     * The text views get address, timePic and datePic, and the image view gets the icon chosen for
     * weatherCode.
     */
    private fun refreshViewShow() {
        if (weatherView != null) {
            weatherView!!.setImageResource(getWeatherIcon())
        }
        if (addressText != null) {
            addressText!!.text = address
        }
        if (timeView != null) {
            timeView!!.text = timePic
        }
        if (dateView != null) {
            dateView!!.text = datePic
        }
    }

    override fun setTViewStateWithWindow(viewStateWithWindow: ViewStateWithWindow) {
        this.viewStateWithWindow = viewStateWithWindow
    }

    /**
     * Uses the same placement and data reload as addToShow but registers no sticker with
     * canvasEditorView.
     */
    override fun addToGroup(null_group_child: FrameLayout?, canvasEditorView: CanvasEditorView) {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,  //设置当前的宽度
            ViewGroup.LayoutParams.MATCH_PARENT //设置当前的高度
        )

        null_group_child?.setLayoutParams(params)

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        //先将之前的布局移除
        null_group_child?.removeAllViews()
        null_group_child?.addView(this, lp)
        val mContext = getContext()
        time = SpAddressUtil.sInstance.getDateTime(mContext)
        latitude = SpAddressUtil.sInstance.latitute
        weather = SpAddressUtil.sInstance.getWeather(mContext)
        address = SpAddressUtil.sInstance.getAddress(mContext)
        weatherCode = SpAddressUtil.sInstance.getWeatherCode(mContext)
        refreshAddressView()
    }

    override fun addToShow(null_show_child: FrameLayout?, canvasEditorView: CanvasEditorView) {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,  //设置当前的宽度
            ViewGroup.LayoutParams.MATCH_PARENT //设置当前的高度
        )

        null_show_child?.setLayoutParams(params)

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        //先将之前的布局移除
        null_show_child?.removeAllViews()
        null_show_child?.addView(this, lp)

        val mContext = getContext()

        time = SpAddressUtil.sInstance.getDateTime(mContext)
        latitude = SpAddressUtil.sInstance.latitute
        weather = SpAddressUtil.sInstance.getWeather(mContext)
        address = SpAddressUtil.sInstance.getAddress(mContext)
        weatherCode = SpAddressUtil.sInstance.getWeatherCode(mContext)
        refreshAddressView()

        // Unlike defToShow, this always registers through addAddressTimeSticker.
        this.post {
            val width = this@PicAddressTimeView.width
            val height = this@PicAddressTimeView.height
            if (width > 0 && height > 0) {
                val bitMap: Bitmap = Bitmap.createBitmap(
                    width,
                    height,
                    Bitmap.Config.ARGB_8888
                )
                canvasEditorView.addAddressTimeSticker(BitmapDrawable(context.resources, bitMap), this@PicAddressTimeView)
            }
        }
    }

    /**
     * Joins the displayed date and time with a space, date first: a date view showing D and a time
     * view showing 09:30 give "D 09:30". An empty time view gives the date alone, and missing
     * views count as empty.
     */
    val dateTimeText: String
        /**
         * 获取当前日期和时间的文字
         */
        get() {
            var time = timeView?.text?.toString() ?: ""
            val date = dateView?.text?.toString() ?: ""
            if (time.isNotEmpty()) time = "$date $time"
            else time = date
            return time
        }

    /**
     * 直接返回传入的布局id
     */
    override fun getLayoutResId(): Int {
        return layoutResId
    }

    /**
     * Only forwards to refreshViewShow; the placement methods rely on this call to update the
     * child views after reloading data.
     */
    override fun refreshAddressView() {
        refreshViewShow()
    }
}
