package objects;

import java.io.Serializable;

/**
 * One of the latest comments sent with a video (VideoObject.LastComments); the same fields as
 * Comment. The tag lists are comma-separated. Serializable because VideoObject travels as an
 * Intent extra.
 */
public class CommentNew implements Serializable {
    String ID, VideoID, UserID, userNickName, userFullName, userImageFile, Text, UserTagsList, HashTagsList, CreationDate;

    public String getUserNickName() {
        return userNickName;
    }

    public String getText() {
        return Text;
    }

    public String getUserTagsList() {
        return UserTagsList;
    }

    public String getHashTagsList() {
        return HashTagsList;
    }
}
