package com.amazon.mShop.appCX.bottomsheet;

import android.view.animation.Interpolator;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetHeight;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXModalBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXPersistentBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.config.AppCXStandardBottomSheetConfig;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearchssnap.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the bottom sheet's controllers, and the reading of a bottom sheet request
 * (from the web page's "present" call) into its configuration and content.
 */
public final class AppCXBottomSheetUtil {

    private AppCXBottomSheetUtil() {
    }

    /**
     * The "ease out quart" curve, 1 - (1 - t)^4: fast at the start, slowing gently to the end.
     */
    public static Interpolator getEaseOutQuartInterpolator() {
        return input -> {
            final float remaining = 1f - input;
            return 1f - remaining * remaining * remaining * remaining;
        };
    }

    /**
     * Reads the sheet's settings ("header", "extendable", "defaultHeight" and, for standard
     * sheets, "bottomTabVisible") into a builder of the given type. "defaultHeight" is a number
     * of dp, a percent of the screen such as "50%", or a layout constant such as "WRAP_CONTENT".
     *
     * @throws IllegalArgumentException if a setting has the wrong type
     */
    public static AppCXBottomSheetConfig.Builder<?> parseArgsToConfig(
            @NonNull final AppCXBottomSheetConfig.Type type, @NonNull final JSONObject args) {
        final AppCXBottomSheetConfig.Builder<?> builder;
        switch (type) {
            case MODAL:
                builder = new AppCXModalBottomSheetConfig.Builder();
                break;
            case PERSISTENT:
                builder = new AppCXPersistentBottomSheetConfig.Builder();
                break;
            default:
                builder = new AppCXStandardBottomSheetConfig.Builder();
                break;
        }
        try {
            if (args.has("header")) {
                builder.setTitle(args.getString("header"));
            }
            if (args.has("extendable")) {
                builder.setExtendable(args.getBoolean("extendable"));
            }
            if (args.has("defaultHeight")) {
                builder.setDefaultHeight(parseHeight(args.get("defaultHeight")));
            }
            if (args.has("bottomTabVisible") && builder instanceof AppCXStandardBottomSheetConfig.Builder) {
                ((AppCXStandardBottomSheetConfig.Builder) builder).setBottomTabVisible(args.getBoolean("bottomTabVisible"));
            }
        } catch (final JSONException e) {
            throw new IllegalArgumentException("Invalid bottom sheet settings", e);
        }
        return builder;
    }

    private static AppCXBottomSheetHeight parseHeight(final Object height) {
        if (height instanceof Number) {
            return AppCXBottomSheetHeight.fromAbsolute(((Number) height).doubleValue());
        }
        final String value = String.valueOf(height).trim();
        if (value.endsWith("%")) {
            try {
                return AppCXBottomSheetHeight.fromPercent(Double.parseDouble(value.substring(0, value.length() - 1)));
            } catch (final NumberFormatException e) {
                throw new IllegalArgumentException("Invalid default height", e);
            }
        }
        // valueOf throws IllegalArgumentException for an unknown constant.
        return AppCXBottomSheetHeight.fromLayoutConstant(AppCXBottomSheetHeight.LayoutConstant.valueOf(value));
    }

    /**
     * The sheet's content: a web page ("url") or an SSNAP feature ("ssnap": featureName,
     * launchPoint and optional props). A URL wins when both are given.
     *
     * @throws IllegalArgumentException if neither is given, or the URL or feature is invalid
     */
    public static FragmentGenerator getFragmentGenerator(@NonNull final JSONObject args) {
        final String url = args.optString("url", null);
        if (url != null) {
            if (!URLUtil.isValidUrl(url)) {
                throw new IllegalArgumentException("Invalid URL");
            }
            return new MShopWebFragmentGenerator(NavigationParameters.get(url));
        }
        final JSONObject ssnap = args.optJSONObject("ssnap");
        if (ssnap == null) {
            throw new IllegalArgumentException("No content provided");
        }
        try {
            final JSONObject props = ssnap.optJSONObject("props");
            final FeatureLaunchParameters parameters = new FeatureLaunchParameters.Builder()
                    .featureName(ssnap.getString("featureName"))
                    .launchPoint(ssnap.getString("launchPoint"))
                    .launchOptions(props == null ? null : JSONUtil.toBundle(props))
                    .build();
            return ShopKitProvider.getService(SsnapService.class).getLaunchManager().fragmentGeneratorForFeature(parameters);
        } catch (final JSONException e) {
            throw new IllegalArgumentException("Invalid SSNAP content", e);
        }
    }
}
