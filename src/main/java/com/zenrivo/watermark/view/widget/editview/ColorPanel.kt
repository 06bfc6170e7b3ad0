/*
 * Builds a colour panel from a layout: a horizontal list of preset colours read from assets, a
 * button that opens a ColorPickerDialog, and a reset button. Taps on the list and choices in the
 * dialog go to the registered ColorPanelListener as onColorSelected, while reset reports
 * onColorPreview. Everything is wired during construction, so the adapter exists before any public
 * method is called.
 */
package com.zenrivo.watermark.view.widget.editview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.LayoutIds
import app.ads.StringIds
import app.camera.AssetHelper
import picker.adapter.ColorAdapter

class ColorPanel(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var colorPickAdapter: ColorAdapter? = null
    var colorPanelListener: ColorPanelListener? = null
    /**
     * Read once by initView during construction, and it is still Color.WHITE at that point, so
     * assigning it later does not change the list's selection.
     */
    var initColor = Color.WHITE

    private fun initView(context: Context) {
        val rootView = LayoutInflater.from(context).inflate(StringIds.view_color_panel, this)
        val colorPicker = rootView.findViewById<View>(LayoutIds.color_picker)
        val rcvColories = rootView.findViewById<RecyclerView>(LayoutIds.rcv_colors)
        val reset = rootView.findViewById<AppCompatImageView>(LayoutIds.color_reset)
        colorPicker.setOnClickListener { onPickerClicked(it) }
        colorPickAdapter = ColorAdapter(context)
        colorPickAdapter!!.selectedColor = initColor
        rcvColories.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The preset colours are strings, and each tap parses one with Color.parseColor, which
        // throws IllegalArgumentException on a format it does not recognise.
        colorPickAdapter?.items = AssetHelper.instance.readColors(context.assets)
        rcvColories.adapter = colorPickAdapter
        colorPickAdapter?.setOnColorClickListener(object : ColorAdapter.ColorClickListener {
            override fun onColorClick(color: String) {
                // The tapped colour becomes the list's selection and is reported as a final
                // choice, not as a preview.
                colorPickAdapter?.selectedColor = Color.parseColor(color)
                if (null != colorPanelListener) colorPanelListener!!.onColorSelected(
                    Color.parseColor(
                        color
                    )
                )
            }
        })
        reset.setOnClickListener { v -> onResetClicked(v) }
    }

    private fun showColorDialog() {
        // A new dialog is made for each click, and its result goes only to the listener; the
        // list's selected colour is not updated.
        val dialog = ColorPickerDialog(context)
        dialog.setSelectListener(object : ColorPickerDialog.ColorSelectListener {
            override fun onColorSelected(color: Int) {
                if (null != colorPanelListener) colorPanelListener!!.onColorSelected(color)
            }
        })
        dialog.show()
    }

    private fun onPickerClicked(view: View) {
        showColorDialog()
    }

    // Resets the selection to white and refreshes the first and the selected item
    private fun onResetClicked(view: View) {
        colorPickAdapter?.selectedColor = Color.parseColor("#FFFFFF")
        if (null != colorPanelListener) colorPanelListener!!.onColorPreview(Color.parseColor("#FFFFFF"))
        colorPickAdapter?.notifyItemChanged(0)
        // Only item 0 and the current selection are redrawn, not the whole list.
        colorPickAdapter?.notifyItemChanged(colorPickAdapter?.selectedPosition!!)
    }

    fun setCurrentColor(color: Int) {
        if (null != colorPickAdapter) colorPickAdapter!!.selectedColor = color
        // Redraws every item, because the row that was selected before is not known here.
        if (null != colorPickAdapter) colorPickAdapter!!.notifyDataSetChanged()
    }

    fun setOnColorPanelListener(listener: ColorPanelListener) {
        colorPanelListener = listener
    }

    /**
     * In this panel, onColorSelected receives choices from the list and the dialog, and
     * onColorPreview is called only by reset.
     */
    interface ColorPanelListener {
        fun onColorSelected(color: Int)
        fun onColorPreview(color: Int)
    }

    init {
        initView(context)
    }
}
