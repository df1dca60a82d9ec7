/*
 * Shows a full-screen camera2 preview on a TextureView and records up to 30 seconds of video as a
 * series of segments: a long press on the record button starts one, and lifting the finger ends
 * it. Each segment goes to dir/<index>.mp4 and is tracked in three parallel lists (file,
 * front-facing flag, seconds), while sum_seconds holds the total of finished segments and
 * last_sum_seconds the running length of the current one. A 30 ms Timer advances last_sum_seconds
 * and redraws the progress bar from their sum. The delete button works in two taps: the first
 * marks the last segment in red, the second drops it from the lists. Camera control runs from the
 * texture listener through openCamera and the device callback into startCamera; startRecording
 * replaces the preview session with a recording session, and stoprecord restores it.
 */
package activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StatFs;
import android.os.StrictMode;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.util.Matrix;
import com.obmevia.library.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.MergeVideos;

@TargetApi(21)
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Preview target whose SurfaceTexture feeds the preview-only session, the still-capture
     * session and the recording session.
     */
    private TextureView textureView;
    /**
     * Set by stateCallback.onOpened; it stays null until the first camera opens, and every capture
     * path checks it or depends on it.
     */
    private CameraDevice cameraDevice;
    /**
     * Request that gets repeated: startCamera builds it from the preview template and
     * startRecording replaces it with a record-template request, and setCameraParameters writes
     * the torch mode into whichever one is current.
     */
    private CaptureRequest.Builder previewBuilder;
    /**
     * Session that getChangedPreview sets the repeating request on; it is replaced whenever a new
     * session reaches onConfigured.
     */
    private CameraCaptureSession previewSession;
    /**
     * First SurfaceTexture output size the selected camera reports, used as the texture's buffer
     * size; it stays null until openCamera has run.
     */
    private Size previewsize;
    /**
     * Recorder for the segment in progress; it is non-null only from startRecording until
     * stoprecord or stop releases it.
     */
    public MediaRecorder mrec;
    /**
     * Fixed-rate timer that ticks every 30 ms while a segment records; the cancel sites set it
     * back to null so the later null checks skip it.
     */
    private Timer myTimer;
    ImageView flash_img, uplaod_img, play_img;
    View my_progress_v;
    Button getpicture;
    RelativeLayout.LayoutParams layoutParams2;
    LinearLayout.LayoutParams layoutParams;
    ImageView record_img;
    RelativeLayout time_rl;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True while a segment is recording; while set it blocks camera switching, merging and
     * starting another segment.
     */
    boolean startVideo = false;
    /**
     * Index i of this list, IsMyVideoFront and last_seconds_arr all describe segment i, so every
     * add or remove touches all three together.
     */
    ArrayList<File> myVideosFile = new ArrayList<File>();
    ArrayList<Boolean> IsMyVideoFront = new ArrayList<Boolean>();
    /**
     * Length in seconds of each finished segment, counted by timer ticks rather than read from the
     * file.
     */
    ArrayList<Float> last_seconds_arr = new ArrayList<Float>();
    /**
     * Total seconds of finished segments; the 30-second cap and the 5-second play threshold are
     * tested against it.
     */
    float sum_seconds = 0;
    /**
     * Running length of the segment being recorded; it is reset to 0 when recording starts and
     * after stoprecord adds it to sum_seconds.
     */
    float last_sum_seconds = 0;
    /**
     * True while the last segment is marked for deletion, which means a red view sits at child
     * index 2 of time_rl; both the delete button and a new long press remove that view.
     */
    boolean toRemove = false;
    boolean real_stop = false;
    /**
     * The progress bar grows only while this is true; a long press sets it and any touch release
     * clears it.
     */
    boolean is_move_progress = true;
    private float mDist;
    int screenHeight = App.screenHeight;
    /**
     * MyVideos folder under the app directory that holds the numbered segment files and
     * output.mp4.
     */
    File dir;
    String temp;
    /**
     * Index into the CameraManager id list that selects which camera openCamera uses; the switch
     * button cycles it.
     */
    int sessionIndex = 0;
    /**
     * Whether the open camera faces front; it is saved per segment and selects the recorder's
     * orientation hint.
     */
    boolean front = false;
    // Progress bar: 30 seconds of recording span the full screen width
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // Each tick adds 0.03 s to match the 30 ms timer period. With a 1080 px screen and 10
            // s in total, the bar is 1080 / 30 * 10 = 360 px wide.
            last_sum_seconds += 0.030000000000000006;
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth / 30 * (sum_seconds + last_sum_seconds)), RelativeLayout.LayoutParams.MATCH_PARENT);
            if (is_move_progress)
                my_progress_v.setLayoutParams(layoutParams2);
            // Play is enabled from 5 s of finished plus current time; the merge click itself
            // checks only sum_seconds, so it counts finished segments alone.
            if (sum_seconds + last_sum_seconds >= 5) {
                play_img.setBackground(getResources().getDrawable(R.drawable.play_button_on));
                play_img.setEnabled(true);
            } else {
                play_img.setBackground(getResources().getDrawable(R.drawable.play_button_off));
                play_img.setEnabled(false);
            }
            // After any time has been counted, the upload icon turns into the delete icon with its
            // own size.
            if (sum_seconds + last_sum_seconds != 0) {
                uplaod_img.setBackground(getResources().getDrawable(R.drawable.delete_video_button));
                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.093), (int) (App.screenHeight * 0.035));
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                uplaod_img.setLayoutParams(layoutParams2);
            }
        }
    };
    String rouletteID = "";
    String subID = "";
    String tag = "";
    private Size[] jpegSizes = null;

    /**
     * Maps display rotation to JPEG orientation for still capture; for example, ROTATION_0 gives
     * 90 degrees.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder and cancels the timer before the activity is torn down.
        stop();
        super.onDestroy();
    }
    ScaleGestureDetector scaleGestureDetector;

    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_camera3);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // mkdir creates only the last level, so the app directory itself must already exist.
            dir = new File(StorageUtils.getAppDir() + "/" + "MyVideos");
            if (dir != null && !dir.exists())
                dir.mkdir();
            // Missing extras leave these fields as empty strings; they are passed on to
            // MergeVideos and the upload screen.
            if (getIntent().getStringExtra("rouletteID") != null)
                rouletteID = getIntent().getStringExtra("rouletteID");

            if (getIntent().getStringExtra("subId") != null)
                subID = getIntent().getStringExtra("subId");

            if (getIntent().getStringExtra("tag") != null)
                tag = getIntent().getStringExtra("tag");

            File externalDir = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(externalDir.getPath());
            // The block count is cast to long before multiplying so that large volumes do not
            // overflow int; for example, 2,000,000 blocks * 4096 bytes is beyond int range. Below
            // 800,000,000 bytes free, only a toast appears and setup continues.
            int availBlocks = stat.getAvailableBlocks();
            int blockSize = stat.getBlockSize();

            if ((long) availBlocks * blockSize < 800000000)
                Toast.makeText(this, getString(R.string.not_avilable_storage), Toast.LENGTH_SHORT).show();

            // Lifts StrictMode checks on this thread, so blocking disk work on the UI thread is
            // not reported as a policy violation.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);

            // The scale callback body is empty, so pinch gestures are detected and consumed but
            // change nothing.
            scaleGestureDetector = new ScaleGestureDetector(this, new SimpleOnScaleGestureListener() {
                @Override
                public void onScale(float scaleFactor) {
                }
            });
            textureView = (TextureView) findViewById(R.id.textureView);
            // The camera is opened only once the texture is available (through the listener) or on
            // resume, never directly from here.
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            initSizes();

            getWindow().setFormat(PixelFormat.TRANSLUCENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes one still: it builds a JPEG ImageReader at the first reported JPEG size (640x480 if
     * none is listed), opens a session with the reader and preview surfaces, captures once, saves
     * the image on a background thread, and then restarts the preview.
     */
    void getPicture() {
        if (cameraDevice != null) {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraDevice.getId());
                if (characteristics != null)
                    jpegSizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
                int width = 640, heigth = 480;
                if (jpegSizes != null && jpegSizes.length > 0) {
                    width = jpegSizes[0].getWidth();
                    heigth = jpegSizes[0].getHeight();
                }
                // maxImages is 1, so the listener must close each image before another can be
                // acquired; the finally block does that.
                ImageReader reader = ImageReader.newInstance(width, heigth, ImageFormat.JPEG, 1);
                List<Surface> outputSurfaces = new ArrayList<Surface>(2);
                outputSurfaces.add(reader.getSurface());
                // The preview surface is part of the session, but the capture request targets only
                // the reader, so the still frame does not go to the screen.
                outputSurfaces.add(new Surface(textureView.getSurfaceTexture()));
                final CaptureRequest.Builder capturebuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                capturebuilder.addTarget(reader.getSurface());
                capturebuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                // Sets JPEG rotation from the current display rotation through ORIENTATIONS.
                capturebuilder.set(CaptureRequest.JPEG_ORIENTATION, ORIENTATIONS.get(rotation));
                ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
                    @Override
                    public void onImageAvailable(ImageReader reader) {
                        Image image = null;
                        try {
                            image = reader.acquireLatestImage();
                            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                            // Copies the buffer's full capacity into the byte array that is saved.
                            byte[] bytes = new byte[buffer.capacity()];
                            buffer.get(bytes);
                            save(bytes);
                        } catch (Exception e) {
                        } finally {
                            if (image != null) {
                                image.close();
                            }
                        }
                    }

                    // Writes the bytes to a new timestamped file in the public Pictures folder. A
                    // null file from getOutputMediaFile makes the stream constructor throw, and
                    // that exception is printed.
                    void save(byte[] bytes) {
                        File mediaFile = getOutputMediaFile();
                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(mediaFile);
                            output.write(bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (output != null) {
                                try {
                                    output.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                };
                // The reader listener and the capture callbacks run on this dedicated thread, not
                // the UI thread.
                HandlerThread handlerThread = new HandlerThread("takepicture");
                handlerThread.start();
                final Handler handler = new Handler(handlerThread.getLooper());
                reader.setOnImageAvailableListener(imageAvailableListener, handler);
                final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                        super.onCaptureStarted(session, request, timestamp, frameNumber);

                    }

                    @Override
                    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                        super.onCaptureCompleted(session, request, result);
                        // The still-capture session replaced the preview session, so startCamera
                        // builds a new preview session after the shot.
                        startCamera();
                    }
                };
                cameraDevice.createCaptureSession(outputSurfaces, new CameraCaptureSession.StateCallback() {

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        try {

                            session.capture(capturebuilder.build(), captureCallback, handler);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                    }
                }, handler);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chooses the camera by sessionIndex, records whether it faces front and its preview size,
     * then opens it asynchronously; the null handler makes stateCallback run on the calling
     * thread's looper.
     */
    public void openCamera() {
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String camerId = manager.getCameraIdList()[sessionIndex];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(camerId);
            front = Integer.valueOf(CameraMetadata.LENS_FACING_FRONT).equals(characteristics.get(CameraCharacteristics.LENS_FACING));
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Takes the first entry in the order the device reports; no aspect ratio or size is
            // matched.
            previewsize = map.getOutputSizes(SurfaceTexture.class)[0];
            manager.openCamera(camerId, stateCallback, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void startCamera() {
        // Needs an open device, an available texture and a known preview size; without all three,
        // nothing happens until a later call.
        if (cameraDevice == null || !textureView.isAvailable() || previewsize == null)
            return;
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (texture == null)
            return;
        // The buffer size must be set before the Surface is made so that preview frames come out
        // at previewsize.
        texture.setDefaultBufferSize(previewsize.getWidth(), previewsize.getHeight());
        Surface surface = new Surface(texture);
        try {

            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        } catch (Exception e) {
        }
        previewBuilder.addTarget(surface);

        try {
            // A preview-only session; once configured it becomes previewSession, picks up the
            // current torch state and starts repeating.
            cameraDevice.createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    previewSession = session;
                    setCameraParameters();
                    getChangedPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (Exception e) {
        }
    }

    /**
     * Applies auto control mode and starts the current request repeating on previewSession; each
     * call creates and starts a new HandlerThread for the session callbacks.
     */
    void getChangedPreview() {
        if (cameraDevice == null) {
            return;
        }
        previewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        HandlerThread thread = new HandlerThread("changed Preview");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        try {
            // A new repeating request replaces the previous one on the session, which is how torch
            // changes take effect at once.
            previewSession.setRepeatingRequest(previewBuilder.build(), null, handler);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null if the Pictures/MyCameraApp folder cannot be created. Names are stamped to the
     * second, so two shots in the same second get the same path and the later write replaces the
     * earlier file.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * Opening the camera waits on this listener; returning false from onSurfaceTextureDestroyed
     * leaves the release of the texture to the caller rather than the view.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
    /**
     * onOpened stores the device and starts the preview; disconnection and errors are ignored
     * here.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            startCamera();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
        }

        @Override
        public void onError(CameraDevice camera, int error) {
        }
    };

    /**
     * Sizes every control as a fraction of the screen dimensions and attaches all button
     * listeners; any exception is printed and the remaining setup is skipped.
     */
    public void initSizes() {
        try {
            RelativeLayout warp_video = (RelativeLayout) findViewById(R.id.warp_video);
            // The preview area takes 67.5% of the screen height and the full width.
            layoutParams2 = new RelativeLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.675));
            warp_video.setLayoutParams(layoutParams2);
            ImageView close_img = (ImageView) findViewById(R.id.close_img);
            // Icon size plus padding: on a 1080 px wide screen, (int)(1080*0.076) +
            // (int)(1080*0.038) = 82 + 41 = 123 px square.
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.076) + (int) (App.screenWidth * 0.038), (int) (App.screenWidth * 0.076) + (int) (App.screenWidth * 0.038));
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            close_img.setLayoutParams(layoutParams2);
            close_img.setPadding((int) (App.screenWidth * 0.038), (int) (App.screenWidth * 0.038), 0, 0);
            close_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancels the timer before the back logic, which may show the leave dialog or
                    // finish the activity.
                    if (myTimer != null) {
                        try {
                            myTimer.cancel();
                            myTimer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    onBackPressed();
                }
            });

            flash_img = (ImageView) findViewById(R.id.flash_img);
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.091) + (int) (App.screenWidth * 0.038), (int) (App.screenHeight * 0.066) + (int) (App.screenWidth * 0.038));
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            flash_img.setLayoutParams(layoutParams2);
            flash_img.setPadding(0, (int) (App.screenWidth * 0.038), (int) (App.screenWidth * 0.038), 0);
            flash_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Depends on the view's tag being set, since getTag is dereferenced directly.
                    // The flipped tag is what setCameraParameters reads, so it must change before
                    // turnOn/turnOffFlashLight runs.
                    if (flash_img.getTag().equals("on")) {
                        flash_img.setTag("off");
                        flash_img.setImageResource(R.drawable.flash_off);
                        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.091) + (int) (App.screenWidth * 0.038), (int) (App.screenHeight * 0.066) + (int) (App.screenWidth * 0.038));
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        flash_img.setLayoutParams(layoutParams2);
                        flash_img.setPadding(0, (int) (App.screenWidth * 0.038), (int) (App.screenWidth * 0.038), 0);
                        turnOffFlashLight();
                    } else {
                        flash_img.setTag("on");
                        flash_img.setImageResource(R.drawable.flash_on);
                        // The on-state icon uses slightly smaller dimensions than the off state.
                        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.069) + (int) (App.screenWidth * 0.038), (int) (App.screenHeight * 0.057) + (int) (App.screenWidth * 0.038));
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        flash_img.setLayoutParams(layoutParams2);
                        flash_img.setPadding(0, (int) (App.screenWidth * 0.038), (int) (App.screenWidth * 0.038), 0);
                        turnOnFlashLight();
                    }
                }
            });

            time_rl = (RelativeLayout) findViewById(R.id.time_rl);
            layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.021));
            time_rl.setLayoutParams(layoutParams);
            View v = findViewById(R.id.v);
            layoutParams2 = (RelativeLayout.LayoutParams) v.getLayoutParams();
            // A marker at one sixth of the width is the 5-second point, because the full width
            // stands for 30 seconds (30 / 6 = 5).
            layoutParams2.setMargins(App.screenWidth / 6, 0, 0, 0);
            v.setLayoutParams(layoutParams2);
            my_progress_v = findViewById(R.id.my_progress_v);
            LinearLayout button_ll = (LinearLayout) findViewById(R.id.button_ll);
            layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.207));
            button_ll.setLayoutParams(layoutParams);
            play_img = (ImageView) findViewById(R.id.play_img);
            // Play starts disabled; Timer_Tick and the delete handler enable it from 5 seconds.
            play_img.setEnabled(false);
            layoutParams = new LinearLayout.LayoutParams(App.screenWidth, (int) (App.screenHeight * 0.092));
            play_img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Merging needs at least 5 s of finished segments and no recording in
                    // progress; the segment lists, their front flags and the intent extras go to
                    // MergeVideos.
                    if (sum_seconds >= 5 && !startVideo)
                        new MergeVideos(CameraActivity.this, dir.getAbsolutePath(), IsMyVideoFront, myVideosFile, getIntent().getStringExtra("from"), rouletteID, subID, getIntent().getStringExtra("trend"), tag).execute();
                }
            });
            ImageView switch_img = (ImageView) findViewById(R.id.switch_img);
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.093), (int) (App.screenHeight * 0.051));
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            switch_img.setLayoutParams(layoutParams2);
            switch_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (startVideo)
                        return;
                    try {
                        // Cycles through the camera ids; with two cameras, the index goes 0, 1, 0.
                        sessionIndex = (sessionIndex + 1) % ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The old device is closed before the next one opens; onOpened then replaces
                    // cameraDevice.
                    if (cameraDevice != null)
                        cameraDevice.close();
                    openCamera();
                }
            });

            record_img = (ImageView) findViewById(R.id.record_img);
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.165), (int) (App.screenWidth * 0.165));
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            record_img.setLayoutParams(layoutParams2);
            // DOWN and MOVE return false so the view can still detect the long press that starts
            // recording. UP, and any other action such as cancel, ends the segment.
            record_img.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean eventHandled = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE: {
                            eventHandled = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            is_move_progress = false;
                            if (startVideo) {
                                if (myTimer != null) {
                                    try {
                                        myTimer.cancel();
                                        myTimer = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // When no time has been counted yet, the timer is cancelled but
                                // stoprecord is not called, so no segment is added to the lists.
                                if (last_sum_seconds == 0)
                                    eventHandled = true;
                                else {
                                    if (myTimer != null) {
                                        try {
                                            myTimer.cancel();
                                            myTimer = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    stoprecord();
                                    eventHandled = true;
                                }
                            } else
                                eventHandled = true;
                            break;
                        }
                        // Every action other than down, move and up is handled like a release.
                        default: {
                            is_move_progress = false;
                            eventHandled = false;
                            if (startVideo) {
                                if (myTimer != null) {
                                    try {
                                        myTimer.cancel();
                                        myTimer = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (last_sum_seconds == 0)
                                    eventHandled = true;
                                else {
                                    if (myTimer != null) {
                                        try {
                                            myTimer.cancel();
                                            myTimer = null;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    stoprecord();
                                    eventHandled = true;
                                }
                            } else
                                eventHandled = true;
                        }

                    }
                    return eventHandled;
                }
            });

            // Starts a segment. Free space is measured in whole GiB by integer division, so
            // anything under 1 GiB (for example 900 MB, which gives 0) shows the toast instead.
            record_img.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    is_move_progress = true;
                    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                    if ((long) stat.getAvailableBlocks() * stat.getBlockSize() / 1073741824 < 1)
                        Toast.makeText(CameraActivity.this, "\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                    else if (!startVideo) {
                        // A segment marked for deletion is unmarked first by removing the red
                        // view, so starting to record cancels the pending delete.
                        if (toRemove) {
                            time_rl.removeViewAt(2);
                            toRemove = false;
                            // A new segment starts only while finished segments total under 30
                            // seconds.
                            if (sum_seconds < 30) {
                                startVideo = true;
                                startRecording();
                            }
                        } else {
                            if (sum_seconds < 30) {
                                startVideo = true;
                                startRecording();
                            }
                        }
                    }
                    return false;
                }
            });


            // Has two roles: while segments exist it is the two-tap delete button, and with none
            // it opens the upload screen.
            uplaod_img = (ImageView) findViewById(R.id.uplaod_img);
            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.085), (int) (App.screenHeight * 0.043));
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            uplaod_img.setLayoutParams(layoutParams2);
            uplaod_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (last_seconds_arr.size() > 0) {
                        if (!toRemove) {
                            // First tap: the bar shrinks to the finished total and a red view
                            // covers the last segment. With a 1080 px screen and segments of 4 s
                            // and 3 s, the red view is 36 * 3 = 108 px wide, starting 36 * 4 = 144
                            // px in.
                            layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth / 30 * sum_seconds), RelativeLayout.LayoutParams.MATCH_PARENT);
                            my_progress_v.setLayoutParams(layoutParams2);
                            toRemove = true;
                            uplaod_img.setBackground(getResources().getDrawable(R.drawable.delete_video_button));
                            View v = new View(CameraActivity.this);
                            v.setBackgroundColor(Color.parseColor("#ED3939"));
                            layoutParams2 = new RelativeLayout.LayoutParams((int) ((App.screenWidth / 30) * last_seconds_arr.get(last_seconds_arr.size() - 1)), RelativeLayout.LayoutParams.MATCH_PARENT);
                            float margingStart = sum_seconds - last_seconds_arr.get(last_seconds_arr.size() - 1);
                            layoutParams2.setMargins((int) ((App.screenWidth / 30) * margingStart), 0, 0, 0);
                            v.setLayoutParams(layoutParams2);
                            time_rl.addView(v, 2);
                        } else {
                            // Second tap: removes the red view, subtracts the segment's seconds
                            // and drops the last entry of all three lists together. The file stays
                            // on disk, and because the next segment is named from the list size,
                            // it reuses that path.
                            time_rl.removeViewAt(2);
                            sum_seconds = sum_seconds - last_seconds_arr.get(last_seconds_arr.size() - 1);
                            // A negative width is floored to 0.
                            if ((int) (App.screenWidth / 30 * sum_seconds) >= 0)
                                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth / 30 * sum_seconds), RelativeLayout.LayoutParams.MATCH_PARENT);
                            else
                                layoutParams2 = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
                            my_progress_v.setLayoutParams(layoutParams2);
                            last_seconds_arr.remove(last_seconds_arr.size() - 1);
                            myVideosFile.remove(myVideosFile.size() - 1);
                            IsMyVideoFront.remove(IsMyVideoFront.size() - 1);
                            toRemove = false;
                            if (sum_seconds >= 5) {
                                play_img.setBackground(getResources().getDrawable(R.drawable.play_button_on));
                                play_img.setEnabled(true);
                            } else {
                                play_img.setBackground(getResources().getDrawable(R.drawable.play_button_off));
                                play_img.setEnabled(false);
                            }

                            // With nothing left, both totals are reset and the upload icon and
                            // size come back.
                            if (sum_seconds <= 0 || last_seconds_arr.size() == 0) {
                                uplaod_img.setBackground(getResources().getDrawable(R.drawable.uplaod_button));
                                layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.085), (int) (App.screenHeight * 0.043));
                                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                                uplaod_img.setLayoutParams(layoutParams2);
                                sum_seconds = 0;
                                last_sum_seconds = 0;
                            } else {
                                uplaod_img.setBackground(getResources().getDrawable(R.drawable.delete_video_button));
                            }
                        }
                    } else {
                        // With no segments, the upload screen opens with the incoming extras
                        // passed along.
                        Intent myIntent = new Intent(CameraActivity.this, UpLoadVideoActivity.class);
                        myIntent.putExtra("from", getIntent().getStringExtra("from"));
                        myIntent.putExtra("rouletteID", rouletteID);
                        myIntent.putExtra("subID", subID);
                        myIntent.putExtra("trend", getIntent().getStringExtra("trend"));
                        myIntent.putExtra("tag", getIntent().getStringExtra("tag"));
                        CameraActivity.this.startActivity(myIntent);
                        overridePendingTransition(R.anim.push_up, R.anim.no_push);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flash methods do the same thing; the flash icon's tag, already flipped by the click,
     * decides whether the torch goes on or off.
     */
    public void turnOnFlashLight() {
        setCameraParameters();
        getChangedPreview();
    }

    public void turnOffFlashLight() {
        setCameraParameters();
        getChangedPreview();
    }

    /**
     * Torch follows the flash icon's tag on whichever request is about to repeat.
     */
    private void setCameraParameters() {
        // Before any request builder exists, the tag change is held and the next session's
        // onConfigured applies it.
        if (previewBuilder != null)
            previewBuilder.set(CaptureRequest.FLASH_MODE, "on".equals(flash_img.getTag()) ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the activity goes to the scale detector and is reported as consumed.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Records segment number myVideosFile.size() into dir/<index>.mp4 through a camera2 session
     * that feeds both the preview and the MediaRecorder. Without a camera (or on any failure) only
     * the timer runs, and stoprecord still lists the file at that path.
     */
    protected void startRecording() {
        // The timer starts at once with no delay, so the progress bar moves even if the camera
        // session fails to configure.
        last_sum_seconds = 0;
        myTimer = new Timer();
        myTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the timer thread and post Timer_Tick to the UI thread. At 30 s in
                // total, the stop is posted instead; the startVideo check lets only the first
                // posted stop run stoprecord, because stop clears the flag.
                if (sum_seconds + last_sum_seconds < 30)
                    TimerMethod();
                else
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (startVideo)
                                stoprecord();
                        }
                    });
            }
        }, 0, 30);
        try {
            // The record-template request replaces previewBuilder, so torch changes and the
            // repeating request during recording use it.
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mrec = new MediaRecorder();
            mrec.setAudioSource(MediaRecorder.AudioSource.MIC);
            mrec.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mrec.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // The file index is the number of finished segments; for example, after two segments
            // this writes 2.mp4.
            mrec.setOutputFile(new File(dir, myVideosFile.size() + ".mp4").getAbsolutePath());
            mrec.setVideoEncodingBitRate(3000000);
            mrec.setVideoFrameRate(30);
            mrec.setVideoSize(1280, 720);
            mrec.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mrec.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // Front-camera segments get a 270-degree hint and back-camera segments 90.
            mrec.setOrientationHint(front ? 270 : 90);
            // Caps the recorder at the time left out of 30 s; with 12.5 s already finished, this
            // is (30 - 12.5) * 1000 = 17500 ms.
            mrec.setMaxDuration((int) ((30 - sum_seconds) * 1000));
            // prepare must come before getSurface, because the recorder's input surface exists
            // only after preparation.
            mrec.prepare();
            Surface preview = new Surface(textureView.getSurfaceTexture());
            Surface recorder = mrec.getSurface();
            previewBuilder.addTarget(preview);
            previewBuilder.addTarget(recorder);
            cameraDevice.createCaptureSession(Arrays.asList(preview, recorder), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    previewSession = session;
                    setCameraParameters();
                    getChangedPreview();
                    try {
                        // The recorder starts only once the session that feeds its surface is
                        // configured and repeating.
                        mrec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the recorder and clears the field, so the later stop call skips the recorder
     * branch.
     */
    public void releaseVideoCamera() {
        if (mrec != null) {
            mrec.release();
            mrec = null;
        }
    }

    /**
     * Timer callbacks run off the UI thread, and Timer_Tick changes views, so it is posted to the
     * UI thread.
     */
    private void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Stops and releases any remaining recorder, clears startVideo and cancels the timer; it is
     * shared by onDestroy, onUserLeaveHint and stoprecord.
     */
    private void stop() {
        if (mrec != null) {
            try {
                mrec.stop();
                mrec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mrec = null;
        }
        startVideo = false;

        if (myTimer != null) {
            try {
                myTimer.cancel();
                myTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the segment: its seconds and file join the parallel lists, and the preview returns.
     */
    private void stoprecord() {
        try {
            // stop and release happen here, so the stop call below finds mrec null and only clears
            // the flag and the timer.
            mrec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseVideoCamera();
        stop();
        // For example, a 3.2 s segment after 4 s of finished segments makes sum_seconds 7.2.
        last_seconds_arr.add(last_sum_seconds);
        sum_seconds += last_sum_seconds;
        last_sum_seconds = 0;
        // The list size has not changed since startRecording, so this is the same path the
        // recorder was given.
        myVideosFile.add(new File(dir, myVideosFile.size() + ".mp4"));
        IsMyVideoFront.add(front);
        // Returns to a preview-only session with the current torch state.
        startCamera();
    }

    public void onPause() {
        super.onPause();
        // Closing here pairs with onResume, which reopens the camera if the texture is still
        // available; otherwise the texture listener reopens it.
        if (cameraDevice != null)
            cameraDevice.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (textureView != null && textureView.isAvailable())
            openCamera();
    }

    @Override
    public void onUserLeaveHint() {
        // Pressing home or otherwise leaving stops any recording and the timer.
        stop();
        super.onUserLeaveHint();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // With recorded segments, the user must confirm. Leave finishes the activity and deletes
        // every file in dir, including any output.mp4; Stay only closes the dialog.
        if (myVideosFile.size() > 0) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Are you sure you want leave camera?\nyour video will not saved");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Leave", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    overridePendingTransition(0, R.anim.push_down);
                    finish();
                    if (myTimer != null) {
                        try {
                            myTimer.cancel();
                            myTimer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (dir.isDirectory()) {
                        String[] children = dir.list();
                        for (int i = 0; i < children.length; i++) {
                            new File(dir, children[i]).delete();
                        }
                    }
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Stay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            // Without segments, it cancels the timer and finishes at once with the slide-down
            // animation.
            if (myTimer != null) {
                try {
                    myTimer.cancel();
                    myTimer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            overridePendingTransition(0, R.anim.push_down);
            finish();
        }
    }

    /**
     * Rewrites the first segment's tracks with a 270-degree rotation matrix into dir/output.mp4
     * and puts that file at index 0 of the list. With no segments, get(0) throws and the exception
     * is printed.
     */
    public void setUpVideo() {
        try {
            IsoFile isoFile = new IsoFile(myVideosFile.get(0).getAbsolutePath());
            Movie m = new Movie();
            List<TrackBox> trackBoxes = isoFile.getMovieBox().getBoxes(TrackBox.class);
            for (TrackBox trackBox : trackBoxes) {
                trackBox.getTrackHeaderBox().setMatrix(Matrix.ROTATE_270);
                m.addTrack(new Mp4TrackImpl(trackBox));
            }
            new DefaultMp4Builder().build(m)
                    .writeContainer(new FileOutputStream(dir.getAbsolutePath() + "/output.mp4").getChannel());
            myVideosFile.set(0, new File(dir.getAbsolutePath() + "/output.mp4"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the detector's callback into a single-float onScale and keeps the latest factor in
     * numScale.
     */
    public abstract class SimpleOnScaleGestureListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        public float numScale;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            this.numScale = detector.getScaleFactor();
            // This resolves to the abstract float overload, not a recursive call, because the
            // argument is a float rather than a detector.
            onScale(numScale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on reporting the gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        public abstract void onScale(float scaleFactor);
    }

}
