package objects;

import java.io.Serializable;

/**
 * One of the latest comments sent with a video (VideoObject.LastComments): the fields of Comment
 * that the feed shows. The tag lists are comma-separated. Serializable because VideoObject travels
 * as an Intent extra.
 */
public class CommentNew implements Serializable {
    String userNickName, Text, UserTagsList, HashTagsList;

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
