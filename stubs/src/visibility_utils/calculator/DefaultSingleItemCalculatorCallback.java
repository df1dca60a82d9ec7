// Stand-in for the public list-visibility-utils library's
// visibility_utils.calculator.DefaultSingleItemCalculatorCallback.
package visibility_utils.calculator;

import android.view.View;

import visibility_utils.items.ListItem;

public class DefaultSingleItemCalculatorCallback implements SingleListViewItemActiveCalculator.Callback {
    @Override
    public void activateNewCurrentItem(ListItem item, View view, int position) {
        item.setActive(view, position);
    }

    @Override
    public void deactivateCurrentItem(ListItem item, View view, int position) {
        item.deactivate(view, position);
    }
}
