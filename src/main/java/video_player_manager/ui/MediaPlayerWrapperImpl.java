/*
 * Builds a MediaPlayerWrapper around a fresh android.media.MediaPlayer created per instance.
 */
package video_player_manager.ui;

import android.media.MediaPlayer;

/**
 * Default implementation of MediaPlayerWrapper.
 */
public class MediaPlayerWrapperImpl extends MediaPlayerWrapper {

    public MediaPlayerWrapperImpl() {
        super(new MediaPlayer());
    }

}
