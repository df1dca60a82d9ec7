/*
 * Holds one user row for tagging people: user ID, total hits, nickname, image file and a following
 * value, set by the constructor and mutable through setters.
 */
package objects;

public class TagPeopleObject {
    /**
     * Following is a String here, while SharePostObject and User use Boolean and Users uses
     * boolean; converting between these types has to be done explicitly, for example with
     * Boolean.parseBoolean.
     */
    String UserID,userTotalHits,userNickName,ImageFile,Following;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserTotalHits() {
        return userTotalHits;
    }

    public void setUserTotalHits(String userTotalHits) {
        this.userTotalHits = userTotalHits;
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

    public String getFollowing() {
        return Following;
    }

    public void setFollowing(String following) {
        Following = following;
    }

    public TagPeopleObject(String userID, String userTotalHits, String userNickName, String imageFile, String following) {
        UserID = userID;
        this.userTotalHits = userTotalHits;
        this.userNickName = userNickName;
        ImageFile = imageFile;
        Following = following;
    }


}
