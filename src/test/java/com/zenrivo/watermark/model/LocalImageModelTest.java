package com.zenrivo.watermark.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The earlier version's model: weather and place, as its home asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LocalImageModelTest {

    @Test
    public void initWeatherAndGeoGivesTheCoordinateOfTheDevicesFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.7128);
        fix.setLongitude(-74.0060);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);

        LocalImageModel.getInstance(app).initWeatherAndGeo();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // GeoInfo delivers after 2 s

        assertEquals("N40.71 W74.01", LocalImageModel.wCoordinate);
    }
}
