package com.zenrivo.watermark.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvora.libs.canvaseditor.CanvasEditorView;
import com.calvora.libs.canvaseditor.dao.AddressTimeDataProvider;
import com.calvora.libs.canvaseditor.dao.SpAddressUtil;
import com.calvora.libs.canvaseditor.models.AddressViewData;
import com.calvora.libs.canvaseditor.models.DrawObject;
import com.calvora.libs.canvaseditor.stickers.AddressTimeSticker;
import com.calvora.libs.canvaseditor.stickers.AddressTimeView;
import com.zenrivo.watermark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The address/time editor on a canvas editor with the address sticker, as the camera screen lays
 * it out: a location fix is set on the platform's location service and the Geocoder answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressEditDialogTest.StreetGeocoder.class)
public class AddressEditDialogTest {

    /** The host's geocoder: two street addresses near the asked position. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            List<Address> list = new ArrayList<>();
            for (int i = 1; i <= Math.min(2, max); i++) {
                Address address = new Address(Locale.US);
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                address.setAddressLine(0, i + " Rue " + (int) (latitude * 100) + ", Block " + (int) (longitude * 100));
                list.add(address);
            }
            return list;
        }

        @Implementation
        protected void getFromLocation(double latitude, double longitude, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(getFromLocation(latitude, longitude, max));
        }
    }

    private static final weather.server.WeatherServer WEATHER;

    static {
        try {
            // The build's test setting weather.url names the port of this machine's weather server.
            WEATHER = new weather.server.WeatherServer(java.net.URI.create(System.getProperty("weather.url")).getPort());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private FragmentActivity activity;
    private CanvasEditorView canvas;
    private AddressTimeSticker sticker;
    private AddressEditDialog editor;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        canvas = new CanvasEditorView(activity);
        FrameLayout stickerContainer = new FrameLayout(activity);
        FrameLayout bottomSheet = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        bottomSheet.addView(container);
        root.addView(stickerContainer);
        root.addView(canvas);
        root.addView(bottomSheet);
        activity.setContentView(root);

        AddressViewData style = AddressTimeDataProvider.INSTANCE.getAddressTimeList().get(0);
        AddressTimeView view = new AddressTimeView(style.getResource(), activity);
        view.setAddressViewData(style);
        view.defToShow(stickerContainer, canvas, false);
        idle();
        canvas.doneActiveSticker();
        for (DrawObject drawObject : canvas.getStickerList()) {
            if (drawObject.getSticker() instanceof AddressTimeSticker) {
                sticker = (AddressTimeSticker) drawObject.getSticker();
            }
        }
        assertNotNull(sticker);

        editor = new AddressEditDialog();
        editor.setAddressSticker(sticker);
        editor.setCanvasView(canvas);
        editor.setBottomSheet(bottomSheet);
        editor.setOuterContainer(container);
        activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), editor).commitNow();
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static List<String> shownTexts(View group) {
        List<String> texts = new ArrayList<>();
        if (group instanceof TextView) {
            texts.add(((TextView) group).getText().toString());
        } else if (group instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) group).getChildCount(); i++) {
                texts.addAll(shownTexts(((android.view.ViewGroup) group).getChildAt(i)));
            }
        }
        return texts;
    }

    private DialogFragment open(int rowId, String tag) {
        editor.requireView().findViewById(rowId).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        return dialog;
    }

    /** Waits for the dialog's list (the location is read off the main thread) and gives its rows' texts. */
    private static RecyclerView listOf(DialogFragment dialog, int listId, int rows) throws InterruptedException {
        RecyclerView list = dialog.requireView().findViewById(listId);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < rows); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        assertTrue(list.getAdapter().getItemCount() >= rows);
        // The dialog's window is not drawn here: lay its list out so that its rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    private static String clickRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        String text = ((TextView) holder.itemView.findViewById(R.id.pictitle)).getText().toString();
        holder.itemView.performClick();
        idle();
        return text;
    }

    @Test
    public void chosenTimeFormatAndAddressGoOnTheSticker() throws Exception {
        RecyclerView times = listOf(open(R.id.actionRow, "timeSelectFragment"), R.id.location_list, 26);
        String time = clickRow(times, 3);
        assertEquals(time, sticker.getTime());
        assertTrue(shownTexts(sticker.getAddressTimeView()).toString(), shownTexts(sticker.getAddressTimeView()).get(0).endsWith(time));
        assertEquals(3, SpAddressUtil.Companion.getSInstance().getDateTimePosition());

        RecyclerView addresses = listOf(open(R.id.headerRow, "addressSelectFragment"), R.id.resultList, 2);
        String address = clickRow(addresses, 1);
        assertEquals("2 Rue 4885, Block 229", address);
        assertEquals(address, sticker.getAddress());
        assertTrue(shownTexts(sticker.getAddressTimeView()).toString(), shownTexts(sticker.getAddressTimeView()).contains(activity.getString(R.string.tv_address) + ": " + address));
        assertEquals(address, SpAddressUtil.Companion.getSInstance().getAddress(activity));
    }

    @Test
    public void coordinateDialogShowsTheFixInThreeFormats() throws Exception {
        RecyclerView rows = listOf(open(R.id.infoRowFive, "timeSelectFragment"), R.id.location_list, 3);
        assertEquals(3, rows.getAdapter().getItemCount());
        String decimal = clickRowText(rows, 0);
        assertEquals("48.8584,2.2945", decimal);
        assertEquals("E：2°17′40〃，N：48°51′30〃", clickRowText(rows, 1));
        assertEquals("48/1,51/1,3024/100，2/1,17/1,4020/100", clickRowText(rows, 2));

        String dms = clickRow(rows, 1);
        assertEquals(dms, sticker.getLat());
        assertTrue(shownTexts(sticker.getAddressTimeView()).contains(activity.getString(R.string.tv_longitude) + ": " + dms));
    }

    private static String clickRowText(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return ((TextView) holder.itemView.findViewById(R.id.pictitle)).getText().toString();
    }

    @Test
    public void chosenWeatherTextGoesOnTheSticker() throws Exception {
        assertEquals(WEATHER.getUrl(), app.core2.AppConfig.AppConfigValues.getWeatherUrl());
        RecyclerView rows = listOf(open(R.id.statusRow, "timeSelectFragment"), R.id.location_list, 6);
        String temperature = clickRowText(rows, 5);
        assertTrue(temperature, temperature.matches("-?\\d+\\.\\d°C"));
        String weather = clickRow(rows, 1);
        assertTrue(weather, weather.endsWith("," + temperature));
        assertEquals(weather, sticker.getWeather());
        assertEquals(weather, SpAddressUtil.Companion.getSInstance().getWeather(activity));
    }

    @Test
    public void addressOfTheLastFixIsReportedOnce() {
        int[] done = {0};
        app.camera.LocationManager.Companion.getInstance().getAddressFromLastLocation(() -> done[0]++);
        idle();
        assertEquals(1, done[0]);
        assertEquals("1 Rue 4885, Block 229", SpAddressUtil.Companion.getSInstance().getAddress(activity));
    }
}
