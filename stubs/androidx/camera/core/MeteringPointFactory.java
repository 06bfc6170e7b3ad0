// Stand-in for CameraX (a device, served in no version): turns view coordinates into metering points.
package androidx.camera.core;

public class MeteringPointFactory {
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x, y);
    }
}
