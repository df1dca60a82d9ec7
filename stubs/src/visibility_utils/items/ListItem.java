// Stand-in for the public list-visibility-utils library's visibility_utils.items.ListItem.
package visibility_utils.items;

import android.view.View;

public interface ListItem {
    /** How much of the item's view is on screen, 0 to 100. */
    int getVisibilityPercents(View view);

    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
