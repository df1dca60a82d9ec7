package video_player_manager.meta;

import android.view.View;

/**
 * The list position and the row view of the item that plays.
 */
public class CurrentItemMetaData implements MetaData {

    public final int positionOfCurrentItem;
    public final View currentItemView;

    public CurrentItemMetaData(int positionOfCurrentItem, View currentItemView) {
        this.positionOfCurrentItem = positionOfCurrentItem;
        this.currentItemView = currentItemView;
    }

    @Override
    public String toString() {
        return "CurrentItemMetaData{positionOfCurrentItem=" + positionOfCurrentItem + ", currentItemView=" + currentItemView + "}";
    }
}
