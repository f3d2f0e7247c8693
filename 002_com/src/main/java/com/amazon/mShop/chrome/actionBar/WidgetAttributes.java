/*
 * Holds one configurable chrome widget's settings, copied from a ChromeRDCItem or built from a
 * visibility flag alone. Resource names are turned into drawables through the application
 * context's resources and package name. Image and overlay drawables and the alignment are resolved
 * once, in the constructor. Background, text paddings and visibility are computed each time their
 * getter is called.
 */
package com.amazon.mShop.chrome.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.amazon.mShop.chrome.extensions.ChromeExtensionSpec;
import com.amazon.mShop.chrome.extensions.ConfigurableChromeGenerator;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Attributes of a configurable chrome widget, and helper functions to get their actual values.
 */

public class WidgetAttributes {
    /**
     * Each instance reads the application context from the Platform factory when it is created.
     * The resources and package name below come from it and are used for every lookup of a
     * resource by name.
     */
    protected final Context APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();
    protected final Resources RESOURCES = APP_CONTEXT.getResources();
    protected final String PACKAGE_NAME = APP_CONTEXT.getPackageName();

    protected final String TAG = WidgetAttributes.class.getName();

    /**
     * Boxed so that "not set" (null) can be told apart from an explicit false; getVisibility reads
     * null as visible.
     */
    protected Boolean visibility;

    // Anything that is in ChromeRDCItem
    protected boolean sticky;

    protected String refMarker;

    protected String identifier;

    protected String itemType;

    protected String statusBarStyle;

    protected String uri;

    protected String color;

    protected String colorHex;

    protected String backgroundColor;

    protected String backgroundColorRes;

    protected Drawable imageDrawable;

    protected Drawable overlayDrawable;

    protected String cartStoreIdentifier;

    protected List<Float> textPaddings;

    protected ChromeExtensionSpec.Alignment horizontalAlignment;

    protected List<ChromeContextRules> rules;

    /**
     * The image and overlay names are resolved to drawables here, so a name with no matching
     * resource becomes null at once and is not retried later. The field color takes the item's
     * colour resource name, while colorHex takes its plain colour value.
     */
    public WidgetAttributes(ChromeRDCItem chromeRDCItem) {
        visibility = chromeRDCItem.getBooleanVisibility();
        sticky = chromeRDCItem.getBooleanStickyMode();
        refMarker = chromeRDCItem.getRefmarker();
        identifier = chromeRDCItem.getItemId();
        itemType = chromeRDCItem.getItemType();
        statusBarStyle = chromeRDCItem.getStatusBarStyle();
        uri = chromeRDCItem.getUri();
        color = chromeRDCItem.getColorResources();
        colorHex = chromeRDCItem.getColor();
        backgroundColor = chromeRDCItem.getBackgroundColor();
        backgroundColorRes = chromeRDCItem.getBackgroundColorResources();
        cartStoreIdentifier = chromeRDCItem.getCartStoreIdentifier();
        imageDrawable = getDrawableFromImage(chromeRDCItem.getImage());
        overlayDrawable = getDrawableFromImage(chromeRDCItem.getOverlay());
        horizontalAlignment = getHorizontalAlignment(chromeRDCItem.getHorizontalAlignment());
        textPaddings = chromeRDCItem.getTextPaddings();
        rules = ConfigurableChromeGenerator.getRulesFromChromeNode(chromeRDCItem);
    }

    /**
     * Only visibility is set here. The other fields keep Java defaults: null for objects and false
     * for sticky. As a result getHorizontalAlignment returns null and getBackground and
     * getTextPaddingPixels return null for this form.
     */
    public WidgetAttributes(Boolean chromeVisibility) {
        visibility = chromeVisibility;
    }

    public void setVisibility(final Boolean visibility) {
        this.visibility = visibility;
    }

    /**
     * Unset visibility counts as visible, so this getter never returns null.
     */
    public Boolean getVisibility() {
        return visibility == null ? true : visibility;
    }

    public boolean isSticky() {
        return sticky;
    }

    public String getRefMarker() {
        return refMarker;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getItemType() {
        return itemType;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public String getUri() {
        return uri;
    }

    public String getCartStoreIdentifier() {
        return cartStoreIdentifier;
    }

    public ChromeExtensionSpec.Alignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * A background resource name takes precedence over a colour string. If the name is set but no
     * colour resource matches it (id 0), the method returns null without trying backgroundColor.
     */
    public Drawable getBackground() {
        if (backgroundColorRes != null) {
            int color = RESOURCES.getIdentifier(backgroundColorRes, "color", PACKAGE_NAME);
            if (color != 0) {
                return RESOURCES.getDrawable(color);
            }
        } else if (backgroundColor != null) {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example "#FF0000"
            // gives opaque red. A string it rejects is logged and the method falls through to
            // null.
            try {
                return new ColorDrawable(Color.parseColor(backgroundColor));
            } catch (Exception e) {
                DebugUtil.Log.d(TAG, "Invalid background color hex");
            }
        }
        return null;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    /**
     * Only a list of exactly four values is converted, each from dp to pixels in its original
     * order. A list of any other length, or a missing list, gives null.
     */
    public List<Float> getTextPaddingPixels() {
        if (textPaddings != null && textPaddings.size() == 4) {
            List<Float> pixelValues = new ArrayList<>();
            for (float textPadding : textPaddings) {
                pixelValues.add(convertDpToPixel(textPadding, APP_CONTEXT));
            }
            return pixelValues;
        }
        return null;
    }

    public List<ChromeContextRules> getRules() {
        return rules;
    }

    /**
     * Looks up a drawable by resource name in the app's own package. An empty name, an empty
     * package name or an unknown name gives null.
     */
    private Drawable getDrawableFromImage(String drawableFileName) {
        if (!TextUtils.isEmpty(drawableFileName) && !TextUtils.isEmpty(PACKAGE_NAME) && RESOURCES != null) {
            int drawableResId = RESOURCES.getIdentifier(drawableFileName, "drawable", PACKAGE_NAME);
            if (drawableResId != 0) {
                return RESOURCES.getDrawable(drawableResId);
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "Center" or any unknown string falls back to LEFT,
     * as null and empty do.
     */
    private ChromeExtensionSpec.Alignment getHorizontalAlignment(final String alignment) {
        if (TextUtils.isEmpty(alignment)) {
            return ChromeExtensionSpec.Alignment.LEFT;
        }
        switch (alignment) {
            case "left":
                return ChromeExtensionSpec.Alignment.LEFT;
            case "center":
                return ChromeExtensionSpec.Alignment.CENTER;
            case "right":
                return ChromeExtensionSpec.Alignment.RIGHT;
            case "stretch":
                return ChromeExtensionSpec.Alignment.STRETCH;
            default:
                return ChromeExtensionSpec.Alignment.LEFT;
        }
    }

    private static Float convertDpToPixel(@Nonnull final Float dp, @Nonnull final Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by density relative to 160 dpi. For example, 8 dp on a 480 dpi screen gives 8 × 3
        // = 24 px.
        return (dp * (metrics.densityDpi / 160f));
    }
}
