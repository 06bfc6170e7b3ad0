/*
 * Reads the device's last known position through the platform location service, then either hands
 * it to a caller or stores it as coordinates and a geocoded address. Both lookups first check that
 * a fine-accuracy query matches a network or GPS provider and that fine or coarse permission is
 * granted. They then scan the cached fix of every enabled provider without requesting new updates.
 * One process-wide instance holds the system service.
 */
package app.camera

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Criteria
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.common.DialogHelper
import app.common.Logger
import coroutine.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import com.zenrivo.watermark.MarkApplication
import com.calvora.libs.canvaseditor.dao.SpAddressUtil
import java.io.IOException

class LocationManager private constructor() {
    private val tag = "LocationHelper"

    private val locationManager = MarkApplication.instance
        .getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first reads of instance build exactly one object.
         */
        private val instanceLazy =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                LocationManager()
            }

        val instance: LocationManager by instanceLazy
    }

    /**
     * fetchCurrentLocation answers through onLocation with a cached fix, or through onNoLocation
     * when location permission is missing, no provider fits or none has a fix.
     */
    interface LocationCallback {
        fun onLocation(location: Location)
        fun onNoLocation()
    }

    /**
     * Signals only that getAddressFromLastLocation has finished; results are read back from
     * SpAddressUtil.
     */
    interface LocationCallback2 {
        fun onDone()
    }

    fun fetchCurrentLocation(activity: Activity, callback: LocationCallback) {
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
        }

        val provider = locationManager.getProviders(criteria, true)

        // The chosen name is only tested for null below; it shows whether a fine-accuracy query
        // matched network or GPS, while the lookup itself walks every enabled provider.
        val providerName = when {
            provider.contains(android.location.LocationManager.NETWORK_PROVIDER) -> android.location.LocationManager.NETWORK_PROVIDER
            provider.contains(android.location.LocationManager.GPS_PROVIDER) -> android.location.LocationManager.GPS_PROVIDER
            else -> null
        }

        // Work continues when either permission is granted; only when both are denied does the
        // method stop here.
        if (ContextCompat.checkSelfPermission(
                MarkApplication.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                MarkApplication.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            callback.onNoLocation()
            return
        }

        val enableProviders = locationManager.getProviders(true)

        var location: Location? = null

        if (enableProviders.size == 0 || providerName == null) {

            // The dialog is posted to the main dispatcher so it is built on the UI thread, and
            // onNoLocation below fires right away without waiting for the user's choice.
            CoroutineLauncher.launch(Dispatchers.Main) {
                DialogHelper.showLocationSettingsDialog(activity) {
                    openLocationSettings(activity)
                }
            }

            callback.onNoLocation()
        } else {

            // Each non-null cached fix overwrites the previous one, so for providers [gps,
            // network] that both hold a fix, the network fix is the one reported.
            for (eProvider in enableProviders) {
                val tloc = locationManager.getLastKnownLocation(eProvider)
                tloc?.let {
                    location = it
                }
            }

            location?.let {
                Logger.debug(tag, "locationManager onLocation = $it")

                callback.onLocation(it)
            } ?: run {
                Logger.debug(tag, "locationManager getLastKnownLocation = null")
                callback.onNoLocation()
            }
        }
    }

    /**
     * True when the GPS or network provider is switched on, regardless of permission or of any
     * cached fix.
     */
    fun isLocationEnabled(): Boolean {

        val gpsStatus = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
        val networkLocationEnabled =
            locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
        return gpsStatus || networkLocationEnabled
    }

    fun openLocationSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    fun getAddressFromLastLocation(callback: LocationCallback2) {
        val criteria = Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
        }

        val provider = locationManager.getProviders(criteria, true)

        val providerName = when {
            provider.contains(android.location.LocationManager.NETWORK_PROVIDER) -> android.location.LocationManager.NETWORK_PROVIDER
            provider.contains(android.location.LocationManager.GPS_PROVIDER) -> android.location.LocationManager.GPS_PROVIDER
            else -> null
        }

        if (ContextCompat.checkSelfPermission(
                MarkApplication.instance,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                MarkApplication.instance,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Completion is signalled here as well, so callers waiting on onDone are released even
            // without permission.
            callback.onDone()
            return
        }

        val enableProviders = locationManager.getProviders(true)

        var location: Location? = null

        if (enableProviders.isEmpty() || providerName == null) {

            callback.onDone()
        } else {

            for (eProvider in enableProviders) {
                val tloc = locationManager.getLastKnownLocation(eProvider)
                tloc?.let {
                    location = it
                }
            }

            location?.let {
                // Latitude and longitude are joined by a comma before any geocoding, e.g. 48.85
                // and 2.35 become "48.85,2.35".
                SpAddressUtil.sInstance.putLatitute("${it.latitude},${it.longitude}")

                val list = ArrayList<String>()
                val geocoder = Geocoder(MarkApplication.instance)
                Geocoder.isPresent()
                // Below API 33 the blocking getFromLocation runs on the calling thread; from 33
                // the listener overload delivers results asynchronously.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    try {
                        // Asks for up to 20 candidates, but only the first address line of the
                        // first result is persisted; the rest are only logged.
                        val addressList = geocoder.getFromLocation(it.latitude, it.longitude, 20)
                        addressList?.let {
                            for (address in it) {
                                Logger.debug(tag, "onGeocode address = $address")
                                val snippet = address.getAddressLine(0)
                                list.add(snippet)
                            }

                        }

                        if (list.size > 0) {
                            SpAddressUtil.sInstance.putAddress(list[0])
                        }

                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    // Asynchronous geocoding; the listener reports completion once addresses arrive
                    geocoder.getFromLocation(it.latitude, it.longitude, 20, object : Geocoder.GeocodeListener {
                        override fun onGeocode(addressList: MutableList<Address>) {
                            for (address in addressList) {
                                Logger.debug(tag, "onGeocode address = $address")
                                val snippet = address.getAddressLine(0)
                                list.add(snippet)
                            }

                            if (list.size > 0) {
                                SpAddressUtil.sInstance.putAddress(list[0])
                            }
                            callback.onDone()
                        }

                        override fun onError(errorMessage: String?) {
                            callback.onDone()
                        }
                    })
                }

                // Below API 33 the blocking lookup has finished by now; from 33 the listener
                // reports completion.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    callback.onDone()
                }
            } ?: run {
                callback.onDone()
            }

        }
    }
}
