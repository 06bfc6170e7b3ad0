/*
 * Edits which values an AddressTimeSticker on a CanvasEditorView shows: time, latitude, address
 * and weather, as a bottom-sheet fragment. The host must call the four setters before initView
 * runs, because setupListeners captures the bottom sheet, sticker and canvas at that point. Each
 * field has a toggle whose selected state decides what the matching update method does: it either
 * shows the label, pushes the value to the sticker and saves it in SpAddressUtil, or hides the
 * label and pushes an empty string. Picker dialogs open in the child fragment manager. Each is
 * given a listener built from a shared index holder and this fragment. The toggles start from the
 * sticker's current values, and showData lock flags can disable some toggles.
 */
package com.zenrivo.watermark.view.dialog

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.core2.BaseBindingFragment
import app.core2.BaseViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.calvora.libs.canvaseditor.CanvasEditorView
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker
import app.binding.ProfileDetailBinding
import permission.PermissionHelper
import app.ads.DrawableIds
import app.ads.LayoutIds
import app.ads.StringRes
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicReference

class AddressEditDialog : BaseBindingFragment<BaseViewModel>(), View.OnClickListener {
    /**
     * Assigned in createView, and every other method reads it, so none of them may run before the
     * view is created.
     */
    internal lateinit var binding: ProfileDetailBinding
    /**
     * Created in initView before setupListeners, which matters because the weather row and
     * requestLocationPermission both use it.
     */
    private lateinit var rxPermissions: PermissionHelper
    /**
     * Nullable, but every update method dereferences canvasView with !! whenever this is non-null,
     * so both must be set together.
     */
    private var addressSticker: AddressTimeSticker? = null
    private var canvasView: CanvasEditorView? = null
    /**
     * Only read once, when setupListeners wires the close button, so setting it after initView has
     * no effect.
     */
    private var bottomSheet: FrameLayout? = null
    private var outerContainer: FrameLayout? = null
    var dialogHost: AlertDialog? = null

    /**
     * Only stores the reference. Its effect on the initial toggle state happens in setupListeners,
     * which runs from initView.
     */
    fun setAddressSticker(addressSticker: AddressTimeSticker?) {
        this.addressSticker = addressSticker
    }

    fun setCanvasView(canvasView: CanvasEditorView?) {
        this.canvasView = canvasView
    }

    fun setBottomSheet(bottomSheet: FrameLayout?) {
        this.bottomSheet = bottomSheet
    }

    fun setOuterContainer(outerContainer: FrameLayout?) {
        this.outerContainer = outerContainer
    }

    override fun initData() {
    }

