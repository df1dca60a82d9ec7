package video_player_manager;

/**
 * Single switch read by library classes to decide whether to write verbose log output.
 */
public class Config {

    /**
     * SET THIS TO FALSE IF YOU DONT WANT A LOT OF LOG IN LOGCAT
     */
    public static final boolean SHOW_LOGS = true;

}
