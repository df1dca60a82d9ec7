/*
 * Holds one tag entry: tag text, a count, and the user ID, nickname, full name and image file that
 * go with it, all stored as Strings set by the constructor and changeable through setters.
 */
package objects;

public class TagObject {
    /**
     * Count is a String, not a number; code that sorts or adds counts has to parse it, and parsing
     * a null or non-numeric value throws NumberFormatException.
     */
    String Text,Count,UserID,userNickName,userFullName,userImageFile;

    public TagObject(String text, String count, String userID, String userNickName, String userFullName, String userImageFile) {
        Text = text;
        Count = count;
        UserID = userID;
        this.userNickName = userNickName;
        this.userFullName = userFullName;
        this.userImageFile = userImageFile;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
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
}
