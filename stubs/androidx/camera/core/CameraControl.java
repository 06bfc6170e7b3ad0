// Stand-in for CameraX (a device, served in no version): zoom and focus of the bound camera.
package androidx.camera.core;

public interface CameraControl {
    void setZoomRatio(float ratio);

    void setLinearZoom(float linearZoom);

    void startFocusAndMetering(FocusMeteringAction action);
}
