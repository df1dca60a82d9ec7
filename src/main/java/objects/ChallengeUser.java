package objects;

import java.io.Serializable;

/**
 * A user challenged by a video (VideoObject.ChallengedUsers). Serializable because VideoObject
 * travels as an Intent extra.
 */
public class ChallengeUser implements Serializable {
    String userNickName, userImageFile;

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserImageFile() {
        return userImageFile;
    }
}
