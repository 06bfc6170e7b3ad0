// Stand-in for CameraX (a device, served in no version): the base of the use cases bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
