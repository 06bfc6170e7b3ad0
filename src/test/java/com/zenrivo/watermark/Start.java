package com.zenrivo.watermark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feedback.server.FeedbackServer;
import shop.server.ShopServer;
import sticker.server.StickerServer;
import weather.server.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host: starts the app under Robolectric as a device would. It creates the Application that the
 * manifest names, starts the launcher (or -Dstart.activity=CLASS with -Dstart.extras=k=v,...), places
 * -Dstart.images=FILE,... in the media store first, grants the manifest's permissions (and starts the feedback, weather, sticker search and template shop servers' stand-ins),
 * sets the device's location fix (-Dstart.location=LAT,LON), taps -Dstart.taps=ID,... in order (ID#n: a list's n-th item,
 * text:Words: a text on screen, menu:ID: an options menu item, type:ID=Words, touch:ID[=XxY-XxY...], wait, back: the back key), and after each
 * step saves a PNG under target/screens/ and prints the visible texts and the activity on top.
 * Run it with: mvn test -Dtest=Start [-D...].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.zenrivo.watermark.view.dialog.AddressEditDialogTest.StreetGeocoder.class)
public class Start {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private int step;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // the user allows what the manifest asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the feedback server's stand-in, where the app's feedback_server_url setting points
        FeedbackServer.start(Uri.parse(app.getString(R.string.feedback_server_url)).getPort());
        // the weather server's stand-in, where the weather.url setting (pom.xml) points
        new WeatherServer(Uri.parse(System.getProperty("weather.url")).getPort());
        // the sticker search server's stand-in, where the gif.search.url setting (pom.xml) points
        new StickerServer(Uri.parse(System.getProperty("gif.search.url")).getPort());
        // the earlier version's template shop server's stand-in, where its shop_server_url setting points
        new ShopServer(Uri.parse(app.getString(R.string.shop_server_url)).getPort());
        // the device's location fix (-Dstart.location=LAT,LON), which its geocoder names
        String[] at = System.getProperty("start.location", "48.8584,2.2945").split(",");
        android.location.LocationManager locations = app.getSystemService(android.location.LocationManager.class);
        for (String provider : new String[] {android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locations).setProviderEnabled(provider, true);
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(Double.parseDouble(at[0]));
            fix.setLongitude(Double.parseDouble(at[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
        }
        for (String image : list("start.images")) {
            addImage(app, new File(image));
        }
        Intent intent = new Intent();
        String activity = System.getProperty("start.activity", "");
        if (activity.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            activity = info.activityInfo.name;
        }
        intent.setComponent(new ComponentName(app, activity));
        for (String extra : list("start.extras")) {
            String[] kv = extra.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        launch(intent);
        settle(app);
        report("start");
        for (String id : list("start.taps")) {
            tap(app, id);
            settle(app);
            report("tap " + id);
        }
    }

    private static List<String> list(String property) {
        List<String> values = new ArrayList<>();
        for (String value : System.getProperty(property, "").split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private void addImage(Application app, File file) throws Exception {
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_DCIM); // where a device keeps it
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, copy.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, copy.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (copy.getName().endsWith(".png") ? "png" : "jpeg"));
        values.put(MediaStore.Images.Media.DATE_ADDED, copy.lastModified() / 1000);
        values.put(MediaStore.Images.Media.SIZE, copy.length());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "DCIM");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store, which Robolectric lacks: rows of inserted images, opened from their files. */
    public static class MediaProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (ContentValues row : rows) {
                if (uri.getLastPathSegment().equals(row.getAsString(MediaStore.Images.Media._ID)) || "media".equals(uri.getLastPathSegment())) {
                    Object[] values = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        values[i] = row.get(columns[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (!values.containsKey(MediaStore.Images.Media.DATA)) { // an app's new picture: a file in its RELATIVE_PATH folder
                File dir = new File(android.os.Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)).getAbsolutePath());
            }
            values.put(MediaStore.Images.Media._ID, rows.size() + 1L);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.Images.Media.DATA)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void launch(Intent intent) throws Exception {
        android.os.Parcel parcel = android.os.Parcel.obtain(); // the system hands the activity a copy of the intent
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper and starts each activity that the app asked for, as the system would. */
    private void settle(Application app) throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                for (ActivityController<? extends Activity> c : started) {
                    next = shadowOf(c.get()).getNextStartedActivity();
                    if (next != null) {
                        break;
                    }
                }
            }
            if (next == null || next.getComponent() == null) {
                return;
            }
            launch(next);
        }
    }

    private Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return started.get(started.size() - 1).get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    /** Taps a view by its id name (in the dialog, the activity or the popup window on top), the n-th item of a list by "id#n", a text on screen by "text:Words", or "back". */
    private void tap(Application app, String name) {
        if (name.startsWith("type:")) { // type:ID=Words: the user types the words into that text field
            String[] field = name.substring(5).split("=", 2);
            ((TextView) root().findViewById(app.getResources().getIdentifier(field[0], "id", app.getPackageName()))).setText(field[1]);
            return;
        }
        if (name.startsWith("menu:")) { // menu:ID: the item of the screen's options menu
            shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(name.substring(5), "id", app.getPackageName()));
            return;
        }
        if (name.equals("back")) {
            top().onBackPressed();
            return;
        }
        if (name.equals("wait")) { // the user pauses a moment: work on other threads finishes
            for (int i = 0; i < 20; i++) {
                java.util.concurrent.locks.LockSupport.parkNanos(100_000_000L); // real time: Robolectric's SystemClock.sleep only moves its clock
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            return;
        }
        if (name.startsWith("touch:")) { // touch:ID[=XxY-XxY...]: the finger goes down on that view (its centre, or along the path in its pixels) and up
            String[] touch = name.substring(6).split("=", 2);
            View target = root().findViewById(app.getResources().getIdentifier(touch[0], "id", app.getPackageName()));
            String path = touch.length > 1 ? touch[1] : (target.getWidth() / 2) + "x" + (target.getHeight() / 2);
            String[] points = path.split("-");
            long when = android.os.SystemClock.uptimeMillis();
            for (int i = 0; i <= points.length; i++) {
                String[] xy = points[Math.min(i, points.length - 1)].split("x");
                int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == points.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                android.view.MotionEvent event = android.view.MotionEvent.obtain(when, when + 50L * i, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
                target.dispatchTouchEvent(event);
                event.recycle();
            }
            return;
        }
        View view;
        if (name.startsWith("text:")) {
            view = findText(root(), name.substring(5));
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
        } else {
            String[] parts = name.split("#", 2);
            int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            view = id == 0 ? null : root().findViewById(id);
            if (view == null && id != 0) {
                view = top().getWindow().getDecorView().findViewById(id);
            }
            android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (view == null && id != 0 && popup != null && popup.isShowing()) { // a view in the popup window on top
                view = popup.getContentView().findViewById(id);
            }
            if (view instanceof android.widget.AdapterView && parts.length > 1 && !((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])).hasOnClickListeners()) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view; // an item of an adapter's list: the list's item click
                int n = list.getFirstVisiblePosition() + Integer.parseInt(parts[1]);
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                return;
            }
            if (view != null && parts.length > 1) {
                view = ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1]));
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + name + " on " + top().getClass().getName());
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void report(String what) throws Exception {
        Activity activity = top();
        View root = root();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", step++, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + what + ": " + activity.getClass().getName() + " -> " + png);
        System.out.println("   texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
