/*
 * Holds one entry for a profile list: a video path, an image file, a name and a view count, all
 * mutable through getters and setters.
 */
package objects;

public class MyProfilListObject {
    String videoPath, imgeFile, name;
    /**
     * Values are stored as given, with no range check; being a primitive int, it cannot be null
     * and defaults to 0.
     */
    int eyesViewed;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgeFile() {
        return imgeFile;
    }

    public void setImgeFile(String imgeFile) {
        this.imgeFile = imgeFile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEyesViewed() {
        return eyesViewed;
    }

    public void setEyesViewed(int eyesViewed) {
        this.eyesViewed = eyesViewed;
    }

    public MyProfilListObject(String videoPath, String imgeFile, String name, int eyesViewed) {
        this.videoPath = videoPath;
        this.imgeFile = imgeFile;
        this.name = name;
        this.eyesViewed = eyesViewed;
    }
}
