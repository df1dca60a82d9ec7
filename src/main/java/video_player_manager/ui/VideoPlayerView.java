/*
 * Each play call goes through player(), which builds the wrapper on demand, makes this view its
 * only listener and attaches the texture if it is already there. Each event the wrapper posts is
 * passed to a copied snapshot of the listener list, in the order the listeners were added. stop,
 * reset and isPlaying use the player only if one exists and never create one. Once the player has
 * been released after leaving the window, the next play call builds a new one.
 */
package video_player_manager.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextureView that plays video through its own MediaPlayerWrapperImpl and passes the player's
 * main-thread events on to the listeners added with addMediaPlayerListener.
 * The player is created on first use and released when the view leaves the window for good. The surface
 * is attached whenever it becomes available; playback does not wait for it.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayerWrapper.MainThreadMediaPlayerListener {

    /**
     * Guarded by its own lock because listeners may be added from any thread; nothing prevents
     * duplicates, and a listener added twice gets every event twice.
     */
    private final List<MediaPlayerWrapper.MainThreadMediaPlayerListener> mMediaPlayerListeners = new ArrayList<>();
    private MediaPlayerWrapper mMediaPlayer;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayerWrapper player() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayerWrapperImpl();
            mMediaPlayer.setMainThreadMediaPlayerListener(this);
            // If the texture was ready before the player existed, onSurfaceTextureAvailable found
            // no player to give it to, so it is attached here.
            if (isAvailable()) mMediaPlayer.setSurfaceTexture(getSurfaceTexture());
        }
        return mMediaPlayer;
    }

    public void addMediaPlayerListener(MediaPlayerWrapper.MainThreadMediaPlayerListener listener) {
        synchronized (mMediaPlayerListeners) {
            mMediaPlayerListeners.add(listener);
        }
    }

    public void setDataSource(String url) {
        player().setDataSource(url);
    }

    public void setDataSource(AssetFileDescriptor video) {
        player().setDataSource(video);
    }

    public void prepare() {
        player().prepare();
    }

    public void start() {
        player().start();
    }

    public void stop() {
        // No player means nothing has been set up since creation or the last release, so there is
        // nothing to stop.
        if (mMediaPlayer != null) mMediaPlayer.stop();
    }

    public void reset() {
        if (mMediaPlayer != null) mMediaPlayer.reset();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A list that rebinds all its rows (notifyDataSetChanged) takes the views off the window and
        // puts them back in the same layout pass: release the player only if the view stays off.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The posted check runs after the current layout pass; a view put back on the
                // window by then keeps its player.
                if (mMediaPlayer != null && !isAttachedToWindow()) {
                    mMediaPlayer.release();
                    // Dropped so the next call to player() builds a new one.
                    mMediaPlayer = null;
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // With no player yet, player() attaches the texture when it creates one.
        if (mMediaPlayer != null) mMediaPlayer.setSurfaceTexture(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the texture itself once the player has
        // detached from it.
        if (mMediaPlayer != null) mMediaPlayer.setSurfaceTexture(null);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private List<MediaPlayerWrapper.MainThreadMediaPlayerListener> listeners() {
        synchronized (mMediaPlayerListeners) {
            // A copy lets listeners be added during delivery without a
            // ConcurrentModificationException, and the lock is not held while listeners run.
            return new ArrayList<>(mMediaPlayerListeners);
        }
    }

    @Override
    public void onVideoSizeChangedMainThread(int width, int height) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onVideoSizeChangedMainThread(width, height);
        }
    }

    @Override
    public void onVideoPreparedMainThread() {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onVideoPreparedMainThread();
        }
    }

    @Override
    public void onVideoCompletionMainThread() {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onVideoCompletionMainThread();
        }
    }

    @Override
    public void onErrorMainThread(int what, int extra) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onErrorMainThread(what, extra);
        }
    }

    @Override
    public void onBufferingUpdateMainThread(int percent) {
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onBufferingUpdateMainThread(percent);
        }
    }

    @Override
    public void onVideoStoppedMainThread() {
        // Runs for stops from both the stop and the reset paths of the wrapper.
        for (MediaPlayerWrapper.MainThreadMediaPlayerListener listener : listeners()) {
            listener.onVideoStoppedMainThread();
        }
    }
}
