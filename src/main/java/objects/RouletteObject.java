/*
 * Holds one roulette record: the list of selected users, the creator and winner IDs with the
 * winner's nickname and image, text, a duration, a video URL, an image file and two flags. Values
 * enter through the twelve-argument constructor and can be replaced one by one through setters;
 * the class holds no logic of its own.
 */
package objects;

import java.util.ArrayList;

public class RouletteObject {
    /**
     * Elements are Users objects, not User; the list reference is stored and returned as is, so
     * changes made through getSelectedUsersList() or to the list passed in show up in this object.
     */
    ArrayList<Users>SelectedUsersList;
    /**
     * Duration is a String, so any arithmetic on it needs parsing first; the winner nickname and
     * image sit beside WinnerUserID and are not kept in step with it by this class.
     */
    String ID,CreatorUserID,WinnerUserID,WinnerUserNickName,WinnerUserImageFile,Text,Duration,VideoUrl,ImageFile;
    /**
     * Both flags are Boolean wrappers that may be null; unboxing a null value in a condition
     * throws NullPointerException.
     */
    Boolean Once,AlreadyWatched;

    public ArrayList<Users> getSelectedUsersList() {
        return SelectedUsersList;
    }

    public void setSelectedUsersList(ArrayList<Users> selectedUsersList) {
        SelectedUsersList = selectedUsersList;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCreatorUserID() {
        return CreatorUserID;
    }

    public void setCreatorUserID(String creatorUserID) {
        CreatorUserID = creatorUserID;
    }

    public String getWinnerUserID() {
        return WinnerUserID;
    }

    public void setWinnerUserID(String winnerUserID) {
        WinnerUserID = winnerUserID;
    }

    public String getWinnerUserNickName() {
        return WinnerUserNickName;
    }

    public void setWinnerUserNickName(String winnerUserNickName) {
        WinnerUserNickName = winnerUserNickName;
    }

    public String getWinnerUserImageFile() {
        return WinnerUserImageFile;
    }

    public void setWinnerUserImageFile(String winnerUserImageFile) {
        WinnerUserImageFile = winnerUserImageFile;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    public Boolean getOnce() {
        return Once;
    }

    public void setOnce(Boolean once) {
        Once = once;
    }

    public Boolean getAlreadyWatched() {
        return AlreadyWatched;
    }

    public void setAlreadyWatched(Boolean alreadyWatched) {
        AlreadyWatched = alreadyWatched;
    }

    public RouletteObject(ArrayList<Users> selectedUsersList, String ID, String creatorUserID, String winnerUserID, String winnerUserNickName, String winnerUserImageFile, String text, String duration, String videoUrl, String imageFile, Boolean once, Boolean alreadyWatched) {
        SelectedUsersList = selectedUsersList;
        this.ID = ID;
        CreatorUserID = creatorUserID;
        WinnerUserID = winnerUserID;
        WinnerUserNickName = winnerUserNickName;
        WinnerUserImageFile = winnerUserImageFile;
        Text = text;
        Duration = duration;
        VideoUrl = videoUrl;
        ImageFile = imageFile;
        Once = once;
        AlreadyWatched = alreadyWatched;
    }

}
