package device;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import java.util.List;

/**
 * Stand-in for the device's camera (a Robolectric shadow): a capture session asked for with no
 * handler reports to the calling thread's looper, as on a device.
 */
@Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
public class DeviceCameraDevice extends ShadowCameraDeviceImpl
{
	@Implementation
	@Override
	protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
			throws CameraAccessException
	{
		super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
	}
}
