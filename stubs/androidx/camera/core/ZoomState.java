// Stand-in for CameraX (a device, served in no version): the camera's zoom.
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMinZoomRatio();

    float getMaxZoomRatio();

    float getLinearZoom();
}
