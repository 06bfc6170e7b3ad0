/*
 * Shows a bottom-anchored list of addresses near the device and reports the one the user taps.
 * When the view is created it sizes the window, builds the list adapter, shows a loading view and
 * asks for location permissions. A grant leads to refreshLocation, which either looks up nearby
 * places or fetches a device location and reverse-geocodes it. Every path that returns results
 * ends on the main thread by hiding the loading view and submitting address strings to the
 * adapter. The lastClickTime field throttles refreshes, and alertDialog stops a second rationale
 * dialog from opening while one is showing.
 */
package com.zenrivo.watermark.view.dialog

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SearchListBinding
import app.net.DensityUtils
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.R
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import coroutine.CoroutineLauncher
import app.camera.LocationManager
import app.camera.LocationManager.LocationCallback
import app.camera.PlaceLikelihoodListener
import app.camera.PlacesManager
import app.common.CoordinateFormatter
import app.common.DialogHelper
import app.common.Logger
import picker.adapter.AddressAdapter
import permission.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import widget.LoadingView2
import java.io.IOException

class AddressSelectDialog : DialogFragment() {
    /**
     * Created in onViewCreated, so requestLocationPermission must not run before the view exists.
     */
    private lateinit var rxPermissions: PermissionHelper
    private lateinit var binding: SearchListBinding
    private lateinit var adapter: AddressAdapter
    /**
     * Time of the last refresh that was let through; 0 lets the first call pass.
     */
    private var lastClickTime = 0L
    private val logTag = "AddressSelectFragment"

    lateinit var loadingView: LoadingView2

    var addressSelectListener: AddressSelectListener? = null

    /**
     * Read only once, when setupViews builds the adapter, so setSelectedIndex has an effect only
     * if it is called before the view is created.
     */
    private var selectedIndex = -1

    /**
     * Holds the last rationale dialog so that repeated denials do not stack several of them.
     */
    var alertDialog: AlertDialog? = null

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    private fun retryLocationRequest() {
        requestLocationPermission()
    }

    private fun onLocationPermissionGranted() {
        refreshLocation()
    }

    private fun onRetryClicked() {
        requestLocationPermission()
    }

    private fun onCancelClicked(v: View?) {
        dialog?.dismiss()
    }

    private fun onAddressClicked(
        view: View,
        position: Int,
        address: String?,
    ) {
        // With no listener set, a tap does nothing and the dialog stays open; with one, the tap is
        // reported and the dialog closes. The !! throws if the adapter passes a null address.
        addressSelectListener?.let {
            it.onAddressSelected(position, address!!)
            dismiss()
        }
    }

    private fun requestLocationPermission() {
        // A grant starts a refresh. A denial that still allows a rationale shows a dialog whose
        // action asks again, while a denial without a rationale gets the dialog with no action;
        // neither opens if a rationale is already showing.
        rxPermissions
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { permission ->
                if (permission.granted) {
                    onLocationPermissionGranted()
                } else if (permission.shouldShowRationale) {
                    if (alertDialog?.isShowing == true) return@subscribe
                    alertDialog = DialogHelper.showLocationRationale(requireActivity()) { retryLocationRequest() }
                } else {
                    if (alertDialog?.isShowing == true) return@subscribe
                    alertDialog = DialogHelper.showLocationRationale(requireActivity(), null)
                }
            }
    }

    /**
     * showEmptyState only chooses the argument passed to hide when the lookup completes; a
     * delivered result always hides with true before filling the list. Both callbacks move to the
     * main thread before touching views.
     */
    fun loadNearbyPlaces(showEmptyState: Boolean = false) {
        PlacesManager.instance.findCurrentPlace2(requireContext(),
            object : PlaceLikelihoodListener {
                override fun onComplete() {
                    CoroutineLauncher.launch(Dispatchers.Main) {
                        if (showEmptyState) {
                            loadingView.hide(true)
                        } else {
                            loadingView.hide(false)
                        }
                    }
                }

                override fun onResult(placeLikelihoods: List<PlaceLikelihood>) {
                    val addressList = mutableListOf<String>()
                    placeLikelihoods.forEach {
                        val address = it.place.address
                        // Places with no address are dropped, so the list can be shorter than the
                        // likelihoods, even empty.
                        address?.let { addr ->
                            addressList.add(addr)
                        }
                    }

                    CoroutineLauncher.launch(Dispatchers.Main) {
                        loadingView.hide(true)
                        adapter.submitList(addressList)
                    }
                }
            })
    }

