/*
 * Lists grid button presets with box width and height in dp plus a large and a small font size,
 * offered in a list preference.
 */
package si.quasara.android.commons.preference;

public enum GridButtonSize implements PreferenceEnum {

    /**
     * Arguments are width, height, large font, small font. For MEDIUM that is a 100 by 75 dp box
     * with fonts of 14 and 10.
     */
    SMALL(90, 60, 12, 10), MEDIUM(100, 75, 14, 10), LARGE(110, 90, 16, 10),
    XLARGE(140, 105, 18, 10), XXLARGE(180, 115, 24, 15);

    private int boxWidthDp;
    private int boxHeightDp;
    private int largeFontSize;
    private int smallFontSize;

    private GridButtonSize(int boxWidth, int boxHeight, int largeFontSize,
                           int smallFontSize) {
        this.boxWidthDp = boxWidth;
        this.boxHeightDp = boxHeight;
        this.largeFontSize = largeFontSize;
        this.smallFontSize = smallFontSize;
    }

    public int getBoxWidthDp() {
        return boxWidthDp;
    }

    public int getBoxHeightDp() {
        return boxHeightDp;
    }

    public int getLargeFontSize() {
        return largeFontSize;
    }

    public int getSmallFontSize() {
        return smallFontSize;
    }

    @Override
    public String getPreferenceEntry() {
        return toString();
    }

    /**
     * With no toString override this equals name(), so the stored value is a constant name such as
     * "MEDIUM".
     */
    @Override
    public String getPreferenceEntryValue() {
        return toString();
    }

}
