/*
 * Represents one notification entry: its type, text, hashtag and video reference, the two user IDs
 * involved, a user's nickname and image, a creation date and a read flag. All values come in
 * through the ten-argument constructor and stay mutable through setters; nothing is validated or
 * derived.
 */
package objects;

public class NotificationObject {
    String NotificationType,Text,HashTag,VideoID,ActionUserID,UserID,userNickName,userImageFile,CreationDate;
    /**
     * Read is a Boolean wrapper, so it may be null; unboxing it in a condition such as if
     * (n.getRead()) throws NullPointerException when it is null.
     */
    Boolean Read;

    /**
     * The read flag is the fourth argument, between hashTag and videoID, unlike its position in
     * the field declarations; swapping neighbouring String arguments compiles silently, so callers
     * must match this order exactly.
     */
    public NotificationObject(String notificationType, String text, String hashTag, Boolean read, String videoID, String actionUserID, String userID, String userNickName, String userImageFile, String creationDate) {
        NotificationType = notificationType;
        Text = text;
        HashTag = hashTag;
        Read = read;
        VideoID = videoID;
        ActionUserID = actionUserID;
        UserID = userID;
        this.userNickName = userNickName;
        this.userImageFile = userImageFile;
        CreationDate = creationDate;
    }

    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getHashTag() {
        return HashTag;
    }

    public void setHashTag(String hashTag) {
        HashTag = hashTag;
    }

    public Boolean getRead() {
        return Read;
    }

    public void setRead(Boolean read) {
        Read = read;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getActionUserID() {
        return ActionUserID;
    }

    public void setActionUserID(String actionUserID) {
        ActionUserID = actionUserID;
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

    public String getUserImageFile() {
        return userImageFile;
    }

    public void setUserImageFile(String userImageFile) {
        this.userImageFile = userImageFile;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }
}
