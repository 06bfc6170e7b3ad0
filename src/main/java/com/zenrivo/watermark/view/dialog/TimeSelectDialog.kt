/*
 * Shows a bottom-anchored dialog as wide as the screen that lists the date/time choices from
 * DateTimeDataProvider and reports the tapped row through listener. onCreateView inflates the
 * binding first. onViewCreated then sizes and places the window and wires the list, so both depend
 * on the binding already existing. onStart adds a light dim. Choosing a row passes its index and
 * text to listener and closes the dialog.
 */
package com.zenrivo.watermark.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvora.libs.canvaseditor.dao.DateTimeDataProvider
import app.binding.LocationDialogBinding
import app.net.DensityUtils
import picker.adapter.AddressAdapter

//时间选择
class TimeSelectDialog : DialogFragment() {

    private lateinit var binding: LocationDialogBinding

    /**
     * Passed to AddressAdapter once, when setupViews builds the list during onViewCreated, so it
     * only takes effect if set before the view is created.
     */
    var selectedIndex = -1

    var listener: AddressSelectListener? = null

    private fun setupViews() {
        binding.icon.setOnClickListener { dismissDialog(it) }

        binding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val adapter = AddressAdapter(selectedIndex)
        binding.list.adapter = adapter

        adapter.submitList(DateTimeDataProvider.getDateTimeSelectData(requireContext()))
        adapter.setOnItemClickListener { view, index, data ->
            onItemSelected(view, index, data)
        }
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }

    /**
     * The dialog is dismissed only inside the let, so with no listener set a tap leaves the dialog
     * open.
     */
    private fun onItemSelected(view: View, index: Int, data: String) {
        listener?.let {
            it.onAddressSelected(index, data)
            dismiss()
        }
    }

    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window.attributes
        attributes?.width = DensityUtils.getScreenWidth(requireActivity())
        attributes?.gravity = Gravity.BOTTOM
        window.attributes = attributes
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LocationDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Runs after onViewCreated, so this dim is written on top of the width and gravity that
     * configureWindow has already applied to the same attributes.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        val attributes = window.attributes
        attributes?.dimAmount = 0.1f
        dialog?.window?.attributes = attributes
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWindow()
        setupViews()
    }
}
