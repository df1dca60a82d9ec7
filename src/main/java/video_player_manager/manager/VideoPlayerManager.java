package video_player_manager.manager;

import android.content.res.AssetFileDescriptor;

import video_player_manager.meta.MetaData;
import video_player_manager.ui.VideoPlayerView;

/**
 * T lets each manager implementation require its own kind of item metadata.
 */
public interface VideoPlayerManager<T extends MetaData> {

    /**
     * initiate a new list item to play
     */
    void playNewVideo(T currentItem, VideoPlayerView player, AssetFileDescriptor video);

    /**
     * Same request as the descriptor overload, but the video source is a URL string.
     */
    void playNewVideo(T currentItem, VideoPlayerView player, String url);

    /**
     * stop any current playback
     */
    void stopAnyPlayback();

    void resetMediaPlayer();
}
