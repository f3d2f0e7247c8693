package com.amazon.mShop.deeplink.handler.common;

import android.os.Build;

import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.handler.DeepLinkHandler;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;

import java.util.regex.Pattern;

/**
 * Bounces deep links back to the browser when the app runs on a Chromebook, where the app does not
 * take over web links.
 */
public class ChromeBookHandler implements DeepLinkHandler {

    /** Android on Chrome OS names its device with "cheets". */
    private static final Pattern CHROMEBOOK_DEVICE_PATTERN = Pattern.compile(".+_cheets|cheets_.+");

    @Override
    public DeepLinkResult process(final DeepLinkResult result, final DeepLinkTelemetry telemetry) {
        if (Build.DEVICE != null && CHROMEBOOK_DEVICE_PATTERN.matcher(Build.DEVICE).matches()) {
            telemetry.trace(this, "Deep links are not supported on Chromebooks");
            return DeepLinkResult.noDeepLink(result.getDeeplink(), DeepLinkBounceBackReason.CLIENT_DEVICE_NOT_SUPPORTED);
        }
        return result;
    }
}
