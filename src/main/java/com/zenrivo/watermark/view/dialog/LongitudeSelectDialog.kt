/*
 * Shows a full-width, bottom-anchored dialog that finds the device position and offers it as three
 * text formats for the user to pick. When the view is created, it sizes the window, builds the
 * list, shows a loading view and asks for fine location permission. Once permission is granted, an
 * IO coroutine asks LocationManager for a fix. If there is none, it falls back to the most likely
 * current place from PlacesManager. Both paths build the same three strings, "lat,lng", a DMS form
 * and a rational form, then switch to the main dispatcher to hide the loading view and fill the
 * list. A tapped row goes to listener, and the dialog then dismisses itself.
 */
package com.zenrivo.watermark.view.dialog

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.app.AlertDialog
import app.ads.StringRes
import app.binding.LocationDialogBinding
import app.net.DensityUtils
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import coroutine.CoroutineLauncher
import app.camera.LocationManager
import app.camera.PlaceLikelihoodListener
import app.camera.PlacesManager
import app.common.CoordinateFormatter
import app.common.DialogHelper
import picker.adapter.AddressAdapter
import permission.PermissionHelper
import kotlinx.coroutines.Dispatchers
import widget.LoadingView2

class LongitudeSelectDialog : DialogFragment(){
    private lateinit var binding: LocationDialogBinding
    var listener : AddressSelectListener? = null
    private lateinit var rxPermissions: PermissionHelper
    private val TAG = "LongitudeSelectFragment"
    lateinit var adapter: AddressAdapter
    var loadingDialog: AlertDialog? = null
    var loadingController: LoadingView2? = null
        private set
    /**
     * Read only when setupViews builds the adapter, so changing it after onViewCreated does not
     * affect the list.
     */
    var selectedIndex = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =  LocationDialogBinding.inflate(layoutInflater,container,false)
        return binding.root
    }
    override fun onStart() {
        super.onStart()
        // onStart runs once the dialog window exists, so the dim setting applies here. A dimAmount
        // of 0.1 leaves the screen behind nearly undimmed.
        val lp=dialog?.window?.attributes
        if (lp!=null){
            lp.dimAmount = 0.1f
        }
        dialog?.window?.attributes=lp
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rxPermissions = PermissionHelper(requireActivity())
        configureWindow()
        setupViews()
        // The retry callback reruns only the location lookup; it does not ask for permission
        // again.
        loadingController= LoadingView2(binding.includedToolbar.root){
            retryLocation()
        }.apply { show() }
        requestLocationPermission()
    }

    private fun setupViews() {
        binding.title.text = getString(StringRes.locationTitle)
        binding.icon.setOnClickListener { onCancelClick() }
        binding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        adapter = AddressAdapter(selectedIndex)
        binding.list.adapter = adapter
        adapter.setOnItemClickListener { view, position, item ->
            notifyItemSelected(position, item)
        }
    }
    private fun configureWindow() {
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        // The transparent background lets the layout's own background show. Screen width plus
        // Gravity.BOTTOM pins the panel edge to edge at the bottom.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window?.attributes
        lp?.width = DensityUtils.getScreenWidth(requireActivity())
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
    }
    /**
     * With no listener, a tap is ignored and the dialog stays open. The item!! throws if the
     * adapter passes a null item.
     */
    private fun notifyItemSelected(index: Int, item: String?) {
        listener?.let { listener ->
            listener.onAddressSelected(index, item!!)
            dismiss()
        }
    }
    private fun onCancelClick() {
        dialog?.dismiss()
    }
    // --- 权限与定位 ---
    private fun requestLocationPermission() {
        // Each response is handled in one of three ways. A grant starts the lookup. A request that
        // may show a rationale opens a dialog whose callback asks again. Any other denial opens
        // the same dialog with no callback. The isShowing checks keep a second permission dialog
        // from stacking on one already visible.
        rxPermissions.requestEach(ACCESS_FINE_LOCATION)
            .subscribe { response ->
                when {
                    response.granted -> {
                        loadLocationFor(adapter)
                    }
                    response.shouldShowRationale -> {
                        if (loadingDialog?.isShowing == true) return@subscribe
                        loadingDialog = DialogHelper.showPermissionDialog(requireActivity()) {
                            retryLocationPermission()
                        }
                    }
                    else -> {
                        if (loadingDialog?.isShowing == true) return@subscribe
                        loadingDialog = DialogHelper.showPermissionDialog(requireActivity(), null)
                    }
                }
            }
    }
    private fun retryLocationPermission() {
        requestLocationPermission()
    }
    /**
     * Takes the adapter as a parameter so both the permission grant and the loading view's retry
     * fill the same list.
     */
    private fun loadLocationFor(adapter: AddressAdapter) {
        CoroutineLauncher.launch(Dispatchers.IO) {
            loadLocation(adapter)
        }
    }
    private fun loadPlacesFor(adapter: AddressAdapter) {
        CoroutineLauncher.launch(Dispatchers.IO) {
            loadPlaces(adapter)
        }
    }
    private fun loadPlaces(adapter: AddressAdapter) {
        PlacesManager.instance.findCurrentPlace2(requireContext(), object : PlaceLikelihoodListener {
            override fun onComplete() {
                CoroutineLauncher.launch(Dispatchers.Main) {
                    // Runs on Main because the listener may call back off the UI thread. Here the
                    // loading view is hidden with false, while a successful result hides it with
                    // true.
                    loadingController?.hide(false)
                }
            }
            override fun onResult(placeLikelihoods: List<PlaceLikelihood>) {
                // Only the first likelihood is used. An empty list throws on [0]. A place with no
                // LatLng returns without filling the list.
                val firstLatLng = placeLikelihoods[0].place.getLatLng() ?: return
                val firstAddr = firstLatLng.latitude  .toString() + "," + firstLatLng.longitude
                    val dms = CoordinateFormatter.toDms(firstLatLng.latitude,firstLatLng.longitude)
                    // The two rational parts are joined with a full-width comma, unlike the ASCII
                    // comma in the first format.
                    val rational = CoordinateFormatter.toRational(firstLatLng.latitude) +
                            "，" + CoordinateFormatter.toRational(firstLatLng.longitude)
                val list = listOf(firstAddr, dms, rational)
                        CoroutineLauncher.launch(Dispatchers.Main){
                            loadingController?.hide(true)
                            adapter.submitList(list)
                            // Only when the stored latitute equals this fixed literal are the
                            // found coordinates saved and sent to listener as index 0. The dialog
                            // stays open, and the LocationManager path never does this.
                            if ("E：116°23′17〃，N：39°54′27〃2"== SpAddressUtil.sInstance.latitute){
                                SpAddressUtil.sInstance.putLatitute(firstLatLng.latitude.toString() + "," + firstLatLng.longitude)
                                listener?.onAddressSelected(0,firstLatLng.latitude.toString() + "," + firstLatLng.longitude )
                            }
                        }
            }
        })
    }

    private fun loadLocation(adapter: AddressAdapter) {
        LocationManager.instance.fetchCurrentLocation(requireActivity(),object : LocationManager.LocationCallback {
            // With no fix, the lookup falls back to place likelihoods, which starts another IO
            // coroutine.
            override fun onNoLocation() {
                loadPlacesFor(adapter)
            }
            override fun onLocation(location: Location) {
                val first = location.latitude.toString() + "," + location.longitude
                val dms = CoordinateFormatter.toDms(location.latitude, location.longitude)
                val rational = CoordinateFormatter.toRational(location.latitude) + "，" +
                        CoordinateFormatter.toRational(location.longitude)
                val list = listOf(first, dms, rational)
                // Builds the strings on the callback's thread, then posts only the view and
                // adapter updates to Main.
                CoroutineLauncher.launch(Dispatchers.Main){
                    loadingController?.hide(true)
                    adapter.submitList(list)
                }
            }
        })
    }
    private fun retryLocation() {
        loadLocationFor(adapter)
    }
}
