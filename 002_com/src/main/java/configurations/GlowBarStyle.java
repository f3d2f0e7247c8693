package configurations;

/**
 * Colours that a glow bar is drawn in, given by its caller in place of the current skin's.
 */
public class GlowBarStyle {

    private final int mBarTextColor;
    private final int mBarBackgroundColor;

    /**
     * @param barTextColor       the colour (not a resource id) of the bar's text and separator
     * @param barBackgroundColor the colour (not a resource id) of the bar's background
     */
    public GlowBarStyle(final int barTextColor, final int barBackgroundColor) {
        mBarTextColor = barTextColor;
        mBarBackgroundColor = barBackgroundColor;
    }

    public int getBarTextColor() {
        return mBarTextColor;
    }

    public int getBarBackgroundColor() {
        return mBarBackgroundColor;
    }
}
