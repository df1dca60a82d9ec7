/*
 * Holds one achievement's values as plain mutable state: an identifier, a point value, a clickable
 * flag and two image file references, each set through the constructor and readable or replaceable
 * through a getter and setter pair.
 */
package objects;

public class AchievementObject {
    String ID,Points,DisplayImageFile,ImageFile;
    Boolean IsClickable;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPoints() {
        return Points;
    }

    public void setPoints(String points) {
        Points = points;
    }

    public Boolean getIsClickable() {
        return IsClickable;
    }

    public void setIsClickable(Boolean isClickable) {
        IsClickable = isClickable;
    }

    public String getDisplayImageFile() {
        return DisplayImageFile;
    }

    public void setDisplayImageFile(String displayImageFile) {
        DisplayImageFile = displayImageFile;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    /**
     * Arguments are stored as given, in the order ID, points, clickable flag, display image,
     * image; nothing is checked, so nulls pass straight into the fields.
     */
    public AchievementObject(String ID, String points, Boolean IsClickable, String DisplayImageFile, String ImageFile) {
        this.ID = ID;
        Points = points;
        this.IsClickable = IsClickable;
        this.DisplayImageFile = DisplayImageFile;
        this.ImageFile = ImageFile;
    }
}
