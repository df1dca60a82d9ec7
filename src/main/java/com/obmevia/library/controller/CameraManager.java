/*
 * Runs one Android camera preview on a SurfaceView and saves JPEG photos to temp files, with all
 * state held in static fields of a single-constant enum. start stores the view and preview size,
 * queues a resize of the view and attaches surfaceCallback. The camera is opened in surfaceCreated
 * with the current camId, then configured and previewed in surfaceChanged. takePicture focuses
 * first on the back camera, retrying failed focus, or shoots at once on the front camera.
 * pictureCallback writes the bytes on Config's thread pool and passes the file to
 * takePictureCallback, and failures go to the replaceable onError handler.
 */
package com.obmevia.library.controller;

import static com.obmevia.library.utils.AndroidUtils.compatSetSurfaceHolderType;
import static com.obmevia.library.utils.AndroidUtils.fixCameraDisplayOrientation;
import static com.obmevia.library.utils.UIUtils.setLayoutDimens;
import static com.obmevia.library.utils.UIUtils.unbind;
import static correct.org.apache.commons.lang3.ArrayUtils.contains;
import static correct.org.apache.commons.lang3.ArrayUtils.toPrimitive;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.obmevia.library.model.Config;
import com.obmevia.library.model.DimensionsRect;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.OnError;
import com.obmevia.library.utils.StorageUtils;

