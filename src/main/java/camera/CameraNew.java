/*
 * Opens a camera through the camera2 CameraManager and keeps the resulting CameraDevice, and reads
 * sensor orientation for the CameraSupport contract. open only requests the device and returns at
 * once. The device arrives later in onOpened, so getCamera returns null until then and again after
 * a disconnect or error. Failures while requesting the open or reading characteristics are
 * swallowed.
 */
package camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraNew implements CameraSupport {
    private CameraDevice cameraDevice;
    private CameraManager manager;

    public CameraNew(Context ctx) {
        setManager((CameraManager) ctx
                .getSystemService(Context.CAMERA_SERVICE));
    }

    @Override
    public CameraSupport open(int id) {
        try {
            // The int is an index into getCameraIdList, not a camera ID string; an out-of-range
            // index throws, is caught below and leaves no camera.
            String camId = getManager().getCameraIdList()[id];

            // A null handler makes the camera2 callbacks run on the calling thread's looper.
            getManager().openCamera(camId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice cameraDevice) {

                    CameraNew.this.setCamera(cameraDevice);

                }

                // A lost or failed device is closed and no longer offered.
                @Override
                public void onDisconnected(CameraDevice cameraDevice) {
                    cameraDevice.close();
                    CameraNew.this.setCamera(null);

                }

                @Override
                public void onError(CameraDevice cameraDevice, int error) {
                    cameraDevice.close();
                    CameraNew.this.setCamera(null);
                }
            }, null);
        } catch (Exception ignored) {
        }
        return this;

    }


    public int getOrientation(int cameraId) {
        // Stays 0 if the characteristics cannot be read; otherwise it becomes the sensor's
        // clockwise rotation in degrees: 0, 90, 180 or 270.
        int rotation = 0;
        try {
            String camId = getManager().getCameraIdList()[cameraId];
            CameraCharacteristics characteristics = getManager()
                    .getCameraCharacteristics(camId);
            rotation = characteristics
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException ignored) {
        }
        return rotation;
    }

    public CameraDevice getCamera() {
        return cameraDevice;
    }

    public void setCamera(CameraDevice camera) {
        cameraDevice = camera;
    }

    public CameraManager getManager() {
        return manager;
    }

    public void setManager(CameraManager manager) {
        this.manager = manager;
    }

}
