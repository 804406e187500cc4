/*
 * Builds a horizontally scrolling row of item buttons in code, with no layout resource, one
 * PosGridItemView per element returned by getItems. Each button's view id is its list index, and
 * the click handler uses that index to hand the matching item to onItemClickAction. Button sizes
 * are applied only after the first layout pass, because getItemLayoutParams and getItemWidth need
 * the scroll view's measured width together with the configured grid button size.
 */
package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import si.quasara.android.commons.gui.DipHelper;
import si.quasara.android.commons.gui.GridItem;
import si.quasara.android.commons.gui.PosGridButtonSizeProviderContainer;
import si.quasara.android.commons.gui.PosGridItemView;
import si.quasara.android.commons.gui.PosItemButtonHelper;
import si.quasara.android.commons.preference.GridButtonSize;

public abstract class PosItemsLinearFragment<E extends GridItem> extends Fragment {

    private HorizontalScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout.LayoutParams fillViewVertical = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        scrollView = new HorizontalScrollView(getActivity());

        LinearLayout scrollViewContainer = new LinearLayout(getActivity());
        scrollViewContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollViewContainer.setPadding(0, 2 , 0 , 2);

        // The click listeners capture this list, so a tap is resolved against the list as it was
        // read when the view was built.
        final List<E> items = getItems();
        for(int i = 0; i < items.size(); i++) {

            final E item = items.get(i);
            final PosGridItemView itemView = new PosGridItemView(getActivity());
            // Ids run from 0 to size-1 and serve as the list index at click time, so they must
            // stay in step with the list order.
            itemView.setId(i);
            PosItemButtonHelper.updateView(itemView, item);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClickAction(items.get(v.getId()));
                }
            });

            // Sizing waits for a global layout, because the scroll view has no measured width
            // before that.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    itemView.setLayoutParams(getItemLayoutParams());
                    // The listener removes itself so each button is resized only once, and setting
                    // layout params does not set it off again.
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            scrollViewContainer.addView(itemView);
        }

        scrollView.addView(scrollViewContainer, fillViewVertical);

        return scrollView;
    }

    private LinearLayout.LayoutParams getItemLayoutParams() {

        final GridButtonSize buttonSize = PosGridButtonSizeProviderContainer.getProvider().getPosGridButtonSize();
        final int paddingDp = 0;
        final int marginDp = 1;

        // With these constants the horizontal spacing is 0*2 + 1 = 1.
        final int boxWidth = getItemWidth(buttonSize, marginDp + paddingDp*2, scrollView.getMeasuredWidth());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boxWidth, DipHelper.getDipInPx(buttonSize.getBoxHeightDp()));

        layoutParams.setMargins(0, 0, marginDp, 0);
        return layoutParams;
    }

    private int getItemWidth(GridButtonSize buttonSize, int horizontalSpacing, int panelWidth) {

        // A width of 0 means the panel is not measured yet, so the configured box width plus
        // spacing is used as is.
        if(panelWidth == 0) {
            return horizontalSpacing + DipHelper.getDipInPx(buttonSize.getBoxWidthDp());
        } else {

            // The extra 6 per column lets fewer columns fit, and each then stretches to fill the
            // panel. For example, a 1000 px panel, spacing 1 and a 150 px box give
            // (1000+1)/(1+150+6) = 6 columns, each (1000-6)/6 = 165 px wide. Math.max keeps at
            // least one column, which avoids dividing by zero when the panel is narrower than one
            // box.
            final int maxCols = Math.max(1, (panelWidth + horizontalSpacing) / (horizontalSpacing + DipHelper.getDipInPx(buttonSize.getBoxWidthDp()) + 6));
            return (panelWidth - (maxCols * horizontalSpacing)) / maxCols;
        }
    }

    /**
     * Called once per onCreateView. Its order sets both the display order and the index-based view
     * ids.
     */
    abstract List<E> getItems();

    abstract void onItemClickAction(E item);
}
