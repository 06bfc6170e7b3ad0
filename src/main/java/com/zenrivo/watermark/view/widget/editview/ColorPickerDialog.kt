/*
 * Shows a color picker in a dialog that spans the screen width, sits at the bottom and is only as
 * tall as its content, then reports the chosen color to a registered listener. onCreate inflates
 * the layout, sizes the window and then binds the views. The picker's callback keeps the latest
 * color in selectedColor and paints it onto a preview image. Confirm dismisses and passes that
 * stored color to the listener set through setSelectListener, while cancel only dismisses.
 */
package com.zenrivo.watermark.view.widget.editview

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.skydoves.colorpickerview.ColorEnvelope
import com.google.android.material.imageview.ShapeableImageView
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import res.R

class ColorPickerDialog(context: Context) : Dialog(context), View.OnClickListener {

    private var cancelButton: AppCompatImageView? = null
    private var confirmButton: AppCompatImageView? = null
    private var colorPickerView: ColorPickerView? = null
    private var brightnessSlideBar: BrightnessSlideBar? = null
    private var listener: ColorSelectListener? = null
    /**
     * Latest color reported by the picker callback; null until that callback has run once.
     */
    private var selectedColor: Int? = null

    fun setSelectListener(dialogSelectColor: ColorSelectListener) {
        this.listener = dialogSelectColor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bottom_sheet_color_picker)

        // Replaces the dialog's default window background with this color resource.
        window?.setBackgroundDrawableResource(R.color.mtrl_btn_transparent_bg_color)

        // The width is the display width in pixels and the height wraps the content; the
        // attributes are assigned back to the window so the new size is applied.
        val params = window?.attributes
        params?.width = context.resources.displayMetrics.widthPixels
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
        window?.setGravity(Gravity.BOTTOM)

        // Runs after setContentView, because the findViewById lookups need the inflated layout.
        bindViews()
    }

    /**
     * Matches by view identity, so clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        if (v == cancelButton) {
            dismiss()
        } else if (v == confirmButton) {
            confirmSelection()
        }
    }

    private fun confirmSelection() {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closing.
        dismiss()
        listener?.onColorSelected(selectedColor!!)
    }

    private fun bindViews() {
        cancelButton = findViewById(R.id.btn_cancel_color)
        confirmButton = findViewById(R.id.btn_select_color)
        colorPickerView = findViewById(R.id.color_picker_view)
        brightnessSlideBar = findViewById(R.id.brightness_slide_bar)

        val findViewById = findViewById<ShapeableImageView>(R.id.civ_for_select_color)

        // Links the slide bar to the picker, so moving the slider changes the picker's color.
        colorPickerView?.attachBrightnessSlider(brightnessSlideBar!!)

        // Fires on every color change, whether or not fromUser is true, and updates both the
        // stored color and the preview swatch.
        colorPickerView?.setColorListener(object : ColorEnvelopeListener {
            override fun onColorSelected(envelope: ColorEnvelope?, fromUser: Boolean) {
                selectedColor = envelope?.color

                findViewById.setBackgroundColor(selectedColor!!)
            }
        })

        cancelButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)
    }

    interface ColorSelectListener {
        fun onColorSelected(color: Int)
    }
}
