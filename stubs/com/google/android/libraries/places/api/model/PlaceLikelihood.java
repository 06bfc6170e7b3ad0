// Stand-in for the Places SDK place likelihood (not served): the stand-in client returns none.
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {
    private final Place place = new Place();

    public Place getPlace() {
        return place;
    }
}
