package objects;

/**
 * A video from the device gallery offered for upload: its length in milliseconds, its file path
 * and the length as "mm:ss".
 */
public class ChooseVideoObject {
    int duration;
    String path, time;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
