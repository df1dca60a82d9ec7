/*
 * Holds one video entry's data: identifiers, author details, caption text, counters, media file
 * names, dates and follow flags, plus lists of challenged users and recent comments, and it is
 * Serializable. The four constructors fill the fields differently. The no-arg one gives every
 * String a value and every flag false. The ImageFile one sets only that field. The full one takes
 * every server field, and the copy one copies through getters. Counts, duration and dates are kept
 * as strings, so callers must parse them before doing arithmetic.
 */
package objects;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoObject implements Serializable {

	/**
	 * Only the no-arg constructor sets this, so after any other constructor getIsStarted returns
	 * null, and unboxing that into a boolean throws NullPointerException.
	 */
	Boolean isStarted;
	/**
	 * Following comes from the full constructor's argument or the copy source. FollowingNow is
	 * forced to false by the initializer, the no-arg and full constructors, copied by the copy
	 * constructor, and otherwise changed only through setFollowingNow.
	 */
	Boolean Following;
	String ID;
	String SubID;
	String UserID;
	String userNickName;
	String userFullName;
	String userImageFile;
	String Trend;
	String Text;
	String Duration;
	String VideoUrl;
	String CommentsCount;
	String SharesCount;
	String TotalHitsCount;
	String UserTagsList;
	String ChallengedUserList;
	String ImageFile;
	String CreationDate;
	String LastModifiedDate;
	Boolean FollowingNow = false;

	/**
	 * These initializers give the ImageFile constructor empty, non-null lists. The full
	 * constructor replaces them with whatever it is passed, which may be null.
	 */
	ArrayList<ChallengeUser> ChallengedUsers = new ArrayList<ChallengeUser>();
	ArrayList<CommentNew> LastComments = new ArrayList<CommentNew>();

	/**
	 * A primitive, so it defaults to false. The copy constructor leaves it at that default,
	 * whatever the source's value.
	 */
	private boolean isTagShown = false;

	/**
	 * Only ImageFile is set here. The other String fields and Following stay null, FollowingNow
	 * stays false, and both lists stay empty.
	 */
	public VideoObject(String ImageFile) {
		this.ImageFile = ImageFile;
		setTagShown(false);
	}

	/**
	 * Text fields start as "", while Duration and the three counters start as "0". Both lists are
	 * fresh, empty ArrayLists.
	 */
	public VideoObject() {
		isStarted = false;
		setTagShown(false);
		FollowingNow = false;
		Following = false;
		ID = "";
		SubID = "";
		UserID = "";
		userNickName = "";
		userFullName = "";
		userImageFile = "";
		Trend = "";
		Text = "";
		Duration = "0";
		VideoUrl = "";
		CommentsCount = "0";
		SharesCount = "0";
		TotalHitsCount = "0";
		UserTagsList = "";
		ChallengedUserList = "";
		ImageFile = "";
		CreationDate = "";
		LastModifiedDate = "";
		ChallengedUsers = new ArrayList<ChallengeUser>();
		LastComments = new ArrayList<CommentNew>();
	}

	/**
	 * The two lists are stored by reference, so later changes the caller makes to them show up
	 * here. isStarted stays null, and FollowingNow is forced to false.
	 */
	public VideoObject(String iD, String subID, String userID,
			String userNickName, String userFullName, String userImageFile,
			String trend, String text, String duration, String videoUrl,
			String commentsCount, String sharesCount, String totalHitsCount,
			String userTagsList, String challengedUserList, Boolean following,
			String imageFile, String creationDate, String lastModifiedDate,
			ArrayList<ChallengeUser> challengedUsers,
			ArrayList<CommentNew> lastComments) {
		super();
		ID = iD;
		SubID = subID;
		UserID = userID;
		this.userNickName = userNickName;
		this.userFullName = userFullName;
		this.userImageFile = userImageFile;
		Trend = trend;
		Text = text;
		Duration = duration;
		VideoUrl = videoUrl;
		CommentsCount = commentsCount;
		SharesCount = sharesCount;
		TotalHitsCount = totalHitsCount;
		UserTagsList = userTagsList;
		ChallengedUserList = challengedUserList;
		Following = following;
		ImageFile = imageFile;
		CreationDate = creationDate;
		LastModifiedDate = lastModifiedDate;
		ChallengedUsers = challengedUsers;
		LastComments = lastComments;
		FollowingNow = false;
		setTagShown(false);
	}
	
	/**
	 * The lists come from getters that return the fields themselves, so the copy and the source
	 * share the same two ArrayList instances, and adding a comment to one shows in both. isStarted
	 * is not copied and stays null, and isTagShown stays false.
	 */
	public VideoObject(VideoObject object) {
		super();
		ID = object.getID();
		SubID = object.getSubID();
		UserID = object.getUserID();
		userNickName = object.getUserNickName();
		userFullName = object.getUserFullName();
		userImageFile = object.getUserImageFile();
		Trend = object.getTrend();
		Text = object.getText();
		Duration = object.getDuration();
		VideoUrl = object.getVideoUrl();
		CommentsCount = object.getCommentsCount();
		SharesCount = object.getSharesCount();
		TotalHitsCount = object.getTotalHitsCount();
		UserTagsList = object.getUserTagsList();
		ChallengedUserList = object.getChallengedUserList();
		Following = object.getFollowing();
		FollowingNow = object.getFollowingNow();
		ImageFile = object.getImageFile();
		CreationDate = object.getCreationDate();
		LastModifiedDate = object.getLastModifiedDate();
		ChallengedUsers = object.getChallengedUsers();
		LastComments = object.getLastComments();
	}

	public Boolean getIsStarted() {
		return isStarted;
	}

	public void setIsStarted(Boolean isStarted) {
		this.isStarted = isStarted;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getSubID() {
		return SubID;
	}

	public void setSubID(String subID) {
		SubID = subID;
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

	public String getTrend() {
		return Trend;
	}

	public void setTrend(String trend) {
		Trend = trend;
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

	public String getCommentsCount() {
		return CommentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		CommentsCount = commentsCount;
	}

	public String getSharesCount() {
		return SharesCount;
	}

	public void setSharesCount(String sharesCount) {
		SharesCount = sharesCount;
	}

	public String getTotalHitsCount() {
		return TotalHitsCount;
	}

	public void setTotalHitsCount(String totalHitsCount) {
		TotalHitsCount = totalHitsCount;
	}

	public String getUserTagsList() {
		return UserTagsList;
	}

	public void setUserTagsList(String userTagsList) {
		UserTagsList = userTagsList;
	}

	public String getChallengedUserList() {
		return ChallengedUserList;
	}

	public void setChallengedUserList(String challengedUserList) {
		ChallengedUserList = challengedUserList;
	}

	public Boolean getFollowing() {
		return Following;
	}

	public void setFollowing(Boolean following) {
		Following = following;
	}

	public String getImageFile() {
		return ImageFile;
	}

	public void setImageFile(String imageFile) {
		ImageFile = imageFile;
	}

	public String getCreationDate() {
		return CreationDate;
	}

	public void setCreationDate(String creationDate) {
		CreationDate = creationDate;
	}

	public String getLastModifiedDate() {
		return LastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		LastModifiedDate = lastModifiedDate;
	}

	public ArrayList<ChallengeUser> getChallengedUsers() {
		return ChallengedUsers;
	}

	public void setChallengedUsers(ArrayList<ChallengeUser> challengedUsers) {
		ChallengedUsers = challengedUsers;
	}

	public ArrayList<CommentNew> getLastComments() {
		return LastComments;
	}

	public void setLastComments(ArrayList<CommentNew> lastComments) {
		LastComments = lastComments;
	}

	public Boolean getFollowingNow() {
		return FollowingNow;
	}

	public void setFollowingNow(Boolean followingNow) {
		FollowingNow = followingNow;
	}

	public boolean isTagShown() {
		return isTagShown;
	}

	public void setTagShown(boolean isTagShown) {
		this.isTagShown = isTagShown;
	}

}
