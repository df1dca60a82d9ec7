package video_player_manager.player_messages;

/**
 * Whenever a new request happen, like
 * * Play video
 * * Pause video
 * * Resume video
 * * Stop video
 * * etc
 * This interface is used.
 */
public interface Message {
    /**
     * Lifecycle hooks for a queued request: taken from the queue, run, then finished.
     */
    void messageFinished();
    void polledFromQueue();

    void runMessage();

}
