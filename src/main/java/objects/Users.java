/*
 * Holds a compact user entry: ID, nickname, image, total hits, a following flag and a chosen flag,
 * plus four private video fields. RouletteObject stores lists of these.
 */
package objects;

public class Users {
    /**
     * userImageFile is separate from ImageFile; the six-argument constructor fills only ImageFile,
     * so userImageFile stays null until setUserImageFile is called.
     */
    String userImageFile;
    /**
     * isChoose and Following are primitives, so they default to false and can never be null,
     * unlike the Boolean flags in User and SharePostObject.
     */
    boolean isChoose = false;
    String UserID,userNickName,ImageFile,userTotalHits;
    boolean Following;
    /**
     * These video fields are private and set by neither constructor; they remain null until their
     * setters run.
     */
    private String VideoType,VideoTotalHitsCount,VideoID,VideoHitsCount;

    public Users() {
        this.isChoose = false;
    }

    /**
     * Arguments are stored in the given order; isChoose is taken from the caller here, whereas the
     * no-argument constructor always sets it false.
     */
    public Users(String UserID, String userNickName, String ImageFile, String userTotalHits, boolean Following,boolean isChoose) {
        this.UserID = UserID;
        this.userNickName = userNickName;
        this.ImageFile = ImageFile;
        this.userTotalHits = userTotalHits;
        this.Following = Following;
        this.isChoose = isChoose;
    }

    public String getUserImageFile() {
        return userImageFile;
    }

    public void setUserImageFile(String userImageFile) {
        this.userImageFile = userImageFile;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    public String getUserTotalHits() {
        return userTotalHits;
    }

    public void setUserTotalHits(String userTotalHits) {
        this.userTotalHits = userTotalHits;
    }

    public boolean isFollowing() {
        return Following;
    }

    public void setFollowing(boolean following) {
        Following = following;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getVideoType() {
        return VideoType;
    }

    public void setVideoType(String videoType) {
        VideoType = videoType;
    }

    public String getVideoTotalHitsCount() {
        return VideoTotalHitsCount;
    }

    public void setVideoTotalHitsCount(String videoTotalHitsCount) {
        VideoTotalHitsCount = videoTotalHitsCount;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getVideoHitsCount() {
        return VideoHitsCount;
    }

    public void setVideoHitsCount(String videoHitsCount) {
        VideoHitsCount = videoHitsCount;
    }
}
