package com.amazon.vsearch.giftcardutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Surface;

import com.amazon.mShop.platform.AppLocale;
import com.amazon.vsearch.dagger.A9VSDaggerModule;

/**
 * Utils class for common methods
 */
public abstract class CardUtils {
    /**
     * Sets resources for accessing attributes
     *
     * @param resources value in resources class
     */
    public static void setResources(Resources resources) {
        // Must be called before convertDpToPx, which reads this static field.
        mResources = resources;
    }

    /**
     * gets value in Pixel
     *
     * @param value sync value in DPI.
     * @return Float.
     */
    public static float convertDpToPx(int value) {
        // Scales by the display density: 24 dp on a density-2.0 display gives 48.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mResources.getDisplayMetrics());
    }

    /**
     * get the marketplace id for the current locale
     *
     * @return marketplace id.
     */
    public static String getMarketPlace() {
        String strCurLocalName = AppLocale.getInstance().getCurrentLocaleName();
        return AppLocale.getInstance().getMarketPlaceIdByLocale(strCurLocalName);
    }

    /**
     * Get the orientation of the Screen
     *
     * @param activity the activity
     * @return orientation of the screen
     */
    @SuppressWarnings("deprecation")
    public static int getScreenOrientation(Activity activity)
    {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // ROTATION_0 and ROTATION_180 both fall to the default, so reverse portrait is never
        // returned.
        switch (rotation) {
            case Surface.ROTATION_90:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;

            case Surface.ROTATION_270:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                break;
        }
        return screenOrientation;
    }

    /**
     * method used to open link url in external app
     * @param context corresponding context
     */
    public static void openWebView(Context context, String termsConditionUrlMpResIdString) {
        // The argument is a marketplace resource key, not a URL; the string it maps to is what
        // gets opened.
        String url = A9VSDaggerModule.getSubcomponent().getMarketplaceResources().getString(termsConditionUrlMpResIdString);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Throws ActivityNotFoundException if no installed app can handle ACTION_VIEW for this
        // URI.
        context.startActivity(intent);
    }

    private static Resources mResources;
}
