/*
 * Lets a list item start its video in a given player view and stop playback through the manager.
 */
package video_player_manager.manager;

import video_player_manager.meta.MetaData;
import video_player_manager.ui.VideoPlayerView;

public interface VideoItem {
    void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager);

    void stopPlayback(VideoPlayerManager videoPlayerManager);

}