    private fun refreshLocation() {
        // Ignore repeated requests within one second
        if (System.currentTimeMillis() - lastClickTime < 1000) return
        // Updated only for calls that pass, e.g. calls at 500 ms and 1200 ms: the second sees 700
        // < 1000 and returns without resetting the time.
        lastClickTime = System.currentTimeMillis()
        val locationManager = LocationManager.instance
        // With location services off, the settings dialog appears after 500 ms only if the
        // fragment still has an activity, and the method returns with the loading view still
        // shown.
        if (!locationManager.isLocationEnabled()) {
            CoroutineLauncher.launch(Dispatchers.Main) {
                delay(500)
                activity?.let { DialogHelper.showLocationSettingsDialog(it, ::showLocationSettings) }
            }
            return
        }

        // When isPermissionGranted is true, the places lookup is used directly; otherwise the
        // device location is fetched and geocoded.
        if (CoordinateFormatter.isPermissionGranted) {
            loadNearbyPlaces()
        } else {
            CoroutineLauncher.launch(Dispatchers.Main) {
                LocationManager.instance.fetchCurrentLocation(
                    requireActivity(),
                    object : LocationCallback {
                        override fun onLocation(location: Location) {
                            val addressList = mutableListOf<String>()
                            val geocoder = Geocoder(MarkApplication.getContext())
                            Geocoder.isPresent()
                            // API 33+ only offers the asynchronous geocoding callback
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // Asks for up to 20 addresses; the listener's result is moved to
                                // the main thread before the list is updated.
                                geocoder.getFromLocation(
                                    location.latitude,
                                    location.longitude,
                                    20,
                                ) { addresses ->
                                    for (address in addresses) {
                                        Logger.debug(logTag, "onGeocode address = $address")
                                        // Only each address's first line is shown.
                                        address.getAddressLine(0).let { addressList.add(it) }
                                    }
                                    CoroutineLauncher.launch(Dispatchers.Main) {
                                        loadingView.hide(true)
                                        adapter.submitList(addressList)
                                        // If the fragment has been detached, the list is still
                                        // submitted but the automatic selection below is skipped.
                                        val ctx = context ?: return@launch
                                        // When the stored address equals the my_location string,
                                        // the first result is saved and reported as index 0,
                                        // without closing the dialog. This happens only on this
                                        // API 33+ path.
                                        if (addressList.isNotEmpty() &&
                                            SpAddressUtil.sInstance
                                                .getAddress(ctx) ==
                                            ctx.getString(R.string.my_location)
                                        ) {
                                            SpAddressUtil.sInstance.putAddress(addressList[0])
                                            addressSelectListener?.onAddressSelected(0, addressList[0])
                                        }
                                    }
                                }
                            } else {
                                // Blocking lookup on older versions; an IOException is only
                                // printed, and whatever was collected, possibly nothing, is still
                                // submitted.
                                try {
                                    geocoder
                                        .getFromLocation(
                                            location.latitude,
                                            location.longitude,
                                            20,
                                        )?.let { addresses ->
                                            for (address in addresses) {
                                                Logger.debug(logTag, "onGeocode address = $address")
                                                address.getAddressLine(0).let { addressList.add(it) }
                                            }
                                        }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }
                                CoroutineLauncher.launch(Dispatchers.Main) {
                                    loadingView.hide(true)
                                    adapter.submitList(addressList)
                                }
                            }
                        }

                        override fun onNoLocation() {
                            // Without isPermissionGranted this returns early, leaving the loading
                            // view on screen.
                            if (!CoordinateFormatter.isPermissionGranted) {
                                return
                            }
                            loadNearbyPlaces()
                        }
                    },
                )
            }
        }
    }

    private fun showLocationSettings() {
        LocationManager.instance.openLocationSettings(requireActivity())
    }

    private fun setupViews() {
        binding.apply {
            clearIcon.setOnClickListener(::onCancelClicked)
            resultList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = AddressAdapter(selectedIndex)
            resultList.adapter = adapter
            adapter.setOnItemClickListener(::onAddressClicked)
        }
    }

    /**
     * Makes the dialog close on outside touches and gives it a transparent background, the full
     * screen width and a bottom position.
     */
    private fun configureWindow() {
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                val colorDrawable = ColorDrawable(Color.TRANSPARENT)
                setBackgroundDrawable(colorDrawable)
                attributes.apply {
                    width = DensityUtils.getScreenWidth(requireActivity())
                    gravity = Gravity.BOTTOM
                    // Reassigning the attributes is what makes the window apply the changed width
                    // and gravity.
                    attributes = this
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        // Lightens the dim behind the dialog; the attributes are set back on the window so the new
        // value takes effect.
        params?.dimAmount = 0.1f
        dialog?.window?.attributes = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = SearchListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: the permission helper, adapter and loading view must all exist
        // before requestLocationPermission, because its results use each of them.
        rxPermissions = PermissionHelper(requireActivity())
        configureWindow()
        setupViews()
        // The retry action asks for permissions again rather than reloading directly.
        loadingView = LoadingView2(binding.header.root, ::onRetryClicked)
        loadingView.show()
        requestLocationPermission()
    }
}
