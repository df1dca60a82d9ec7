// Stand-in for the public list-visibility-utils library's
// visibility_utils.scroll_utils.RecyclerViewItemPositionGetter.
package visibility_utils.scroll_utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {
    private final LinearLayoutManager layoutManager;

    /**
     * Ignores recyclerView, which the library keeps for child lookups.
     */
    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public View getViewForPosition(int position) {
        return layoutManager.findViewByPosition(position);
    }
}
