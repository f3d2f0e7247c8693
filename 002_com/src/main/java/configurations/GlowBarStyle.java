package configurations;

/**
 * The colors a page asks the Glow bar and its toaster to take in place of the skin's: the text
 * color and the background color, both as color values.
 */
public class GlowBarStyle {
    private final int mBarTextColor;
    private final int mBarBackgroundColor;

    public GlowBarStyle(int barTextColor, int barBackgroundColor) {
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
