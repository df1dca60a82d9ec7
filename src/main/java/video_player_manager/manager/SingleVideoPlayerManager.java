/*
 * Keeps at most one current VideoPlayerView with its MetaData. Each playNewVideo first resets
 * whatever player was current (stop, then reset), resets the new view, records it and tells the
 * listener, and only then sets the source, prepares and starts. Because prepare is asynchronous,
 * the start call lands before preparation ends and MediaPlayerWrapper holds it back until the
 * player is prepared. stopAnyPlayback stops the current player but keeps it as current, while
 * resetMediaPlayer also forgets it.
 */
package video_player_manager.manager;

import android.content.res.AssetFileDescriptor;

import video_player_manager.Config;
import video_player_manager.meta.MetaData;
import video_player_manager.ui.VideoPlayerView;
import video_player_manager.utils.Logger;

/**
 * Plays one video at a time: a new request stops the player that was playing, then sets the
 * source on the new player, prepares it and starts it.
 */
public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private static final String TAG = SingleVideoPlayerManager.class.getSimpleName();
    private static final boolean SHOW_LOGS = Config.SHOW_LOGS;

    /**
     * May be null; every use checks it.
     */
    private final PlayerItemChangeListener mPlayerItemChangeListener;

    private VideoPlayerView mCurrentPlayer;
    private MetaData mCurrentItemMetaData;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        mPlayerItemChangeListener = playerItemChangeListener;
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, AssetFileDescriptor assetFileDescriptor) {
        if (SHOW_LOGS) Logger.v(TAG, "playNewVideo, meta " + currentItemMetaData + ", asset " + assetFileDescriptor);
        // Must come before setDataSource: the reset inside it would drop a source that was already
        // set.
        setNewPlayer(currentItemMetaData, videoPlayerView);
        // A bad source does not throw here; the wrapper moves to its error state and reports
        // through the view's listeners, so the prepare and start below do nothing.
        videoPlayerView.setDataSource(assetFileDescriptor);
        startPlayback(videoPlayerView);
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        if (SHOW_LOGS) Logger.v(TAG, "playNewVideo, meta " + currentItemMetaData + ", url " + videoUrl);
        setNewPlayer(currentItemMetaData, videoPlayerView);
        videoPlayerView.setDataSource(videoUrl);
        startPlayback(videoPlayerView);
    }

    /**
     * Resets the previous player even when it is the same view as the new one; resetting an idle
     * player again does no harm.
     */
    private synchronized void setNewPlayer(MetaData currentItemMetaData, VideoPlayerView videoPlayerView) {
        resetMediaPlayer();
        // Returns a player left in any state to idle, the only state in which the wrapper's
        // setDataSource succeeds.
        videoPlayerView.reset();
        mCurrentPlayer = videoPlayerView;
        mCurrentItemMetaData = currentItemMetaData;
        if (mPlayerItemChangeListener != null) mPlayerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
    }

    private void startPlayback(VideoPlayerView videoPlayerView) {
        videoPlayerView.prepare();
        // Called right after the asynchronous prepare, so it normally finds the player preparing
        // and is carried out once the player is prepared.
        videoPlayerView.start();
    }

    @Override
    public synchronized void stopAnyPlayback() {
        if (SHOW_LOGS) Logger.v(TAG, "stopAnyPlayback, current " + mCurrentItemMetaData);
        // The player stays current, so the next playNewVideo still resets it.
        if (mCurrentPlayer != null) mCurrentPlayer.stop();
    }

    @Override
    public synchronized void resetMediaPlayer() {
        if (SHOW_LOGS) Logger.v(TAG, "resetMediaPlayer, current " + mCurrentItemMetaData);
        if (mCurrentPlayer != null) {
            // Stop first so listeners hear onVideoStoppedMainThread when the player was in a
            // stoppable state, then reset back to idle.
            mCurrentPlayer.stop();
            mCurrentPlayer.reset();
            mCurrentPlayer = null;
            mCurrentItemMetaData = null;
        }
    }
}
