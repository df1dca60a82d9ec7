// Stand-in for the public list-visibility-utils library's visibility_utils.scroll_utils.ItemsPositionGetter.
package visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {
    int getFirstVisiblePosition();

    /** The view laid out for the adapter position, or null when there is none. */
    View getViewForPosition(int position);
}
