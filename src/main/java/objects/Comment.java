/*
 * Carries one comment on a video along with the author's nickname, full name and image file; it
 * implements Serializable, and since every field is a String the whole object can go through Java
 * serialization.
 */
package objects;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes it and makes previously serialized instances fail to deserialize.
 */
public class Comment implements Serializable {
    /**
     * UserTagsList and HashTagsList are each a single String, not a collection; this class does
     * not split or parse them.
     */
    String ID,VideoID,UserID,userNickName,userFullName,userImageFile,Text,UserTagsList,HashTagsList,CreationDate;

    public Comment(String ID, String videoID, String userID, String userNickName, String userFullName, String userImageFile, String text, String userTagsList, String hashTagsList, String date) {
        this.ID = ID;
        VideoID = videoID;
        UserID = userID;
        this.userNickName = userNickName;
        this.userFullName = userFullName;
        this.userImageFile = userImageFile;
        Text = text;
        UserTagsList = userTagsList;
        HashTagsList = hashTagsList;
        CreationDate = date;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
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

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserImageFile() {
        return userImageFile;
    }

    public void setUserImageFile(String userImageFile) {
        this.userImageFile = userImageFile;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getUserTagsList() {
        return UserTagsList;
    }

    public void setUserTagsList(String userTagsList) {
        UserTagsList = userTagsList;
    }

    public String getHashTagsList() {
        return HashTagsList;
    }

    public void setHashTagsList(String hashTagsList) {
        HashTagsList = hashTagsList;
    }

    /**
     * The date accessors read and write the CreationDate field; the value is kept as a String with
     * no format check.
     */
    public String getDate() {
        return CreationDate;
    }

    public void setDate(String date) {
        CreationDate = date;
    }


}