    override fun createView(): View {
        // Inflates from the fragment's context without a parent, so the binding's root is returned
        // as is for the base class to attach.
        binding = ProfileDetailBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    /**
     * Order matters here: the permission helper must exist before setupListeners wires the weather
     * row that uses it.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        rxPermissions = PermissionHelper(requireActivity())
        setupListeners()
    }

    override fun initListeners() {
    }

    override fun onClick(v: View?) {
        if(v == binding.infoIconThree){

        }else if(v == binding.subtitleText){

        }
    }
    /**
     * Rows stay at their layout visibility when showData is null. Otherwise each flag maps true to
     * VISIBLE and false to GONE: time goes to infoRowThree, latitude to infoRowOne, address to
     * infoRowTwo and weather to infoRowFour.
     */
    private fun applyShowSettings() {
        val showData = addressSticker?.showData
        val showTime = showData?.showTime()
        val showLatitude = showData?.showLat()
        val showAddress = showData?.showAddress()
        val showWeather = showData?.showWeather()
        showTime?.let { binding.infoRowThree.setVisibility(if (it) android.view.View.VISIBLE else android.view.View.GONE) }
        showLatitude?.let { binding.infoRowOne.setVisibility(if (it) android.view.View.VISIBLE else android.view.View.GONE) }
        showAddress?.let { binding.infoRowTwo.setVisibility(if (it) android.view.View.VISIBLE else android.view.View.GONE) }
        showWeather?.let { binding.infoRowFour.setVisibility(if (it) android.view.View.VISIBLE else android.view.View.GONE) }
    }

    internal fun requestLocationPermission(anchor: RelativeLayout) {
        // The permission outcome is handled by DialogResultHandler, which receives the anchor row
        // and this fragment.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(DialogResultHandler(anchor, this))
    }

    /**
     * When the badge is selected, the value is shown, sent to the sticker and persisted. When it
     * is deselected, the label is hidden and the sticker gets "", but the label text and the
     * stored value stay. Re-selecting therefore passes the old text back in, e.g. "Main St"
     * reappears.
     */
    internal fun updateAddress(selectedValue: String) {
        if (binding.badge.isSelected) {
            binding.nameText.setText(selectedValue)
            binding.nameText.setVisibility(android.view.View.VISIBLE)
            addressSticker?.let {
                // Throws if a sticker was supplied without a canvas view.
                it.updateAddress(selectedValue, canvasView!!)
            }
            SpAddressUtil.sInstance.putAddress(selectedValue)
        } else {
            binding.nameText.setVisibility(android.view.View.GONE)
            addressSticker?.let {
                it.updateAddress("", canvasView!!)
            }
        }
    }

    /**
     * Same pattern as updateAddress. The value goes to the sticker through updateLongitude and is
     * persisted with putLatitute; deselecting clears only the sticker text.
     */
    internal fun updateLatitude(latValue: String) {
        if (binding.infoIconTwo.isSelected) {
            binding.titleText.setText(latValue)
            binding.titleText.setVisibility(android.view.View.VISIBLE)
            addressSticker?.let {
                it.updateLongitude(latValue, canvasView!!)
            }
            SpAddressUtil.sInstance.putLatitute(latValue)
        } else {
            binding.titleText.setVisibility(android.view.View.GONE)
            addressSticker?.let {
                it.updateLongitude("", canvasView!!)
            }
        }
    }

    internal fun updateTime(newValue: String, index: Int) {
        if (binding.actionIcon.isSelected) {
            // The index is persisted only while the toggle is selected, so a deselected time keeps
            // the last saved position.
            SpAddressUtil.sInstance.putDateTime(newValue)
            SpAddressUtil.sInstance.putDateTimePosition(index)
            binding.subtitleText.setText(newValue)
            binding.subtitleText.setVisibility(android.view.View.VISIBLE)
            addressSticker?.let {
                it.updateTime(newValue, canvasView!!)
            }
        } else {
            binding.subtitleText.setVisibility(android.view.View.GONE)
            addressSticker?.let {
                it.updateTime("", canvasView!!)
            }
        }
    }
    /**
     * Apply weather status selection.
     * @param selectedValue chosen display label
     * @param weatherCodeAccumlate weather code, -1 leaves the stored code unchanged
     */
    internal fun updateWeather(selectedValue: String, weatherCodeAccumlate: Int) {
        // The footer toggle passes -1, so toggling on stores only the label and keeps the saved
        // code. A deselect still forwards whatever code was passed, together with an empty label.
        if (binding.footerIcon.isSelected) {
            binding.captionText.setText(selectedValue)
            binding.captionText.setVisibility(android.view.View.VISIBLE)
            addressSticker?.updateWeather(selectedValue, weatherCodeAccumlate, canvasView!!)
            SpAddressUtil.sInstance.putWeather(selectedValue)
            if (weatherCodeAccumlate != -1) {
                SpAddressUtil.sInstance.putWeatherCode(weatherCodeAccumlate)
            }
        } else {
            binding.captionText.setVisibility(android.view.View.GONE)
            addressSticker?.let { it.updateWeather("", weatherCodeAccumlate, canvasView!!) }
        }
    }

    private fun setupListeners() {
        // Each holder starts at 0 and is captured by the row listeners, so a picker reopens at the
        // last chosen index. They are recreated, and so reset, each time initView runs.
        val timeSelectIndex = AtomicReference<Int?>(0)
        val weatherSelectIndex = AtomicReference<Int?>(0)
        val latSelectIndex = AtomicReference<Int?>(0)
        val addressSelectIndex = AtomicReference<Int?>(0)

        bottomSheet?.findViewById<AppCompatImageView>(LayoutIds.closeButton)?.setOnClickListener {
            // The sticker is restored before the fragment is removed, and only then marked done.
            // After that the sheet is hidden.
            canvasView?.restoreSticker()
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
            canvasView?.doneActiveSticker()
            bottomSheet?.let {
                BottomSheetBehavior.from(it).apply {
                    // isHideable is set before the state change because STATE_HIDDEN is only
                    // accepted on a hideable sheet.
                    isHideable = true
                    state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }

        binding.actionRow.setOnClickListener {
            // A locked time toggle silently blocks the picker. Only detailRow shows the locked
            // hint toast.
            if (!binding.actionIcon.isEnabled) return@setOnClickListener
            val timeSelectDialog = TimeSelectDialog()
            timeSelectDialog.selectedIndex = timeSelectIndex.get()!!
            timeSelectDialog.listener = ValueSelectListener(timeSelectIndex, this)
            timeSelectDialog.show(childFragmentManager, "timeSelectFragment")
        }

        binding.headerRow.setOnClickListener {
            val addressSelectDialog = AddressSelectDialog()
            addressSelectDialog.setSelectedIndex(addressSelectIndex.get()!!)
            addressSelectDialog.addressSelectListener = TextSelectListener(addressSelectIndex, this)
            addressSelectDialog.show(childFragmentManager, "addressSelectFragment")
        }

        binding.statusRow.setOnClickListener {
            if (!binding.footerIcon.isEnabled) return@setOnClickListener
            // The weather picker opens only after fine location is granted. Without it, this click
            // only starts the permission request, anchored to this row.
            if (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                val weatherSelectDialog = WeatherSelectFragment()
                weatherSelectDialog.selectedIndex = weatherSelectIndex.get()!!
                weatherSelectDialog.listener = DefaultSelectListener(weatherSelectIndex, this)
                weatherSelectDialog.callback = WeatherSelectListener(this)
                weatherSelectDialog.show(childFragmentManager, "timeSelectFragment")
            } else {
                requestLocationPermission(binding.statusRow)
            }
        }

        binding.infoRowFive.setOnClickListener {
            val locationSelectFragment = LongitudeSelectDialog()
            locationSelectFragment.selectedIndex = latSelectIndex.get()!!
            locationSelectFragment.listener = LocationSelectListener(latSelectIndex, this)
            locationSelectFragment.show(childFragmentManager, "timeSelectFragment")
        }

        // The toggle flips first, then updateTime reads the new state. For example, with the label
        // "12:00" and index 2, turning it on persists "12:00" and 2 and shows it on the sticker.
        binding.detailRow.setOnClickListener(View.OnClickListener {
            if (!binding.actionIcon.isEnabled) {
                Toast.makeText(requireContext(), getString(StringRes.toggleLockedHint), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            binding.actionIcon.setSelected(!binding.actionIcon.isSelected)
            updateTime(binding.subtitleText.getText().toString(), timeSelectIndex.get()!!)
        })

        binding.infoIconTwo.setOnClickListener(View.OnClickListener {
            binding.infoIconTwo.setSelected(!binding.infoIconTwo.isSelected)
            updateLatitude(binding.titleText.getText().toString())
        })

        binding.footerRow.setOnClickListener(View.OnClickListener {
            if (!binding.footerIcon.isEnabled) {
                Toast.makeText(requireContext(), getString(StringRes.toggleLockedHint), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            binding.footerIcon.setSelected(!binding.footerIcon.isSelected)
            // Passing -1 re-applies the current label without overwriting the saved weather code.
            updateWeather(binding.captionText.getText().toString(), -1)
        })

        binding.badge.setOnClickListener(View.OnClickListener {
            binding.badge.setSelected(!binding.badge.isSelected)
            updateAddress(binding.nameText.getText().toString())
        })

        // The listeners are already wired at this point. Without both a sticker and a canvas, the
        // toggles keep their layout defaults and nothing below runs.
        if (addressSticker == null || canvasView == null) return
        applyShowSettings()

        val addressTimeSticker = addressSticker
        addressTimeSticker?.let {
            // The getters are asserted non-null. A non-empty value marks its toggle selected and
            // copies the text into the label; an empty value leaves the toggle unselected.
            if (addressTimeSticker.getTime()!!.isNotEmpty()) {
                binding.actionIcon.setSelected(true)
                binding.subtitleText.setText(addressTimeSticker.getTime())
            }
            if (addressTimeSticker.getAddress()!!.isNotEmpty()) {
                binding.badge.setSelected(true)
                binding.nameText.setText(addressTimeSticker.getAddress())
            }
            if (addressTimeSticker.getLat()!!.isNotEmpty()) {
                binding.infoIconTwo.setSelected(true)
                binding.titleText.setText(addressTimeSticker.getLat())
            }
            if (addressTimeSticker.getWeather()!!.isNotEmpty()) {
                binding.footerIcon.setSelected(true)
                binding.captionText.setText(addressTimeSticker.getWeather())
            }
            val showData = addressTimeSticker.showData
            if (showData != null) {
                // A locked field gets a disabled toggle, the locked background and a hidden icon.
                // The time and weather row listeners check isEnabled and show a hint instead.
                if (showData.alawaysShowTime()) {
                    binding.actionIcon.setEnabled(false)
                    binding.actionIcon.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.toggleLockedBackground))
                    binding.infoIconThree.setVisibility(android.view.View.GONE)
                }
                if (showData.alawaysShowWeather()) {
                    binding.footerIcon.setEnabled(false)
                    binding.footerIcon.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.toggleLockedBackground))
                    binding.statusIcon.setVisibility(android.view.View.GONE)
                }
                if (showData.alwaysShowAddress()) {
                    binding.badge.setEnabled(false)
                    binding.badge.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.toggleLockedBackground))
                    binding.avatar.setVisibility(android.view.View.GONE)
                    // Reapply the locked background once more after a short delay
                    CoroutineLauncher.launch(Dispatchers.Main) {
                            // When the fragment is no longer attached, context is null and the
                            // repaint is skipped.
                            delay(500)
                            val ctx = context ?: return@launch
                            binding.badge.setBackground(
                                ContextCompat.getDrawable(
                                    ctx,
                                    DrawableIds.toggleLockedBackground
                                )
                            )

                    }
                }
            }
        }
    }
}
