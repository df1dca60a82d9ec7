package video_player_manager;

/**
 * States a player goes through, from a fresh (or reset) player to playback and back.
 */
public enum PlayerMessageState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PLAYBACK_COMPLETED,
    STOPPED,
    ERROR,
    RELEASED
}
