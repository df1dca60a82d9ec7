/*
 * Keeps a MediaPlayer together with mState, a copy of its PlayerMessageState, and checks that
 * state before each call so the player is only asked what its state allows; a call that does not
 * fit is dropped, or deferred in the case of start. The public methods and the player callbacks
 * change mState under the object's lock. Every event goes to the single
 * MainThreadMediaPlayerListener through post, which runs it at once on the main thread or queues
 * it on the main looper. Subclasses supply the MediaPlayer through the constructor.
 */
package video_player_manager.ui;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import video_player_manager.Config;
import video_player_manager.PlayerMessageState;
import video_player_manager.utils.Logger;

/**
 * Wraps one MediaPlayer, keeps track of its state so that only valid calls reach it, and reports
 * its events on the main thread. start() before the player is prepared starts it once prepared.
 */
public abstract class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = MediaPlayerWrapper.class.getSimpleName();
    private static final boolean SHOW_LOGS = Config.SHOW_LOGS;

    public interface MainThreadMediaPlayerListener {
        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }

    private final MediaPlayer mMediaPlayer;
    /**
     * Bound to the main looper so that events raised on the player's callback thread reach the
     * listener on the UI thread.
     */
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    private MainThreadMediaPlayerListener mListener;
    /**
     * A newly built MediaPlayer is idle, so tracking starts there.
     */
    private PlayerMessageState mState = PlayerMessageState.IDLE;
    /**
     * Set by start while still initialized or preparing, used up by onPrepared, and cleared by
     * stop, reset, release and onError.
     */
    private boolean mStartWhenPrepared;
    /**
     * The Surface made from the current texture; the wrapper owns it and releases it when it is
     * replaced or the player is released.
     */
    private Surface mSurface;

    protected MediaPlayerWrapper(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        // MediaPlayer keeps one listener per event, so setting another listener on this player
        // elsewhere would cut the wrapper out of state tracking.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setMainThreadMediaPlayerListener(MainThreadMediaPlayerListener listener) {
        mListener = listener;
    }

    public synchronized void setDataSource(String url) {
        if (SHOW_LOGS) Logger.v(TAG, "setDataSource " + url);
        try {
            // MediaPlayer accepts a source only when idle; from any other state it throws
            // IllegalStateException, which lands in the catch and ends in ERROR.
            mMediaPlayer.setDataSource(url);
            mState = PlayerMessageState.INITIALIZED;
        } catch (Exception e) {
            onSourceFailed(e);
        }
    }

    public synchronized void setDataSource(AssetFileDescriptor video) {
        try {
            // Plays only the asset's slice of the file, from the start offset for the given
            // length, so an asset packed inside a larger file works.
            mMediaPlayer.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
            mState = PlayerMessageState.INITIALIZED;
        } catch (Exception e) {
            onSourceFailed(e);
        }
    }

    private void onSourceFailed(Exception e) {
        Logger.e(TAG, "setDataSource failed: " + e);
        mState = PlayerMessageState.ERROR;
        // The listener receives MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO as the extra; ERROR then
        // blocks prepare and start until reset.
        postError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
    }

    /**
     * Prepares asynchronously; onVideoPreparedMainThread follows.
     */
    public synchronized void prepare() {
        // STOPPED is accepted because a stopped MediaPlayer must be prepared again before it can
        // start.
        if (mState != PlayerMessageState.INITIALIZED && mState != PlayerMessageState.STOPPED) return;
        mState = PlayerMessageState.PREPARING;
        mMediaPlayer.prepareAsync();
    }

    public synchronized void start() {
        switch (mState) {
            case PREPARED:
            case PLAYBACK_COMPLETED:
                // From PLAYBACK_COMPLETED, MediaPlayer restarts playback from the beginning.
                mMediaPlayer.start();
                mState = PlayerMessageState.STARTED;
                break;
            case INITIALIZED:
            case PREPARING:
                // Starting before preparation is finished is rejected by MediaPlayer, so the
                // request is kept and carried out in onPrepared; from INITIALIZED it waits for a
                // later prepare.
                mStartWhenPrepared = true;
                break;
            // STARTED is already playing; IDLE, STOPPED, ERROR and RELEASED cannot start (STOPPED
            // needs prepare first).
            default:
                if (SHOW_LOGS) Logger.v(TAG, "start ignored in state " + mState);
        }
    }

    public synchronized void stop() {
        // Cleared before anything else so that a prepare still in flight does not start playback.
        mStartWhenPrepared = false;
        switch (mState) {
            case PREPARED:
            case STARTED:
            case PLAYBACK_COMPLETED:
                mMediaPlayer.stop();
                mState = PlayerMessageState.STOPPED;
                break;
            case INITIALIZED:
            case PREPARING:
                // stop() is not allowed before the player is prepared: drop the source instead
                mMediaPlayer.reset();
                mState = PlayerMessageState.IDLE;
                break;
            default:
                // IDLE, STOPPED, ERROR and RELEASED have nothing to stop, and no stopped event is
                // sent.
                return;
        }
        // Sent for both the stop and the reset paths above.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVideoStoppedMainThread();
            }
        });
    }

    public synchronized void reset() {
        // A released MediaPlayer cannot be used any more; otherwise reset is the way back to IDLE,
        // including from ERROR.
        if (mState == PlayerMessageState.RELEASED) return;
        mStartWhenPrepared = false;
        mMediaPlayer.reset();
        mState = PlayerMessageState.IDLE;
    }

    public synchronized void release() {
        if (mState == PlayerMessageState.RELEASED) return;
        mStartWhenPrepared = false;
        mMediaPlayer.release();
        mState = PlayerMessageState.RELEASED;
        // Released after the player, so the player is no longer rendering into it.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Renders into the given texture; null detaches the current surface.
     */
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (mState == PlayerMessageState.RELEASED) return;
        Surface old = mSurface;
        mSurface = surfaceTexture == null ? null : new Surface(surfaceTexture);
        // The player switches to the new surface before the old one is released, so it never holds
        // a released surface.
        mMediaPlayer.setSurface(mSurface);
        if (old != null) old.release();
    }

    public synchronized boolean isPlaying() {
        // Checking the tracked state first means isPlaying is never called on a released player,
        // where MediaPlayer would throw.
        return mState == PlayerMessageState.STARTED && mMediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            // A preparation that finishes after stop, reset or release finds another state and is
            // ignored without any event.
            if (mState != PlayerMessageState.PREPARING) return;
            mState = PlayerMessageState.PREPARED;
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                mMediaPlayer.start();
                mState = PlayerMessageState.STARTED;
            }
        }
        // Sent after the deferred start, so the listener already sees a playing player; it is
        // posted outside the lock.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVideoPreparedMainThread();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        synchronized (this) {
            // Counts only when playing, so a completion arriving after stop or reset is ignored.
            if (mState != PlayerMessageState.STARTED) return;
            mState = PlayerMessageState.PLAYBACK_COMPLETED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVideoCompletionMainThread();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "onError what " + what + ", extra " + extra);
        synchronized (this) {
            // Any error moves to ERROR whatever the state, leaving reset or release as the only
            // ways on.
            mState = PlayerMessageState.ERROR;
            mStartWhenPrepared = false;
        }
        postError(what, extra);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onBufferingUpdateMainThread(percent);
            }
        });
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onVideoSizeChangedMainThread(width, height);
            }
        });
    }

    private void postError(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onErrorMainThread(what, extra);
            }
        });
    }

    private void post(Runnable runnable) {
        // On the main thread the listener runs before the caller returns, still inside the lock
        // when the caller is synchronized, as stop is.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainThreadHandler.post(runnable);
        }
    }
}