import correct.org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public enum CameraManager
{
    /**
     * The only constant; it carries no state of its own because every field and method is static.
     */
    instance;
    
    public static Context context;
    
    /**
     * Passed to Camera.open in surfaceCreated and compared in takePicture and surfaceChanged to
     * choose the focus, flash and capture path.
     */
    public static final int backCameraID = 0;
    public static final int frontCameraID = 1;
    
    /**
     * The default handler shows a fixed toast and ignores the message. Replace it with setOnError.
     * It may be called off the UI thread (a failed picture save), so the toast is posted to the
     * main looper.
     */
    private static OnError onError = new OnError()
    {
        
        @Override
        public void error(String message)
        {
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(Config.getContext(), "Error accessing the camera", Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    
    public static Camera getCamera()
    {
        return camera;
    }
    
    public static DimensionsRect getPreviewSize()
    {
        return previewSize;
    }
    
    public static SurfaceHolder getSurfaceHolder()
    {
        return surfaceHolder;
    }
    
    public static SurfaceView getSurfaceView()
    {
        return surfaceView;
    }
    
    /**
     * Takes effect only when surfaceCreated next runs Camera.open, so set it before the surface is
     * created; stop resets it to backCameraID.
     */
    public static void setCamId(int camID)
    {
        camId = camID;
    }
    
    public static void setOnError(OnError onError)
    {
        CameraManager.onError = onError;
    }
    
    /**
     * Invoked on a pool thread, not the UI thread, with the saved temp file once a photo has been
     * written.
     */
    public static void setTakePictureCallback(OnComplete<File> callback)
    {
        takePictureCallback = callback;
    }
    
    public static void start(final SurfaceView surfaceView, DimensionsRect previewSize)
    {
        try
        {
            CameraManager.surfaceView = surfaceView;
            CameraManager.previewSize = previewSize;
            
            // The task runs later on the UI thread and reads the static surfaceView and
            // previewSize at that time, not at the time it is posted.
            surfaceView.post(fixSizeTask);
            surfaceView.setKeepScreenOn(true);
            
            surfaceHolder = surfaceView.getHolder();
            compatSetSurfaceHolderType(surfaceHolder);

            // The camera is opened only in surfaceCreated, so nothing opens it until this callback
            // is attached.
            surfaceHolder.addCallback(surfaceCallback);
            
            CameraManager.surfaceView.setVisibility(View.GONE);
            CameraManager.surfaceView.setVisibility(View.VISIBLE);
        }
        
        catch (Throwable thr)
        {
            thr.printStackTrace();
            onError.error("Error initializing camera");
        }
    }
    
    public static void stop()
    {
        if (camera != null)
        {
            // The preview is stopped and the preview callback cleared before release, because the
            // Camera object cannot be used once it is released.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
        }
        
        if (surfaceHolder != null)
        {
            // Detaching the callback stops later surface events from opening or reconfiguring a
            // camera after stop.
            surfaceHolder.removeCallback(surfaceCallback);
        }
        
        camera = null;
        surfaceHolder = null;
        
        unbind(surfaceView);
        
        surfaceView = null;
        previewSize = null;
        // Resets the camera choice so the next start uses the back camera unless setCamId is
        // called again.
        camId = backCameraID;
        takePictureCallback = null;
        
        System.gc();
    }
    
    public static void takePicture()
    {
        if (camera == null)
        {
            onError.error("Camera is uninitialized");
        }
        
        else
        {
            try
            {
                // A camId other than 0 or 1 matches neither branch, so the call does nothing.
                if (camId == backCameraID)
                {
                    // Resets the retry budget so each call to takePicture gets its own set of
                    // focus attempts.
                    autoFocusCount.set(0);
                    camera.autoFocus(autoFocusCallback);
                }
                
                else if (camId == frontCameraID)
                {
                    camera.takePicture(shutterCallback, null, pictureCallback);
                }
            }
            
            catch (Throwable thr)
            {
                thr.printStackTrace();
                onError.error("Error starting focus");
            }
        }
    }
    
    /**
     * Counts focus attempts within one takePicture call; Integer.MAX_VALUE marks that the focus
     * sequence has ended.
     */
    private static final AtomicInteger autoFocusCount = new AtomicInteger(0);
    
    private static final AutoFocusCallback autoFocusCallback = new AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, Camera camera)
        {
            try
            {
                // Trace: failed attempts 1 to 10 retry through the else-if branch, and the 11th
                // failure pushes the count above 10, shows the toast and ends the sequence; a
                // success on any attempt takes the photo.
                if (autoFocusCount.addAndGet(1) > 10 && !success)
                {
                    Toast.makeText(Config.getContext(), "No focus!", Toast.LENGTH_LONG).show();
                    autoFocusCount.set(Integer.MAX_VALUE);
                }
                
                else if (!success)
                {
                    camera.autoFocus(this);
                }
                
                else
                {
                    autoFocusCount.set(Integer.MAX_VALUE);
                    camera.takePicture(shutterCallback, null, pictureCallback);
                }
            }
            
            catch (Throwable thr)
            {
                thr.printStackTrace();
                onError.error("Error taking picture");
            }
        }
    };
    
    private static final Runnable fixSizeTask = new Runnable()
    {
        public void run()
        {
            setLayoutDimens(surfaceView, previewSize.getWidth(), previewSize.getHeight());
        }
    };
    
    private static final PictureCallback pictureCallback = new PictureCallback()
    {
        public void onPictureTaken(final byte[] data, Camera camera)
        {
            // The write is moved off the camera callback thread; the final data array is captured
            // by the Runnable.
            Config.getThreadPool().submit(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        File tempFile = StorageUtils.newTempFile("jpg");
                        
                        FileUtils.writeByteArrayToFile(tempFile, data);
                        
                        System.gc();
                        
                        takePictureCallback.complete(tempFile);
                    }
                    
                    catch (Throwable thr)
                    {
                        // Any failure in creating, writing or delivering the file ends here, so
                        // takePictureCallback is not called for that photo.
                        onError.error("Error on picture taken");
                    }
                }
            });
        }
    };
    
    private static final ShutterCallback shutterCallback = new ShutterCallback()
    {
        public void onShutter()
        {
            
        }
    };
    
    /**
     * Null until surfaceCreated opens the camera and again after stop; while null, takePicture
     * reports an error and surfaceChanged does nothing.
     */
    private static Camera camera;
    
    private static int camId = backCameraID;
    
    private static final Callback surfaceCallback = new Callback()
    {
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            if (camera != null)
            {
                try
                {
                    // The preview is stopped first because the orientation and parameters below
                    // are applied while it is not running, and it is restarted at the end.
                    camera.stopPreview();
                    
                    fixCameraDisplayOrientation(camId, camera);
                    
                    Camera.Parameters params = camera.getParameters();

                    // The supported formats are unboxed into an int array so ArrayUtils.contains
                    // can test for JPEG; when JPEG is not listed, the format is left as it was.
                    if (contains(toPrimitive(params.getSupportedPictureFormats().toArray(new Integer[0])),
                            ImageFormat.JPEG))
                    {
                        params.setPictureFormat(ImageFormat.JPEG);
                    }

                    params.getSupportedPreviewSizes();

                    params.setJpegQuality(100);
                    
                    List<Camera.Size> sizes = params.getSupportedPictureSizes();
                    
                    // pick the largest supported picture size
                    Camera.Size bestSize = camera.new Size(0, 0); 
                    
                    // Only a size strictly larger in both width and height replaces the current
                    // best. Example: 640x480, 1280x720, 1024x768 picks 640x480, then 1280x720, and
                    // keeps it because 1024 is not larger than 1280. An empty list leaves 0x0.
                    for (Camera.Size s : sizes)
                    {
                        if (s.width > bestSize.width && s.height > bestSize.height)
                            bestSize = s;
                    }
                    
                    params.setPictureSize(bestSize.width, bestSize.height);
                    
                    // Auto flash and auto focus are set only for the back camera, the only camera
                    // for which takePicture calls autoFocus.
                    if (camId == backCameraID)
                    {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                    
                    // The parameters are applied before the preview display is set and the preview
                    // starts, so the preview starts with the new settings.
                    camera.setParameters(params);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                }
                
                catch (Throwable thr)
                {
                    thr.printStackTrace();
                    onError.error("Error initializing camera parameters");
                }
            }
        }
        
        public void surfaceCreated(SurfaceHolder holder)
        {
            try
            {
                // If opening fails, camera stays null and the error is reported, so later
                // surfaceChanged calls skip configuration.
                camera = Camera.open(camId);
            }
            
            catch (Throwable thr)
            {
                thr.printStackTrace();
                onError.error("Error creating surface");
            }
        }
        
        // The camera is not released here; only stop releases it.
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            
        }
    };
    
    private static OnComplete<File> takePictureCallback;
    
    private static SurfaceView surfaceView;
    private static SurfaceHolder surfaceHolder;
    
    private static DimensionsRect previewSize;
}
