/*
 * Holds fixed camera defaults in static fields behind a single instance. Only lens facing is
 * readable, and it stays 0 because nothing in this class assigns it.
 */
package app.camera;

import android.util.Rational;
import android.util.Size;

public final class CameraConfig {

    public static final CameraConfig INSTANCE = new CameraConfig();
    private static int lensFacing;
    private static int flashMode = 1;
    private static Rational aspectRatio = new Rational(1, 1);
    private static int maxPixelCount = 1920 * 960;
    private static int maxBufferSize = 1024;
    private static Size previewSize = new Size(1280, 720);
    private static int frameRate = 30;

    private CameraConfig() {
    }

    public final int getLensFacing() {
        return lensFacing;
    }
}
