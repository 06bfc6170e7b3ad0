/*
 * Wraps the Places SDK to look up places likely at the device's current position. initPlaces must
 * run first, because it sets the lateinit placeClient and any earlier lookup throws
 * UninitializedPropertyAccessException. findCurrentPlace2 asks for name, business status and
 * address. onPlaceResult passes the likelihood list to onResult on success or calls onComplete
 * otherwise, so the listener gets exactly one of the two per finished task.
 */
package app.camera

import app.common.Logger
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.zenrivo.watermark.MarkApplication

class PlacesManager {
    /**
     * Log tag used for every message in this class.
     */
    private val tag = "GooglePlaceApiHelper"
    lateinit var placeClient: PlacesClient

    companion object {
        val instance: PlacesManager by
            kotlin.lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                PlacesManager()
            }
    }

    /**
     * Takes the manager explicitly only to reach its tag; both branches log at error level.
     */
    private fun onPlaceResult(
        callBack: PlaceLikelihoodListener,
        manager: PlacesManager,
        task: Task<FindCurrentPlaceResponse>
    ) {
        // A successful task with a null result is treated like a failure.
        if (task.isSuccessful && task.getResult() != null) {
            val response = task.getResult()
            val placeLikelihoods = response.placeLikelihoods
            callBack.onResult(placeLikelihoods)
            Logger.error(manager.tag, "placeresult = " + task.getResult().placeLikelihoods)
        } else {
            Logger.error(manager.tag, "placeresult is null or exception = " + task.exception + " ")
            callBack.onComplete()
        }
    }

    /**
     * Without fine location permission it returns before any request and calls neither listener
     * method, so callers must not wait on the listener in that case.
     */
    fun findCurrentPlace2(
        context: Context,
        callBack: PlaceLikelihoodListener
    ) {
        val fields =
            mutableListOf<Place.Field?>(Place.Field.NAME, Place.Field.BUSINESS_STATUS, Place.Field.ADDRESS)

        val request: FindCurrentPlaceRequest = FindCurrentPlaceRequest.newInstance(fields)
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        val task = placeClient.findCurrentPlace(request)
        val listener = ArrayList<PlaceLikelihood>()
        // Runs when the task finishes, whether it succeeded or failed.
        task.addOnCompleteListener(OnCompleteListener { task ->
            onPlaceResult(
                callBack,
                this,
                task
            )
        })
    }

    /**
     * Initializes the SDK with the application context and builds the client; call once before any
     * lookup.
     */
    fun initPlaces() {
        Places.initializeWithNewPlacesApiEnabled(
            MarkApplication.instance,
            "YOUR_PLACES_API_KEY"
        )
        placeClient = Places.createClient(MarkApplication.instance)
    }
}
