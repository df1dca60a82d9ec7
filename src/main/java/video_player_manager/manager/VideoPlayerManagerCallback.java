/*
 * Lets playback code record which item and player are current, and read or set the player's
 * message state.
 */
package video_player_manager.manager;

import video_player_manager.PlayerMessageState;
import video_player_manager.meta.MetaData;
import video_player_manager.ui.VideoPlayerView;

public interface VideoPlayerManagerCallback {
    void setCurrentItem(MetaData metaData, VideoPlayerView player);

    PlayerMessageState getCurrentPlayerState();

    void setVideoPlayerState(VideoPlayerView player, PlayerMessageState playerState);
}
