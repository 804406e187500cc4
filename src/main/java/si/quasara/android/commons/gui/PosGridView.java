/*
 * Sizes a grid's columns from the provider in PosGridButtonSizeProviderContainer, which the
 * constructor reads once at inflation.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of POS buttons whose columns follow the PosGridButtonSizeProvider.
 */
public class PosGridView extends GridView {

    public PosGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The provider must be set before any grid is inflated, and a later change does not resize
        // a grid that already exists.
        PosGridButtonSizeProvider provider = PosGridButtonSizeProviderContainer.getProvider();
        setColumnWidth(DipHelper.getDipInPx(provider.getPosGridButtonSize().getBoxWidthDp()));
        setNumColumns(provider.getNumberOfColumns() > 0 ? provider.getNumberOfColumns() : AUTO_FIT);
    }
}
