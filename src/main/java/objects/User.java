/*
 * Holds a full user profile: account IDs, nickname, email, full name, birth date, image, join
 * date, status and gender, counters, settings flags, one video reference and achievement data. It
 * declares no constructor, so the only way to build one is new User() followed by setters, and
 * every field starts as null until set. All counters and dates are kept as Strings, and the class
 * performs no checks or conversions.
 */
package objects;

public class User {
    /**
     * These flags are Boolean wrappers and start null; code that unboxes them, such as if
     * (u.getPushNotification()), throws NullPointerException unless the flag has been set.
     */
    Boolean AchievementsDisplay,PushNotification,ActiveUser,Following;
    /**
     * The video fields describe a single video, not a list, and the achievement fields hold one
     * image and one points value.
     */
    String IDUser,FaceBookId,TwitterId,userNickName,userEmail,userFullName,userDateOfBirth,ImageFile,JoinDate,userStatus,userGender,userCountVideos,userCountFollowing,userCountFollowers,userTotalHits,NotificationsCount,SecretsCount,VideoID,VideoImageFile,VideoUrl,AchievementsImageFile,AchievementsPoints;

    public String getAchievementsPoints() {
        return AchievementsPoints;
    }

    public void setAchievementsPoints(String achievementsPoints) {
        AchievementsPoints = achievementsPoints;
    }

    public Boolean getAchievementsDisplay() {
        return AchievementsDisplay;
    }

    public void setAchievementsDisplay(Boolean achievementsDisplay) {
        AchievementsDisplay = achievementsDisplay;
    }

    public Boolean getPushNotification() {
        return PushNotification;
    }

    public void setPushNotification(Boolean pushNotification) {
        PushNotification = pushNotification;
    }

    public Boolean getActiveUser() {
        return ActiveUser;
    }

    public void setActiveUser(Boolean activeUser) {
        ActiveUser = activeUser;
    }

    public String getAchievementsImageFile() {
        return AchievementsImageFile;
    }

    public void setAchievementsImageFile(String achievementsImageFile) {
        AchievementsImageFile = achievementsImageFile;
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        VideoID = videoID;
    }

    public String getVideoImageFile() {
        return VideoImageFile;
    }

    public void setVideoImageFile(String videoImageFile) {
        VideoImageFile = videoImageFile;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    /**
     * Following here is a nullable Boolean, while Users keeps a primitive boolean; passing a null
     * value from here into Users.setFollowing throws NullPointerException on unboxing.
     */
    public Boolean getFollowing() {
        return Following;
    }

    public void setFollowing(Boolean following) {
        Following = following;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    /**
     * Counts are returned as Strings; Integer.parseInt on an unset (null) or non-numeric value
     * throws NumberFormatException, so check before doing arithmetic or comparisons.
     */
    public String getUserCountVideos() {
        return userCountVideos;
    }

    public void setUserCountVideos(String userCountVideos) {
        this.userCountVideos = userCountVideos;
    }

    public String getUserCountFollowing() {
        return userCountFollowing;
    }

    public void setUserCountFollowing(String userCountFollowing) {
        this.userCountFollowing = userCountFollowing;
    }

    public String getUserCountFollowers() {
        return userCountFollowers;
    }

    public void setUserCountFollowers(String userCountFollowers) {
        this.userCountFollowers = userCountFollowers;
    }

    public String getUserTotalHits() {
        return userTotalHits;
    }

    public void setUserTotalHits(String userTotalHits) {
        this.userTotalHits = userTotalHits;
    }

    public String getNotificationsCount() {
        return NotificationsCount;
    }

    public void setNotificationsCount(String notificationsCount) {
        NotificationsCount = notificationsCount;
    }

    /**
     * NotificationsCount and SecretsCount follow the same String rule as the other counters.
     */
    public String getSecretsCount() {
        return SecretsCount;
    }

    public void setSecretsCount(String secretsCount) {
        SecretsCount = secretsCount;
    }

    /**
     * The identifier getter is getIDUser, not getUserID as in Users, TagObject and the other
     * classes here.
     */
    public String getIDUser() {
        return IDUser;
    }

    public void setIDUser(String IDUser) {
        this.IDUser = IDUser;
    }

    /**
     * FaceBookId and TwitterId are independent fields; either stays null if never set.
     */
    public String getFaceBookId() {
        return FaceBookId;
    }

    public void setFaceBookId(String faceBookId) {
        FaceBookId = faceBookId;
    }

    public String getTwitterId() {
        return TwitterId;
    }

    public void setTwitterId(String twitterId) {
        TwitterId = twitterId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    /**
     * Date of birth is a String; no format is enforced or parsed here.
     */
    public String getUserDateOfBirth() {
        return userDateOfBirth;
    }

    public void setUserDateOfBirth(String userDateOfBirth) {
        this.userDateOfBirth = userDateOfBirth;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    /**
     * JoinDate likewise stays an unparsed String.
     */
    public String getJoinDate() {
        return JoinDate;
    }

    public void setJoinDate(String joinDate) {
        JoinDate = joinDate;
    }



}
