/*
 * Receives the MetaData of a player item through a single callback.
 */
package video_player_manager.manager;

import video_player_manager.meta.MetaData;

public interface PlayerItemChangeListener {
    void onPlayerItemChanged(MetaData metaData);
}
