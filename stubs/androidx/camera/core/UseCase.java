// Stand-in for CameraX's UseCase (README: Stand-ins): the camera is a device that this machine does not have;
// no registry here serves CameraX. A camera is declared, but none can be opened.
package androidx.camera.core;

/** Something that a camera is bound to do. */
public abstract class UseCase {
}
