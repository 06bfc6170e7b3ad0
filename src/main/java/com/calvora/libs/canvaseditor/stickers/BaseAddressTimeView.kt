/*
 * An abstract RelativeLayout that holds the fields shared by address/time sticker views. It
 * inflates the subclass's layout into itself and tells an optional ViewStateWithWindow when the
 * view leaves the window.
 */
package com.calvora.libs.canvaseditor.stickers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.LinearLayoutCompat

import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.models.AddressViewData

import java.text.DateFormat
import java.util.Date

abstract class BaseAddressTimeView(context: Context) : RelativeLayout(context) {
    var weatherCode: Int = 0
    /**
     * Formatted once at construction with the default locale's medium date and time style.
     */
    var time: String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(Date())
    var address: String = ""
    var weather: String = "clear"
    var latitude: String = "E:00° N:00°"
    var timePic: String = "00:00"
    var datePic: String = "2023.1.1"
    var addressViewData: AddressViewData? = null



    var groupText: LinearLayoutCompat? = null

    var viewStateWithWindow: ViewStateWithWindow? = null
    fun initView(context: Context): View {
        // With attachToRoot true, the layout is added to this view and inflate returns this view,
        // so findViewById on the result searches these children.
        return LayoutInflater.from(context).inflate(getLayoutResId(), this, true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // leaveWindow runs after super and only when a listener has been set.
        if (viewStateWithWindow != null) viewStateWithWindow!!.leaveWindow()
    }

    protected abstract fun getLayoutResId(): Int
    abstract fun addToGroup(layout: FrameLayout?, canvasEditorView: CanvasEditorView)
    abstract fun addToShow(layout: FrameLayout?, canvasEditorView: CanvasEditorView)
    abstract fun refreshAddressView()
    abstract fun setTViewStateWithWindow(viewStateWithWindow: ViewStateWithWindow)
}
