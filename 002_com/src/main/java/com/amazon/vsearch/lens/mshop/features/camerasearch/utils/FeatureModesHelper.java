/*
 * Resolves which camera search modes to offer for the current marketplace, and maps stored
 * positions back to mode ids. The constructor reads the marketplace designator once. It then fills
 * the default mode and the secondary list from the camera search properties, and the legacy list
 * from the legacy feature order, so every getter depends on construction having finished. The
 * position lookups take an index saved elsewhere and fall back to a caller-supplied default when
 * the index is negative or past the end of the list.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils;

import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.lens.mshop.data.FeatureOrderLensLegacy;
import com.amazon.vsearch.lens.mshop.data.camerasearch.CameraSearchProperties;
import com.amazon.vsearch.lens.mshop.data.camerasearch.MarketPlaceModeProperties;
import com.amazon.vsearch.lens.mshop.data.camerasearch.ModesList;
import com.amazon.vsearch.lens.mshop.listeners.LensConfigPropertiesProvider;

import java.util.Collections;
import java.util.List;

public class FeatureModesHelper {
    String defaultMode;
    List<String> secondaryModesList;
    List<String> legacySecondaryModesList;
    public static final String PRODUCT_SEARCH = "product_search";
    public static final String PHOTO_UPLOAD = "apparelhome";
    public static final String BARCODE_SCANNER = "barcode_scanner";
    public static final String STYLESNAP = "stylesnap";
    public static final String SHOP_PHOTO = "shop_photo";
    /**
     * Position value stored for the shop photo primary mode; getPrimaryLensModeId treats any other
     * non-negative position as the camera search mode.
     */
    private final int SHOP_PHOTO_IDENTIFIER = 1001;

    public FeatureModesHelper(final LensConfigPropertiesProvider lensConfigurationPropertiesListener,
                              final String ... metricsSubContext) {
        // The first varargs value selects which feature's properties to load; with no arguments, a
        // null array or an empty one, "camera_search" is used.
        final String requestedFeature = (metricsSubContext != null && metricsSubContext.length >= 1)? metricsSubContext[0] :
                "camera_search";
        final String currentLocaleDesignator = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDesignator();
        initializeModeListAndDefaultMode(lensConfigurationPropertiesListener.getCameraSearchProperties(
                requestedFeature), currentLocaleDesignator);
        initializeLegacyModeList(lensConfigurationPropertiesListener.getFeatureOrderLensLegacy(), currentLocaleDesignator);
    }

    /**
     * Parse the legacy configuration and pick the list of secondary modes for the locale
     */
    private void initializeLegacyModeList(final FeatureOrderLensLegacy featureOrderLensLegacy,
                                          final String currentLocaleDesignator) {
       // A missing legacy configuration yields an empty list, so getLegacyModeId then always
       // returns its default.
       legacySecondaryModesList = (featureOrderLensLegacy == null)? Collections.<String>emptyList() :
               featureOrderLensLegacy.getLegacyFeatureOrderLocaleMap(currentLocaleDesignator);
    }

    private void initializeModeListAndDefaultMode(final CameraSearchProperties cameraSearchProperties,
                                                  final String currentLocaleDesignator) {
        final ModesList modesList = cameraSearchProperties.getModeslist();
        //check if any locale specific configuration is present. If not, choose the default modes bucket
        if (modesList.getSecondaryModesOrderLocaleMap().containsKey(currentLocaleDesignator)) {
            // Both values come from the same locale entry, so a locale bucket replaces the default
            // bucket entirely rather than merging with it.
            defaultMode = ((MarketPlaceModeProperties) modesList.getSecondaryModesOrderLocaleMap().get(
                    currentLocaleDesignator)).getDefaultModeId();
            secondaryModesList = ((MarketPlaceModeProperties) modesList.getSecondaryModesOrderLocaleMap().get(currentLocaleDesignator)).getSecondaryModeIdsList();
        } else {
            defaultMode = modesList.getDefault().getDefaultModeId();
            secondaryModesList = modesList.getDefault().getSecondaryModeIdsList();
        }
        // When the account check fails, one hard-coded mode id is removed from the secondary list,
        // so later position lookups index the shortened list.
        if (!SSOUtil.hasAmazonAccount()) {
            secondaryModesList.remove("amazon_pay");
        }
    }

    public List<String> getSecondaryModesList() {
        return secondaryModesList;
    }

    public String getDefaultMode() {
        return defaultMode;
    }

    public String getSecondaryLensModeId(final int lastPosition, final String defaultModeId) {
        // Example: with three secondary modes, position 2 returns the third id, while 3 or -1
        // returns defaultModeId.
        if (lastPosition >= 0 && secondaryModesList.size() > lastPosition) {
            return secondaryModesList.get(lastPosition);
        }
        return defaultModeId;
    }

    public String getLegacyModeId(final int lastPosition, final String defaultModeId) {
        if (lastPosition >= 0 && legacySecondaryModesList.size() > lastPosition) {
            // A legacy "stylesnap" entry is translated to "shop_photo"; e.g. a list of
            // ["stylesnap", "barcode_scanner"] gives "shop_photo" for 0 and "barcode_scanner" for
            // 1.
            return  legacySecondaryModesList.get(lastPosition).equals(STYLESNAP) ? SHOP_PHOTO : legacySecondaryModesList.get(lastPosition);
        }
        return defaultModeId;
    }

    public boolean isCameraScan(String modeId) {
        // True only for these four ids, which the legacy lookup in LensPreference folds into
        // "camera_search" for the primary tray; modeId must not be null, since equals is called on
        // it.
        return modeId.equals(PRODUCT_SEARCH) || modeId.equals(BARCODE_SCANNER) || modeId.equals(PHOTO_UPLOAD) || modeId.equals("camera_search");
    }

    public String getPrimaryLensModeId(final int lastPrimaryModePosition, final String defaultModeId) {
        // A negative position means nothing was stored; position 1001 maps to "shop_photo", and
        // any other, e.g. 0, maps to "camera_search".
        if (lastPrimaryModePosition < 0) return defaultModeId;
        return lastPrimaryModePosition == SHOP_PHOTO_IDENTIFIER ? SHOP_PHOTO : "camera_search";

    }
}
