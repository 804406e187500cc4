package si.quasara.android.commons.gui;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import si.quasara.android.commons.preference.GridButtonSize;

/**
 * Styles a POS button from its item: main text in the large font, bottom text below it in the
 * small font, background in the item's colour or the super colour when that is in use.
 */
public class PosItemButtonHelper {

    public static void updateView(PosGridItemView view, GridItem item) {
        GridButtonSize size = PosGridButtonSizeProviderContainer.getProvider().getPosGridButtonSize();

        SpannableStringBuilder text = new SpannableStringBuilder(item.getMainText());
        String bottomText = item.getBottomText(view.getContext());
        if (bottomText != null && bottomText.length() > 0) {
            int start = text.length();
            text.append('\n').append(bottomText);
            text.setSpan(new AbsoluteSizeSpan(size.getSmallFontSize(), true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setTextSize(size.getLargeFontSize());
        view.setTextColor(Color.BLACK);

        int color = PosGridButtonSuperColorProviderContainer.isSet() && PosGridButtonSuperColorProviderContainer.getProvider().isSuperColorInUse()
                ? PosGridButtonSuperColorProviderContainer.getProvider().getSuperColor()
                : item.getDisplayColorRgb();
        view.setBackgroundDrawable(new RoundedGradientBackgroundDrawable(color));
        view.setEnabled(item.isActive());
    }
}
