// Stand-in for CameraX (a device, served in no version): a request to focus on a point.
package androidx.camera.core;

public final class FocusMeteringAction {
    private final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public MeteringPoint getPoint() {
        return point;
    }

    public static final class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
