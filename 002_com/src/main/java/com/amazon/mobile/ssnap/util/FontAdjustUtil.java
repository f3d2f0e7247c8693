package com.amazon.mobile.ssnap.util;

import android.content.Context;
import android.graphics.Typeface;

import com.amazon.mShop.font.api.FontService;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.shopkit.runtime.OptionalService;
import com.facebook.react.views.text.ReactFontManager;

/**
 * FontAdjustUtil applies the font service's typeface adjustment to the Ember fonts
 * registered with React Native.
 */
public class FontAdjustUtil {

    private static final String TAG = FontAdjustUtil.class.getSimpleName();

    /**
     * Static for the whole process. Non-null means the asset was loaded, so later calls skip that
     * font.
     */
    private static Typeface EMBER_RG;
    private static Typeface EMBER_BD;

    /**
     * Loads the regular and bold Ember fonts from assets, adjusts them through the font
     * service and registers them with React Native.
     *
     * @param context Context used for assets.
     */
    public static void adjustEmberTypeface(Context context) {
        OptionalService<FontService> fontServiceOptional =
            SsnapShopKitModule.getSubcomponent().getFontService();

        // Without the font service nothing is registered here; setEmberFallbackTypeface is the
        // separate path.
        if (fontServiceOptional.isPresent()) {
            ReactFontManager rnFontMgr = ReactFontManager.getInstance();
            if (EMBER_RG == null) {
                try {
                    // If createFromAsset throws, the field stays null and the next call retries.
                    // If a later step throws, the field is already set and there is no retry.
                    EMBER_RG =
                        Typeface.createFromAsset(context.getAssets(), "fonts/amazonember_rg.ttf");
                    // Style 0 is Typeface.NORMAL.
                    rnFontMgr.setTypeface("amazonember_rg", 0,
                        fontServiceOptional.get().adjustTypeface(EMBER_RG));
                } catch (Exception ex) {
                    Log.e(TAG, "Error while creating font assets", ex);
                }
            }
            if (EMBER_BD == null) {
                try {
                    EMBER_BD =
                        Typeface.createFromAsset(context.getAssets(), "fonts/amazonember_bd.ttf");
                    rnFontMgr.setTypeface("amazonember_bd", Typeface.BOLD,
                        fontServiceOptional.get().adjustTypeface(EMBER_BD));
                } catch (Exception ex) {
                    Log.e(TAG, "Error while creating font assets", ex);
                }
            }
        }
    }

    /**
     * Maps the Ember font family names to system default typefaces as a fallback.
     */
    public static void setEmberFallbackTypeface() {
        ReactFontManager rnFontMgr = ReactFontManager.getInstance();

        // Every family is registered under the NORMAL style. Weight and slant come from the chosen
        // default typeface.
        rnFontMgr.setTypeface("amazonember_rg", Typeface.NORMAL, Typeface.DEFAULT);
        rnFontMgr.setTypeface("amazonember_bd", Typeface.NORMAL, Typeface.defaultFromStyle(Typeface.BOLD));
        rnFontMgr.setTypeface("amazonember_it", Typeface.NORMAL, Typeface.defaultFromStyle(Typeface.ITALIC));
        rnFontMgr.setTypeface("amazonember_bdit", Typeface.NORMAL, Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        rnFontMgr.setTypeface("amazonember_lt", Typeface.NORMAL, Typeface.create("sans-serif-light", Typeface.NORMAL));
        rnFontMgr.setTypeface("amazonember_ltit", Typeface.NORMAL, Typeface.create("sans-serif-light", Typeface.ITALIC));
    }

}
