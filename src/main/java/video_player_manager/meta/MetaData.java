package video_player_manager.meta;

/**
 * This is a marker interface which helps you to add any additional data corresponding to each video item.
 * You may add additional data, for instance item position on the screen or item position
 * on the list.
 */
public interface MetaData {
}
