// Stand-in for the Places SDK place (not served): only the fields that the app asks for.
package com.google.android.libraries.places.api.model;

public final class Place {

    public enum Field { NAME, BUSINESS_STATUS, ADDRESS }
}
