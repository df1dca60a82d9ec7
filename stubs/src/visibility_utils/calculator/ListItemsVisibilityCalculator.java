// Stand-in for the public list-visibility-utils library's
// visibility_utils.calculator.ListItemsVisibilityCalculator.
package visibility_utils.calculator;

import visibility_utils.scroll_utils.ItemsPositionGetter;

/**
 * The library also declares onScrolled; not here.
 */
public interface ListItemsVisibilityCalculator {
    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int lastVisiblePosition);
}
