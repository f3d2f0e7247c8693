/*
 * Builds the colour drawables that skin configurations give to the top bars, and picks layout
 * resources by whether the chrome action bar is on. Colour strings become left-to-right gradients.
 * The status bar variant lays white over a gradient so that only the status bar strip shows the
 * colour.
 */
package com.amazon.mShop.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.platform.Platform;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;

public class SkinConfigHelper {

    protected static final Context APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();

    /**
     * True only when the chrome extension service returns a manager and that manager reports
     * itself enabled; a missing manager counts as off.
     */
    private static boolean useChromeActionBar() {
        ChromeActionBarManager chromeActionBarManager = ShopKitProvider
                .getService(ChromeExtensionService.class)
                .getChromeActionBarManager();
        return chromeActionBarManager != null && chromeActionBarManager.isEnabled();
    }

    /**
     * An helper method to return the proper resource id depending on the new appbar's enable status.
     * @param legacyResId
     * @param chromeResId
     */
    static int getProperResId(int legacyResId, int chromeResId) {
        return useChromeActionBar() ? chromeResId : legacyResId;
    }

    /**
     * Create a gradient 'skin' background for the top App bar
     * @param colors
     */
    public static GradientDrawable createDrawable(String... colors) {
        List<Integer> backgroundColors = new ArrayList<>();
        for (String color : colors) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // one bad entry fails the whole call.
            backgroundColors.add(Color.parseColor(color));
        }
        // A single colour c becomes the stops [c, c], giving a flat two-stop gradient; two or more
        // colours keep their order from left to right.
        if (backgroundColors.size() == 1) {
            backgroundColors.add(backgroundColors.get(0));
        }
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                        backgroundColors.stream().mapToInt(i -> i).toArray());
    }

    public static Drawable createStatusBarBackgroundDrawable(String... colors) {
        Drawable gradientDrawable = createDrawable(colors);
        Context context = APP_CONTEXT;
        Drawable whiteDrawable = createDrawable(new String[]{context.getResources().getString(R.string.amznWhite)});

        // Layer 0 is the coloured gradient, and layer 1 is the white one drawn on top of it.
        LayerDrawable fullBackground = new LayerDrawable(new Drawable[]{gradientDrawable, whiteDrawable});

        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        fullBackground.setLayerInset(0, 0, 0, 0, 0);
        // Only the white layer is inset, starting statusBarHeight pixels down. With a height of 60
        // px, the top 60 px show the gradient and the rest is white. If the system dimension is
        // not found, the height stays 0 and white covers everything.
        fullBackground.setLayerInset(1, 0, statusBarHeight, 0, 0);
        return fullBackground;
    }
}
