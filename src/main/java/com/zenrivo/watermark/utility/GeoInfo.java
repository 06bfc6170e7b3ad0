/*
 * Finds the device's location and street address and hands both to registered listeners.
 * initAddress chooses the network provider, else GPS, and requires coarse or fine permission. It
 * then geocodes the last known fix right away and subscribes to updates. Each update goes through
 * handleLocation, which stores the coordinates and address and notifies both listener kinds.
 * Notifications are posted with a two-second delay through
 * AsynchronousHandler.handlerMainThread(), so they reach whichever listeners are registered when
 * the delay ends; stop removes the update subscription.
 */
package com.zenrivo.watermark.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.zenrivo.watermark.WApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoInfo {

	public LocationListener locationListener;
	public Context context;

	public interface GeoInfoCoordinateCallback {

		void CoordinateReady(float latitude, float longitude);

	}

	public interface GeoInfoAddrCallback {

		void AddrReady(String address);

	}
	/**
	 * One coordinate listener is held at a time, while address listeners form a list.
	 */
	public GeoInfoCoordinateCallback coordinateCallback;
	public ArrayList<GeoInfoAddrCallback> addrCallbacks = new ArrayList<GeoInfoAddrCallback>();


	public GeoInfo() {
		locationListener = location -> handleLocation(location);
		context = WApplication.wApplication;

		address = null;
		latitude = 0;
		longitude = 0.0f;
	}
	public void logMsg(String msg)
	{
	}
	public void getCoordinate()
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getProviders(true);
		// Network is preferred over GPS when both are enabled; with neither, nothing is reported.
		String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
				: providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
		// Either permission is enough to read the last known fix.
		if (provider != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			Location lastLocation = locationManager.getLastKnownLocation(provider);
			// No callback is posted when the provider has no cached fix.
			if (lastLocation != null) {
				notifyCoordinateReady((float) lastLocation.getLatitude(), (float) lastLocation.getLongitude());
			}
		}
	}

	public void enqueueCoordinateCallback(GeoInfoCoordinateCallback callback) {
		this.coordinateCallback = callback;
	}

	/**
	 * Clears the listener whatever argument is passed, even one that was never registered.
	 */
	public void dequeueCoordinateCallback(GeoInfoCoordinateCallback callback) {
		this.coordinateCallback = null;
	}

	public final void notifyCoordinateReady(final float latitude, final float longitude) {
		AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Read when the delayed task runs, so a listener removed within the two seconds
				// receives nothing.
				if (coordinateCallback != null) {
					coordinateCallback.CoordinateReady(latitude, longitude);
				}
			}
		}, 2000);
	}

	public void enqueueAddrCallback(GeoInfoAddrCallback callback) {
		addrCallbacks.add(callback);
	}

	public void dequeueAddrCallback(GeoInfoAddrCallback callback) {
		addrCallbacks.remove(callback);
	}

	public final void notifyAddrReady(final String address) {
		AsynchronousHandler.handlerMainThread().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Walks the live list after the delay, so listeners added meanwhile are also
				// called; the address may be null.
				for (GeoInfoAddrCallback callback : addrCallbacks) {
					callback.AddrReady(address);
				}
			}
		}, 2000);
	}

	public String address() { return address; }
	public String address;

	public float latitude() { return latitude; }
	public float latitude;

	public float longitude() { return longitude; }
	public float longitude;

	/**
	 * Returns the first address line of the first Geocoder match, or null for a null location, no
	 * match or an IOException.
	 */
	public String getAddress(Location location) {
		String addr = null;
		if (location == null) {
			return null;
		}
		Geocoder geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && addresses.size() > 0) {
				addr = addresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addr;
	}

	public void initAddress() {

		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (null == locationManager) {
			return;
		}

		// Returns early when location services are switched off, before any provider lookup.
		if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            return;
        }

		List<String> providers = locationManager.getProviders(true);
		String provider = null;
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		}

		boolean permission = true;
		if (ContextCompat.checkSelfPermission(
				context, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {
			permission = false;
		}

		if (provider != null && permission) {
			Location lastLocation = locationManager.getLastKnownLocation(provider);
			// The last known fix may be null; getAddress then gives null, and listeners receive
			// null.
			String addr = getAddress(lastLocation);
			notifyAddrReady(addr);

			// A zero minimum time and distance ask for every update the provider delivers.
			locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
		}
	}

	public void stop() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		manager.removeUpdates(locationListener);
	}
    /**
     * Order of steps: store the coordinates, announce them, then run the Geocoder lookup, store
     * the address and announce it.
     */
    private void handleLocation(Location location)
    {
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();
        notifyCoordinateReady(latitude, longitude);
        String addr = getAddress(location);
        address = addr;
        notifyAddrReady( addr );
    }
}
