/*
 * Lets the user choose a window of up to 30 seconds from a recorded video, crops it with the
 * ffmpeg4android LoadJNI loader into a 600x800 MPEG-4 file, and then either uploads it to S3 and
 * reports it to the server or passes it straight to AddCaptionActivity. onCreate copies the source
 * into a freshly emptied work folder and builds a thumbnail strip inside a horizontal scroll view.
 * The scroll offset sets the moveFrom/moveUntil window, and a one-second timer keeps the looping
 * preview player inside that window. The Done button formats the window as hh:mm:ss and
 * runTranscoding runs the command on a worker thread. The worker reports back to a UI handler,
 * which calls sendVideoToServer unless the run was cancelled or failed.
 */
package activities;

import amazonaws.demo.s3transferutility.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.selrelix.nailedat.App;
import com.selrelix.nailedat.BaseActivity;
import com.selrelix.nailedat.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.StorageUtils;
import com.obmevia.library.view.SuperImageView;

import correct.org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import objects.User;

import utils.ObservableHorizontalScrollView;

import web.BaseRequest;
import web.video.SetNewAmazonVideo;

/**
 * Implements SurfaceTextureListener so that the preview MediaPlayer is created only once the
 * TextureView's surface exists.
 */
public class CropVideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    private TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    /**
     * Source video path taken from the "path" intent extra; thumbnails, metadata and the preview
     * player read this file, not the copy.
     */
    String path;
    File dir;
    /**
     * Video length in milliseconds from the "duration" extra; it also drives the thumbnail count
     * and the scroll-to-time mapping.
     */
    int duration = 0;
    Bitmap img;
    LinearLayout.LayoutParams  layoutParams;
    RelativeLayout.LayoutParams  layoutParams2;
    /**
     * Number of thumbnails, one per started six-second span of the video.
     */
    int num = 0;
    View black_v;
    /**
     * Output path of the cropped file, set when Done is pressed and later handed on as the "path"
     * extra.
     */
    String saveForder = "";
    LoadJNI vk;
    String workFolder = null;
    String demoVideoFolder = null;
    String demoVideoPath = null;
    String vkLogPath = null;
    Float mVideoHeight,mVideoWidth;
    File newFile;
    public ProgressDialog progressBar;
    private final int STOP_TRANSCODING_MSG = -1;
    private final int FINISHED_TRANSCODING_MSG = 0;
    /**
     * Set by the worker thread and read by the UI handler; they decide whether a finished run is
     * uploaded.
     */
    private boolean commandValidationFailedFlag = false;
    private boolean transcodingStoppedFlag = false;
    /**
     * Selected window in milliseconds, 0 to 30000 until the user scrolls; the seek timer keeps
     * playback between these bounds.
     */
    int moveUntil = 30000,moveFrom = 0;
    Timer seek_timer;
    /**
     * Stays false until the strip has been scrolled back to the start, so layout-time scroll
     * events do not move the window.
     */
    boolean isInitials = false;
    /**
     * Dialog texts read by runTranscoding; the 15-second update overwrites them, so a later dialog
     * shows the newer texts.
     */
    String messege = "We are croping your video";
    String title = "Just 1 minute";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_video);
        setStr("Get Ready - to edit your video details");
        setStrTitle("Get Ready");
        // Each launch starts with an emptied CameraSize folder: the folder is created when
        // missing, otherwise each entry in it is deleted, which removes copies and crops left by
        // earlier runs.
        dir = new File(StorageUtils.getAppDir()+"/CameraSize");
        if (dir != null && !dir.exists()) {
            dir.mkdir();
        }else if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
        path = getIntent().getStringExtra("path");
        // The source is copied under a random name from newFile0.mp4 to newFile99.mp4, and ffmpeg
        // reads this copy; a failed copy only prints the stack trace and setup continues.
        newFile = new File(dir+"/newFile"+  new Random().nextInt(100)+".mp4");
        try {
            copy(new File(path),newFile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        duration = getIntent().getIntExtra("duration",0);
        // one thumbnail per 6 seconds, rounded up
        num = Math.round(duration / 6000.0f);
        // Rounds up when Math.round rounded down. For example, 20000 ms gives 3.33, which rounds
        // to 3; that is below 3.33, so num becomes 4. 18000 ms gives exactly 3 and stays 3, and a
        // duration of 0 gives no thumbnails.
        if (num - duration / 6000.0f < 0.0f)
            num = num + 1;
        RelativeLayout warp_video = (RelativeLayout) findViewById(R.id.warp_video);
        // The preview area is the full screen width and 67.5% of the screen height;
        // updateTextureViewSize below uses the same size.
        layoutParams   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (App.screenHeight *0.675));
        warp_video.setLayoutParams(layoutParams);
        ImageView close_btn = (ImageView) findViewById(R.id.close_img);
        layoutParams2   = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.076), (int) (0.076 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_btn.setLayoutParams(layoutParams2);

        RelativeLayout warp_close = (RelativeLayout) findViewById(R.id.warp_close);
        // The square touch area around the close icon is 13.6% of the screen width, pinned to the
        // top-left corner.
        layoutParams2 = new RelativeLayout.LayoutParams((int)(App.screenWidth * 0.136), (int)(0.136 * App.screenWidth));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        warp_close.setLayoutParams(layoutParams2);
        warp_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must run before updateTextureViewSize, which unboxes mVideoWidth and mVideoHeight and
        // would fail while they are still null.
        calculateVideoSize();
        mTextureView = (TextureView) findViewById(R.id.video);
        mTextureView.setSurfaceTextureListener(this);
        updateTextureViewSize(App.screenWidth, (int) (App.screenHeight *0.675));
        TextView crop_txt = (TextView) findViewById(R.id.crop_txt);
        crop_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.025));
        crop_txt.setPadding(0,(int) (App.screenHeight*0.026),0, (int) (App.screenHeight*0.026));
        final TextView done_txt = (TextView) findViewById(R.id.done_txt);
        done_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(App.screenHeight*0.025));
        done_txt.setPadding(0,(int) (App.screenHeight*0.098),0, 0);
        done_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting another transcoding while
                // one is running.
                done_txt.setEnabled(false);
                demoVideoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videokit/";
                demoVideoPath = demoVideoFolder + "in.mp4";
                workFolder = dir.getAbsolutePath();
                vkLogPath = workFolder + "/vk.log";
                // The loader needs its license file in the work folder; the validity code is only
                // logged and does not stop the crop.
                GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(CropVideoActivity.this, workFolder);
                GeneralUtils.copyDemoVideoFromAssetsToSDIfNeeded(CropVideoActivity.this, demoVideoFolder);
                int rc = GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);
                Log.i("ffmpeg4android", "License check RC: " + rc);
                getStrTitle();
                String timeUntilSeconds , timeFromSeconds , timeUntil , timeFrom;
                int minute = 0;
                int hour = 0;
                // Videos of 30 seconds or less are taken whole, with the end time rounded to whole
                // seconds. For example, 8400 ms gives 8, padded to "00:00:08".
                if (duration <= 30000) {
                    if (Math.round(duration/1000.0f) < 10) {
                        timeUntilSeconds = "0"+Math.round(duration/1000.0f);
                    }else
                        timeUntilSeconds = Math.round(duration/1000.0f)+"";
                    timeUntil = "00:00:"+timeUntilSeconds;
                    timeFrom = "00:00:00";
                } else {
                    String timeTOMinute, timeTOHour;
                    // Converts the window end from milliseconds to seconds, then splits off hours
                    // and minutes. For example, 95000 ms gives 95 s, which is 1 minute and 35
                    // seconds, so "00:01:35".
                    moveUntil = moveUntil / 1000;
                    if (moveUntil >= 60 * 60) {
                        hour = moveUntil / (60 * 60);
                        moveUntil = moveUntil - ((hour) * (60 * 60));
                    }
                    if (moveUntil >= 60) {
                        minute = moveUntil / (60);
                        moveUntil = moveUntil - (minute) * (60);
                    }
                    timeUntilSeconds = moveUntil + "";
                    if (timeUntilSeconds.length() > 2)
                        timeUntilSeconds = timeUntilSeconds.substring(0, 2);
                    if (timeUntilSeconds.length() < 2)
                        timeUntilSeconds = "0" + timeUntilSeconds;

                    if (minute < 10) {
                        timeTOMinute = "0" + minute;
                    } else {
                        timeTOMinute = minute + "";
                    }
                    if ((hour) < 10) {
                        timeTOHour = "0" + hour;
                    } else {
                        timeTOHour = hour + "";
                    }
                    timeUntil = timeTOHour + ":" + timeTOMinute + ":" + timeUntilSeconds;
                    // A window starting at 0 is written as "00:00:00" directly; otherwise the
                    // start is split the same way, so 65000 ms becomes "00:01:05".
                    if (moveFrom != 0) {
                        String timeFROMMinute, timeFROMHour;
                        minute = 0;
                        hour = 0;
                        moveFrom = moveFrom / 1000;
                        if (moveFrom >= 60 * 60) {
                            hour = moveFrom / (60 * 60);
                            moveFrom = moveFrom - ((hour) * (60 * 60));
                        }
                        if (moveFrom >= 60) {
                            minute = moveFrom / (60);
                            moveFrom = moveFrom - (minute) * (60);
                        }
                        timeFromSeconds = moveFrom + "";
                        if (timeFromSeconds.length() > 2)
                            timeFromSeconds = timeFromSeconds.substring(0, 2);
                        if (timeFromSeconds.length() < 2)
                            timeFromSeconds = "0" + timeFromSeconds;


                        if (minute < 10) {
                            timeFROMMinute = "0" + minute;
                        } else {
                            timeFROMMinute = minute + "";
                        }
                        if ((hour) < 10) {
                            timeFROMHour = "0" + hour;
                        } else {
                            timeFROMHour = hour + "";
                        }
                        timeFrom = timeFROMHour + ":" + timeFROMMinute + ":" + timeFromSeconds;
                    } else {
                        timeFrom = "00:00:00";
                    }
                }
                // The preview is stopped before transcoding starts, so it no longer plays behind
                // the progress dialog.
                mMediaPlayer.stop();
                saveForder = workFolder+"/camera_with_my_size"+new Random().nextInt(100)+".mp4";
                // Placing -ss/-to after -i trims the output to the window. The scale filter
                // shrinks the frame to fit 600x800 with its aspect ratio kept, and pad centres it
                // on a black 600x800 canvas. Output is 30 fps, 192 kbit/s stereo audio at 44.1
                // kHz, and MPEG-4 video at 1.8 Mbit/s; -y overwrites an existing output file.
                String commandStr = "ffmpeg -y -i " + newFile.getAbsolutePath() + " -ss " + timeFrom + " -to " + timeUntil + " -strict experimental -vf scale=w=600:h=800:force_original_aspect_ratio=decrease,pad=600:800:(ow-iw)/2:(oh-ih)/2:black -r 30 -ab 192000 -ac 2 -ar 44100 -vcodec mpeg4 -b 1800000 "+saveForder;
                runTranscoding(commandStr);
            }
        });
        final ImageView slide_img = (ImageView) findViewById(R.id.slide_img);
        layoutParams2   = new RelativeLayout.LayoutParams((int) (App.screenWidth * 0.433), (int) (App.screenHeight * 0.098));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.setMargins((int) (App.screenWidth * 0.095),0,0,0);
        slide_img.setLayoutParams(layoutParams2);
        final ObservableHorizontalScrollView  scroll = (ObservableHorizontalScrollView) findViewById(R.id.scroll);
        LinearLayout all_img = (LinearLayout) findViewById(R.id.all_img);
        // The strip is the thumbnails plus a fixed margin. With a screen width of 1000 and num 4,
        // this gives 815 - 433 + 44 + 68 * 4 = 698 px.
        int width = (int) (App.screenWidth *0.815) - (int) (App.screenWidth * 0.433) +(int) (App.screenWidth * 0.044) + ((int)(App.screenWidth * 0.0688) * num);
        layoutParams2   = new RelativeLayout.LayoutParams(width, (int) (App.screenHeight *0.098));
        layoutParams2.setMargins((int)(App.screenWidth * 0.044),0,0,0);
        all_img.setLayoutParams(layoutParams2);
        layoutParams2 = new RelativeLayout.LayoutParams((int) (App.screenWidth *0.815), (int) (App.screenHeight *0.098));
        layoutParams2.setMargins((int) (App.screenWidth * 0.095),0, (int) (App.screenWidth * 0.095),0);
        scroll.setLayoutParams(layoutParams2);
        scroll.setOnScrollListener(new ObservableHorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                // The dark shade to the right of the slide frame covers the thumbnails past it.
                // With a width of 1000 and num 10, it starts at 680 - 433 + 44 = 291 px, shrinks
                // by the scroll offset x, and is capped so that it fits beside the frame.
                int shadeWidth = ((int)(App.screenWidth * 0.0688) * num)  - (int) (App.screenWidth * 0.433)+ (int) (App.screenWidth * 0.044) ;
                shadeWidth = shadeWidth - x;
                if (shadeWidth > scroll.getWidth() - slide_img.getWidth())
                {
                    shadeWidth = scroll.getWidth() - slide_img.getWidth();
                }
                layoutParams2 = new RelativeLayout.LayoutParams(shadeWidth, (int) (App.screenHeight * 0.098));
                layoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.slide_img);
                black_v.setLayoutParams(layoutParams2);
                if (isInitials)
                {
                    // Maps the scroll offset to a time by its share of the whole strip. With a
                    // thumbnail width of 68.8, num 10 and a 60000 ms video, x = 172 gives 172 /
                    // 688 = 0.25, so moveFrom is 15000 and moveUntil is 45000.
                    moveFrom = (int) ((x / ((float) (App.screenWidth * 0.0688) * num)) * duration);
                    moveUntil = moveFrom + 30000;
                }
            }

            @Override
            public void onEndScroll(ObservableHorizontalScrollView scrollView) {

            }
        });
        layoutParams   = new LinearLayout.LayoutParams((int) (App.screenWidth *0.815), (int) (App.screenHeight *0.098));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        black_v = findViewById(R.id.black_v);
        // The initial shade uses the same formula as the scroll listener with an offset of 0.
        int shadeWidth =((int)(App.screenWidth * 0.0688) *num)-(int) (App.screenWidth * 0.433) + (int) (App.screenWidth * 0.044);
        if (shadeWidth > (scroll.getWidth() - slide_img.getWidth()))
            shadeWidth = scroll.getWidth() - slide_img.getWidth();
        layoutParams2 = new RelativeLayout.LayoutParams(shadeWidth, (int) (App.screenHeight * 0.098));
        layoutParams2.addRule(RelativeLayout.RIGHT_OF,R.id.slide_img);
        black_v.setLayoutParams(layoutParams2);

        MediaMetadataRetriever media=new MediaMetadataRetriever();
        media.setDataSource(path);
        int index_id = 1;
        // one frame every 6 seconds, time in microseconds
        for(int frameTimeUs=0;frameTimeUs< duration*1000 ;frameTimeUs+=6000000){
            // getFrameAtTime takes microseconds, so each thumbnail sits six seconds after the
            // previous one; a 20000 ms video yields frames at 0, 6, 12 and 18 s, which matches num
            // = 4.
            img = media.getFrameAtTime(frameTimeUs);
            SuperImageView my_img =  new SuperImageView(this);
            layoutParams  = new LinearLayout.LayoutParams((int)(App.screenWidth * 0.0688), LinearLayout.LayoutParams.MATCH_PARENT);
            my_img.setLayoutParams(layoutParams);
            my_img.setImageBitmap(img);
            // The tag keeps the frame time in microseconds; the click handler divides it by 1000
            // because MediaPlayer.seekTo takes milliseconds. Ids count up from 1.
            my_img.setTag(frameTimeUs+"");
            my_img.setId(index_id);
            my_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMediaPlayer.seekTo(Integer.parseInt(v.getTag().toString()) / 1000);
                }
            });
            all_img.addView(my_img);
            index_id++;
        }
        // Scrolling back to the start after 100 ms, and only then setting isInitials, lets the
        // strip settle before scroll offsets begin to change the window.
        scroll.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                scroll.smoothScrollTo(0,0);
                isInitials = true;
            }
        },100);
        seek_timer = new Timer();
        // Runs once a second; the position check is posted to the UI thread, and it skips the
        // check while the player does not exist yet or after it has been released.
        seek_timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mMediaPlayer != null) {
                            // Playback at or past the window end, or before the window start,
                            // jumps back to moveFrom, so the looping preview replays only the
                            // chosen window.
                            if (mMediaPlayer.getCurrentPosition() >= moveUntil)
                                mMediaPlayer.seekTo(moveFrom);
                            if ((mMediaPlayer.getCurrentPosition()-1) < (moveFrom - 1))
                                mMediaPlayer.seekTo(moveFrom);
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Copies the file in 1 KB chunks until read returns -1 at the end of the file; an empty source
     * gives an empty copy.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    @Override
    protected void onDestroy() {
        // Releasing the player and cancelling the timer here stops the periodic seek checks from
        // touching a player that has gone away.
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (seek_timer !=null) {
            seek_timer.cancel();
            seek_timer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // mMediaPlayer is assigned only here, so any code that uses it either runs after the
        // surface is available or checks it for null first.
        Surface surface = new Surface(surfaceTexture);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setSurface(surface);
            // Looping, together with the seek timer, makes the preview repeat the selected window.
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
    } catch (IllegalArgumentException e) {
            Log.d("TAG", e.getMessage());
    } catch (SecurityException e) {
            Log.d("TAG", e.getMessage());
    } catch (IllegalStateException e) {
            Log.d("TAG", e.getMessage());
    } catch (IOException e) {
            Log.d("TAG", e.getMessage());
    }
}
    /**
     * Must be called after runTranscoding, which creates progressBar. It is reached only from the
     * handler, once the crop file at saveForder exists.
     */
    public void sendVideoToServer() {
        progressBar.show();
        final File f = new File(saveForder);
        // An empty "rouletteID" extra means the crop is uploaded and reported first; any other
        // value skips the upload and goes straight to captioning.
        if (getIntent().getStringExtra("rouletteID").toString().length() == 0) {
            // The stored user is read back from the JSON kept in shared preferences under "user".
            final User user = new Gson().fromJson(App.sharedPreferences.getString("user", ""), new TypeToken<User>() {
            }.getType());
            // The object key is "videos/" plus the MD5 hex of a fixed string followed by the user
            // id, then "_", the request timestamp and ".mp4".
            final String name = "videos/" + DigestUtils.md5Hex("SALT_PLACEHOLDER" + user.getIDUser()) + "_" + BaseRequest.getTimeStamp() + ".mp4";
            AmazonS3 s3 = new AmazonS3Client(Constants.credentialsProvider);
            TransferUtility transferUtility = new TransferUtility(s3, this);
            TransferObserver observer = transferUtility.upload("nd-bkt-01", name, f);
            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // A completed transfer moves on; a failed one closes the dialog and says so.
                    // Other states and errors leave the dialog showing.
                    if (state == TransferState.COMPLETED) {
                        MosheMethod(name, duration);
                    } else if (state == TransferState.FAILED) {
                        progressBar.dismiss();
                        showToast(R.string.networkError);
                    }
                        }
                        @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }
                        @Override
                public void onError(int id, Exception ex) {
                        }
                    });
        } else {
            finish();
            // In this branch no "videoId" extra is passed, because nothing was reported to the
            // server.
            startActivity(new Intent(CropVideoActivity.this, AddCaptionActivity.class).putExtra("duration",duration+"").putExtra("path",saveForder).putExtra("from",getIntent().getStringExtra("from")).putExtra("rouletteID",getIntent().getStringExtra("rouletteID")).putExtra("subId",getIntent().getStringExtra("subID")).putExtra("trend",getIntent().getStringExtra("trend")).putExtra("tag",getIntent().getStringExtra("tag")));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        new Surface(surface).writeToParcel(Parcel.obtain(), 0);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself when it
        // is destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Reads the displayed video size from container metadata. Missing width or height metadata
     * makes parseFloat throw, which falls through to the fallback size below.
     */
    private void calculateVideoSize() {
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            String rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // With a rotation of "90" the stored width and height are swapped, so the fields
            // describe the video as displayed. No rotation is read as none.
            if ("90".equals(rotation)){
                mVideoHeight = Float.parseFloat(width);
                mVideoWidth = Float.parseFloat(height);
            } else {
                mVideoHeight = Float.parseFloat(height);
                mVideoWidth = Float.parseFloat(width);
            }
        } catch (Exception e) {
            Log.d("TAG", e.getMessage());
            // An unknown size is taken as the view's own, so the preview is left unscaled.
            mVideoWidth = (float) App.screenWidth;
            mVideoHeight = (float) (int) (App.screenHeight * 0.675);
        }
    }

    /**
     * Scales the TextureView content about its centre to fit the video's proportions. When the
     * video is larger than the view on both axes, each axis is scaled by video size over view
     * size. When it is smaller on both, each axis uses a ratio of view to video size. When only
     * one side exceeds the view, only one axis gets the ratio of the two fit factors.
     */
    private void updateTextureViewSize(int viewWidth, int viewHeight) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        if (mVideoWidth > viewWidth && mVideoHeight > viewHeight) {
            scaleX = mVideoWidth / viewWidth;
            scaleY = mVideoHeight / viewHeight;
        } else if (mVideoWidth < viewWidth && mVideoHeight < viewHeight) {
            scaleY = viewWidth / mVideoWidth;
            scaleX = viewHeight / mVideoHeight;
        } else if (viewWidth >= mVideoWidth) {
            scaleY = (viewWidth / mVideoWidth) / (viewHeight / mVideoHeight);
        } else if (viewHeight > mVideoHeight) {
            scaleX = (viewHeight / mVideoHeight) / (viewWidth / mVideoWidth);
        }

        final int pivotPointX = (viewWidth / 2);
        final int pivotPointY = (viewHeight / 2);

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);
        mTextureView.setTransform(matrix);
        // Sets the view itself to the given size; the matrix changes only how the frames are drawn
        // inside it.
        mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, (viewHeight )));
    }


    private void getDropboxIMGSize(String filePath) {
    }

    /**
     * Reports the uploaded key and duration to the server, then opens AddCaptionActivity with the
     * server's result as "videoId". The dialog text changes on the UI thread, and the dialog stays
     * up until the request completes.
     */
    public void MosheMethod(final String name, final int duration) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressBar.setMessage("Get Ready - to edit your video details");
                progressBar.setTitle("Get Ready");
            }
        });
        SetNewAmazonVideo setNewAmazonVideo = new SetNewAmazonVideo("" + duration, name);

        new WebExecutor(CropVideoActivity.this, setNewAmazonVideo, new OnComplete<String>() {
            @Override
            public void complete(final String result) {
                progressBar.dismiss();
                finish();
                // The incoming "subID" extra is passed on under the key "subId", as in the
                // no-upload branch.
                startActivity(new Intent(CropVideoActivity.this, AddCaptionActivity.class).putExtra("duration", duration + "").putExtra("path", saveForder).putExtra("from", getIntent().getStringExtra("from")).putExtra("rouletteID", getIntent().getStringExtra("rouletteID")).putExtra("videoId", result).putExtra("subId", getIntent().getStringExtra("subID")).putExtra("trend", getIntent().getStringExtra("trend")).putExtra("tag", getIntent().getStringExtra("tag")));
            }
        }).showProgress(false).execute();
    }

    public void runTranscoding(final String commandStr) {

        // A new dialog is built for each run; it can be closed only with its Cancel button, which
        // posts STOP_TRANSCODING_MSG to the handler.
        progressBar = new ProgressDialog(this);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressBar.setTitle(title);
        progressBar.setMessage(messege);


        progressBar.setCancelable(false);
        progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                handler.sendEmptyMessage(STOP_TRANSCODING_MSG);
            }
        });
        progressBar.show();
        // After 15 seconds the dialog switches to its "finishing" texts, whether or not the run is
        // still going.
        getHandler().postDelayed(new Runnable() {
            public void run() {
                messege = "finishing in a few seconds";
                title = "Great!";
                runOnUiThread(new Runnable() {
                    public void run() {
                        messege = "Finishing in a few seconds";
                        title = "Great!";
                        progressBar.setMessage(messege);
                        progressBar.setTitle(title);
                    }
                });
            }
        }, 15000);
        // Transcoding blocks, so it runs off the UI thread. The loader catches its own errors, so
        // FINISHED is sent whenever it returns; commandValidationFailedFlag tells a failed
        // validation, transcodingStoppedFlag a run stopped with Cancel or ended failed.
        new Thread(){
            public void run() {
                Log.d("ffmpeg4android", "Worker started");
                try {
                    runTranscodingUsingLoader(commandStr);
                    // Any exception from the loader call skips this message, so the dialog then
                    // stays open.
                    handler.sendEmptyMessage(FINISHED_TRANSCODING_MSG);
                }  catch (Exception e) {
                    Log.e("threadmessage",e.getMessage());
                }
            }

        }.start();

    }
    // progresDialog handler for UI
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so messages sent from the worker thread are handled on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            Log.i("ffmpeg4android", "Handler got message");
            if (progressBar != null) { 
                progressBar.dismiss();
            	// Cancel stops the native run, so the FINISHED that follows uploads nothing. The
            	// finished path also stops the seek timer, then uploads unless command validation
            	// failed.
            	if (msg.what == STOP_TRANSCODING_MSG) {
                    Log.i("ffmpeg4android", "Got cancel message, calling fexit");
                    transcodingStoppedFlag = true;
                    // fExit stops the native run, which makes vk.run return on the worker thread;
                    // the worker then still sends FINISHED_TRANSCODING_MSG.
                    vk.fExit(getApplicationContext());
                } else {
                    // Once the run has ended, the seek timer is no longer needed, because the
                    // preview was stopped before transcoding began.
                    if (seek_timer != null){
                        seek_timer.cancel();
                        seek_timer = null;
                    }

                    if (msg.what == FINISHED_TRANSCODING_MSG && !transcodingStoppedFlag) {
                        if (!commandValidationFailedFlag) {
                            sendVideoToServer();
                        } else {
                            showToast("Canot Upload This Video");

                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on the worker thread and blocks until the native ffmpeg run ends. It leaves its outcome
     * in commandValidationFailedFlag and transcodingStoppedFlag for the handler to read.
     */
    private void runTranscodingUsingLoader(String commandStr) {
        Log.i("ffmpeg4android", "runTranscodingUsingLoader started...");

        // WakeLock
        // Enabling mCpuWakeLock prevents the phone from entering sleep mode
        // while transcoding. 
        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off, and the finally
        // block always releases it.
        PowerManager.WakeLock mCpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        Log.d("ffmpeg4android", "Acquire wake lock");
        mCpuWakeLock.acquire();
        
        // vk is stored in the field so that the handler's Cancel path can call fExit on this same
        // loader.
        vk = new LoadJNI();
        try {

            // The command string is split into an argument array for the loader. The work folder
            // holds the license and vk.log.
            vk.run(GeneralUtils.utilConvertToComplex(commandStr), workFolder, getApplicationContext());

            // copying vk.log (internal native logs) to the videokit folder
            Log.i("ffmpeg4android", "vk.run finished.");
            GeneralUtils.copyFileToFolder(vkLogPath, demoVideoFolder);
            
        } catch (CommandValidationException e) {
            Log.e("ffmpeg4android", "vk run exeption.", e);
            // Validation failure is recorded, so no upload happens and the status read below is
            // skipped.
            commandValidationFailedFlag = true;
        } catch (Throwable e) {
            Log.e("ffmpeg4android", "vk run exeption.", e);
        } finally {
            if (mCpuWakeLock.isHeld()) {
                mCpuWakeLock.release();
                Log.i("ffmpeg4android", "Wake lock released");
            } else{
	            Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
            }
        }
        
        // Reads the native log's status unless validation failed. Only the exact text "Transcoding
        // Status: Failed" shows the toast, and then the FINISHED that follows uploads nothing.
        final String status =  (commandValidationFailedFlag)?  "Command Vaidation Failed" : GeneralUtils.getReturnCodeFromLog(vkLogPath);
        
        // The Failed status is acted on on the UI thread. The flag is set before FINISHED reaches
        // the handler, because both are posted to the same UI queue in that order.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status.equals("Transcoding Status: Failed") ) {
					transcodingStoppedFlag = true;
					Toast toast = Toast.makeText(CropVideoActivity.this, "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG);       	          
				    toast.show();
				}
			}
		});
        
    }
}
