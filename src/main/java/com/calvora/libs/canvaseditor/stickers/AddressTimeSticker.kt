/*
 * Wraps a BaseAddressTimeView as a canvas sticker. draw paints that view through the sticker's
 * matrix, while a blank bitmap drawable, sized to the view, gives the sticker its bounds. Each
 * update method writes new values into the view, clears its groupText children and calls
 * refreshAddressView. A posted runnable then copies the view's width and height into the sticker,
 * rebuilds the blank bitmap and realBounds, and in most cases asks the CanvasEditorView to
 * refresh. updateTimeInterval drives the same cycle from a once-a-minute broadcast, and
 * saveStickerLocal packs the matrix, size and view data into a CommonStickerWithSave.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.Debuglog
import com.calvora.libs.canvaseditor.models.AddressEditShowData
import com.calvora.libs.canvaseditor.models.CommonStickerWithSave

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AddressTimeSticker(
    var context: Context,
    drawable: Drawable,
    var addressTimeView: BaseAddressTimeView
) : Sticker(6) {
    private val TAG = "AddressTimeSticker"

    /**
     * Set in init from the constructor drawable's intrinsic size, then overwritten with the view's
     * laid-out size in each posted update runnable.
     */
    override var width: Int
    override var height: Int

    private lateinit var drawable: Drawable

    /**
     * Always spans the origin to (width, height); a view laid out at 320 by 120 gives Rect(0, 0,
     * 320, 120).
     */
    private lateinit var realBounds: Rect

    override fun getDrawable(): Drawable {
        return drawable
    }

    /**
     * The argument is not stored; the drawable changes only through updateDrawable.
     */
    override fun setDrawable(drawable: Drawable): AddressTimeSticker {
        return this
    }

    fun updateDrawable(drawable: Drawable) {
        this.drawable = drawable
    }

    /**
     * Alpha is applied to the placeholder drawable, while draw paints addressTimeView rather than
     * this drawable.
     */
    override fun setAlpha(alpha: Int): AddressTimeSticker {
        drawable!!.alpha = alpha
        return this
    }

    override fun getAlpha(): Int {
        return drawable.alpha
    }

    override fun draw(canvas: Canvas) {
        // Saving before concat and restoring after keeps this sticker's transform from carrying
        // over to anything the canvas draws next.
        canvas.save()
        canvas.concat(matrix)
        // The sticker is rendered by the address/time view itself
        addressTimeView.draw(canvas)
        canvas.restore()
    }

    override fun saveStickerLocal(): CommonStickerWithSave {
        val commonStickerWithSave = CommonStickerWithSave(6)
        // Matrix.getValues fills the nine entries of the 3x3 matrix in row-major order, and that
        // is the order they are saved in.
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        commonStickerWithSave.floatArray = matrixValues
        commonStickerWithSave.width = width
        commonStickerWithSave.height = height
        val addressViewData = addressTimeView.addressViewData
        // Copied only when the view has data; otherwise the saved object keeps whatever
        // CommonStickerWithSave gives it by default.
        addressViewData?.let {
            commonStickerWithSave!!.addressViewData = addressViewData
        }

        return commonStickerWithSave
    }

    override fun cloneSticker() {
    }

    /**
     * Declared above init because Kotlin runs property initializers and init blocks in source
     * order; below init, this null initializer would overwrite the value init assigns.
     */
    var showData: AddressEditShowData? = null

    /**
     * True while the minute-tick receiver from updateTimeInterval is registered; cleared when the
     * editor view detaches.
     */
    var registReceiver: Boolean = false

    init {

        updateDrawable(drawable)
        width = drawable.intrinsicWidth
        height = drawable.intrinsicHeight
        val addressViewData = addressTimeView.addressViewData
        if (addressViewData != null) {
            showData = addressViewData.showData
        }
        realBounds = Rect(0, 0, width, height)

        intervalUpdatePicTime(addressTimeView)

    }

    /**
     * The flag is ignored; both overloads paint the same way.
     */
    override fun draw(canvas: Canvas, isAy: Boolean) {
        draw(canvas)
    }

    private fun intervalUpdatePicTime(addressTimeView: BaseAddressTimeView) {
    }

    fun updateWeather(weather: String, weatherCode: Int, canvasEditorView: CanvasEditorView) {

        addressTimeView.weather = weather
        if (addressTimeView.groupText != null) {
            // The !! on childCount follows the null check, so a null groupText skips clearing
            // instead of throwing.
            if (addressTimeView.groupText?.childCount!! > 0) {
                addressTimeView.groupText?.removeAllViews()
            }
        }
        addressTimeView.weather = weather
        // A negative code leaves the previous weatherCode in place; passing -1 updates only the
        // weather text.
        if (weatherCode >= 0) {
            addressTimeView.weatherCode = weatherCode
        }
        addressTimeView.refreshAddressView()
        // Resize the sticker to the re-laid-out view
        addressTimeView.post {

            width = addressTimeView.width
            height = addressTimeView.height

            // Bitmap.createBitmap throws IllegalArgumentException for a zero width or height, so
            // the view must have a non-zero size when this runs; the pixels stay transparent,
            // because only the size is used.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            updateDrawable(BitmapDrawable(context.resources, bitmap))


            realBounds = Rect(0, 0, width, height)

            canvasEditorView.stickerRefresh()

        }

    }

    /**
     * Updates only the view's latitude text, then runs the same clear, refresh and resize cycle as
     * the other update methods.
     */
    fun updateLongitude(latitude: String, canvasEditorView: CanvasEditorView,) {
        addressTimeView.latitude = latitude
        addressTimeView.groupText?.run {
            if (childCount > 0) {
                removeAllViews()
            }
        }
        addressTimeView.latitude = latitude

        addressTimeView.refreshAddressView()
        addressTimeView.post {
            width = addressTimeView.width
            height = addressTimeView.height

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            updateDrawable(BitmapDrawable(context.resources, bitmap))


            realBounds = Rect(0, 0, width, height)

            canvasEditorView.stickerRefresh()

        }
    }

    private fun getSysLocale(): Locale {
        val sysConfig: Configuration = context.getResources().getConfiguration()
        // Takes the first entry of the configuration's LocaleList, which is the user's top
        // preference; the !! throws if that entry is null.
        return sysConfig.locales.get(0)!!
    }

    // Refreshes the picture time and date on every minute tick until the editor is detached
    fun updateTimeInterval(canvasEditorView: CanvasEditorView) {

        // Captured once here, so every later tick formats with this locale even if the system
        // locale changes.
        val locale = getSysLocale()
        val receiver: BroadcastReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                Debuglog.d(TAG, "intervalUpdatePicTime onReceive intent")

                addressTimeView.groupText?.run {
                    if (childCount > 0) {
                        removeAllViews()
                    }
                }

                // HH is 24-hour, so a tick at 9:05 pm gives "21:05"; datePic uses a four-digit
                // year with zero-padded month and day.
                addressTimeView.timePic =
                    SimpleDateFormat("HH:mm", locale).format(Date())

                addressTimeView.datePic =
                    SimpleDateFormat("yyyy.MM.dd", locale).format(Date())

                addressTimeView.refreshAddressView()
                addressTimeView.post {

                    width = addressTimeView.width
                    height = addressTimeView.height

                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                    updateDrawable(BitmapDrawable(addressTimeView.context.resources, bitmap))

                    realBounds = Rect(0, 0, width, height)

                    canvasEditorView.stickerRefresh()
                    // Unlike the other update paths, the tick path calls both stickerRefresh and
                    // refreshSticker.
                    canvasEditorView!!.refreshSticker()

                }
            }
        }
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code,
        // which is why it is registered on context here.
        val filter = IntentFilter(Intent.ACTION_TIME_TICK)
        // The flag permits only one registration at a time through this sticker.
        if (!registReceiver) {
            context.registerReceiver(receiver, filter)
            registReceiver = true
        }
        canvasEditorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The listener removes itself on the first detach, so reattaching the editor view
                // does not register the receiver again.
                v.removeOnAttachStateChangeListener(this)
                if (registReceiver) {
                    registReceiver = false
                    context.unregisterReceiver(receiver)
                }
            }

        })
    }

    /**
     * Takes no CanvasEditorView, so the posted runnable resizes the sticker but triggers no editor
     * refresh; the caller must redraw afterwards.
     */
    fun updateAddressTime(time: String, weather: String, lat: String, address: String) {
        addressTimeView.time = time
        addressTimeView.weather = weather
        addressTimeView.latitude = lat
        addressTimeView.address = address

        if (addressTimeView.groupText != null) {
            if (addressTimeView.groupText?.childCount!! > 0) {
                addressTimeView.groupText?.removeAllViews()
            }
        }
        addressTimeView.time = time
        addressTimeView.weather = weather
        addressTimeView.latitude = lat
        addressTimeView.address = address
        addressTimeView.refreshAddressView()
        addressTimeView.post {
            width = addressTimeView.width
            height = addressTimeView.height

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            updateDrawable(BitmapDrawable(context.resources, bitmap))

            realBounds = Rect(0, 0, width, height)

        }
    }

    /**
     * Same cycle as updateTime, but for the address text.
     */
    fun updateAddress(address: String, canvasEditorView: CanvasEditorView) {
        addressTimeView.address = address
        addressTimeView.groupText?.run {
            if (childCount > 0) {
                removeAllViews()
            }
        }
        addressTimeView.address = address
        addressTimeView.refreshAddressView()
        addressTimeView.post {
            width = addressTimeView.width
            height = addressTimeView.height

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            updateDrawable(BitmapDrawable(context.resources, bitmap))

            realBounds = Rect(0, 0, width, height)
            canvasEditorView.stickerRefresh()
        }
    }

    /**
     * Sets the view's time text, then resizes the sticker to the refreshed view and refreshes the
     * editor.
     */
    fun updateTime(time: String, canvasEditorView: CanvasEditorView) {

        addressTimeView.time = time
        if (addressTimeView.groupText != null) {
            if (addressTimeView.groupText?.childCount!! > 0) {
                addressTimeView.groupText?.removeAllViews()
            }
        }
        addressTimeView.time = time
        addressTimeView.refreshAddressView()
        addressTimeView.post {
            width = addressTimeView.width
            height = addressTimeView.height

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            updateDrawable(BitmapDrawable(context.resources, bitmap))

            realBounds = Rect(0, 0, width, height)

            canvasEditorView.stickerRefresh()
        }
    }

    fun getAddress(): String {
        return addressTimeView.address
    }

    fun getLat(): String {
        return addressTimeView.latitude
    }

    fun getTime(): String? {
        // A PicAddressTimeView reports its dateTimeText; every other view type reports its time
        // field.
        return when (addressTimeView) {
            is PicAddressTimeView -> {
                (addressTimeView as PicAddressTimeView).dateTimeText
            }
            is AddressTimeView -> {
                addressTimeView.time
            }
            else -> addressTimeView.time
        }
    }

    fun getWeather(): String? {
        return addressTimeView.weather
    }

}
