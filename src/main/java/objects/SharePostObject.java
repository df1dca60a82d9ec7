/*
 * Represents a user row in a share list with selection and sent state: user ID, total hits,
 * nickname, image file and following flag, plus three Boolean flags.
 */
package objects;

public class SharePostObject {
    /**
     * isChoosen and is_choose are separate fields; setting one does not change the other.
     */
    Boolean isChoosen = false;
    private Boolean isSent = false;
    Boolean is_choose = false;
    String UserID,userTotalHits,userNickName,ImageFile;
    /**
     * Following has no initializer, so after the no-argument constructor it is null until set.
     */
    Boolean Following;

    public SharePostObject() {
        this.isChoosen = false;
        this.setSent(false);
    }

    /**
     * The is_choose argument fills is_choose only; isChoosen and isSent always start false in both
     * constructors, whatever the arguments are.
     */
    public SharePostObject(Boolean is_choose, String userID, String userTotalHits, String userNickName, String imageFile, Boolean following) {
        this.isChoosen = false;
        this.setSent(false);
        this.is_choose = is_choose;
        UserID = userID;
        this.userTotalHits = userTotalHits;
        this.userNickName = userNickName;
        ImageFile = imageFile;
        Following = following;
    }

    public Boolean getIsChoosen() {
        return isChoosen;
    }

    public void setIsChoosen(Boolean isChoosen) {
        this.isChoosen = isChoosen;
    }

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

    public Boolean getFollowing() {
        return Following;
    }

    public void setFollowing(Boolean following) {
        Following = following;
    }

    public Boolean getIs_choose() {
        return is_choose;
    }

    public void setIs_choose(Boolean is_choose) {
        this.is_choose = is_choose;
    }

    public Boolean getSent() {
        return isSent;
    }

    /**
     * isSent is private, so this setter and getSent are the only way other classes reach it.
     */
    public void setSent(Boolean sent) {
        isSent = sent;
    }
}
