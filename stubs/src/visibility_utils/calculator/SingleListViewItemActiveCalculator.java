// Stand-in for the public list-visibility-utils library's
// visibility_utils.calculator.SingleListViewItemActiveCalculator: on idle, the most visible item of
// the list becomes the one active item.
package visibility_utils.calculator;

import android.view.View;

import java.util.List;

import visibility_utils.items.ListItem;
import visibility_utils.scroll_utils.ItemsPositionGetter;

public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    public interface Callback {
        void activateNewCurrentItem(ListItem item, View view, int position);

        void deactivateCurrentItem(ListItem item, View view, int position);
    }

    private final Callback callback;
    /** The caller's list, read live: callers refill it in place. */
    private final List<? extends ListItem> items;
    private ListItem activeItem;
    private View activeView;
    private int activePosition;

    public SingleListViewItemActiveCalculator(Callback callback, List<? extends ListItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter getter, int firstVisiblePosition, int lastVisiblePosition) {
        int best = -1;
        int bestPercents = -1;
        View bestView = null;
        for (int position = Math.max(0, firstVisiblePosition); position <= lastVisiblePosition && position < items.size(); position++) {
            View view = getter.getViewForPosition(position);
            if (view == null) {
                continue;
            }
            int percents = items.get(position).getVisibilityPercents(view);
            if (percents > bestPercents) {
                best = position;
                bestPercents = percents;
                bestView = view;
            }
        }
        if (best < 0 || (items.get(best) == activeItem && bestView == activeView)) {
            return;
        }
        if (activeItem != null && activeView.getParent() != null) {
            callback.deactivateCurrentItem(activeItem, activeView, activePosition);
        }
        activeItem = items.get(best);
        activeView = bestView;
        activePosition = best;
        callback.activateNewCurrentItem(activeItem, activeView, activePosition);
    }
}
