/*
 * Contract for opening a camera by index and reading its orientation.
 */
package camera;

public interface CameraSupport {
    CameraSupport open(int cameraId);

    int getOrientation(int cameraId);

}
