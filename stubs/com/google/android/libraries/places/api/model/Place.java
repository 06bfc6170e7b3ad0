// Stand-in for the Places SDK place (not served): only the fields that the app asks for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    public enum Field { NAME, BUSINESS_STATUS, ADDRESS }

    // The stand-in's client lists no places, so no place carries an address or a position.
    public String getAddress() {
        return null;
    }

    public LatLng getLatLng() {
        return null;
    }
}
