// Stand-in for CameraX (a device, served in no version): binds use cases to a lifecycle and
// gives a camera whose zoom can be set within 1x..4x; it has no sensor.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override public void addListener(Runnable listener, Executor executor) { executor.execute(listener); }
            @Override public boolean cancel(boolean mayInterrupt) { return false; }
            @Override public boolean isCancelled() { return false; }
            @Override public boolean isDone() { return true; }
            @Override public ProcessCameraProvider get() { return INSTANCE; }
            @Override public ProcessCameraProvider get(long timeout, TimeUnit unit) { return INSTANCE; }
        };
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            bound.add(useCase);
        }
        return new BoundCamera();
    }

    public void unbindAll() {
        bound.clear();
    }

    private static final class Zoom implements ZoomState {
        final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override public float getZoomRatio() { return ratio; }
        @Override public float getMinZoomRatio() { return 1f; }
        @Override public float getMaxZoomRatio() { return 4f; }
        @Override public float getLinearZoom() { return (ratio - 1f) / 3f; }
    }

    private static final class BoundCamera implements Camera, CameraInfo, CameraControl {
        private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new Zoom(1f));

        @Override public CameraInfo getCameraInfo() { return this; }
        @Override public CameraControl getCameraControl() { return this; }
        @Override public LiveData<ZoomState> getZoomState() { return zoom; }

        @Override public void setZoomRatio(float ratio) {
            zoom.postValue(new Zoom(Math.max(1f, Math.min(4f, ratio))));
        }

        @Override public void setLinearZoom(float linearZoom) {
            zoom.postValue(new Zoom(1f + 3f * Math.max(0f, Math.min(1f, linearZoom))));
        }

        @Override public void startFocusAndMetering(FocusMeteringAction action) {
        }
    }
}
