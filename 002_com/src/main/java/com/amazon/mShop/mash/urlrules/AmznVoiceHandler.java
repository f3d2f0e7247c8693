/*
 * Claims user or redirect navigations on the listed hosts whose query has searchtype=voice. It
 * starts the voice experience when a voice launcher is available and the request context is an
 * Activity. The URL's ref parameter is passed through as the ref marker. The start is posted to
 * the UI thread, and true is returned once it is scheduled. In every other case handle returns
 * false.
 */
package com.amazon.mShop.mash.urlrules;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;

/**
 * Handles navigation to voice page intent via URL.
 */
@Keep
public class AmznVoiceHandler extends AbstractHandlerMigrationRoutingRule {
    /**
     * Query parameter whose value is forwarded to startVoiceExperience as the ref marker.
     */
    static final String REF_MARKER_KEY = "ref";
    static final String VOICE_FROM_URL_METRICS_SUB_TYPE = "FromURL";
    /**
     * Query condition for the matcher: the URL must carry searchtype=voice.
     */
    private static Map<String,String> PARAMS = ImmutableMap.of("searchtype", "voice");

    private static final EnumSet MATCH_NAVIGATION_TYPESET =
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
                    .setQueryParameters(PARAMS)
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    @Deprecated
    @Override
    public boolean handle(NavigationRequest request) {
        if (request == null) {
            return false;
        }
        Uri uri = request.getUri();
        // With no uri the marker is "". A uri without a ref parameter gives null from
        // getQueryParameter, and that null is passed on.
        String reFMarkerStr = uri != null ? uri.getQueryParameter(REF_MARKER_KEY) : "";
        Context context = request.getContext();
        final VoiceAssistantService voiceAssistantService = ShopKitProvider.getService(VoiceAssistantService.class);

        // Both conditions are needed because startVoiceExperience takes an Activity. If either
        // fails, the navigation is not claimed.
        if (voiceAssistantService.isVoiceLauncherAvailable() &&
                context instanceof Activity) {
            final Activity activity = (Activity)context;
            // Copied into a final local so the anonymous Runnable can capture it.
            final String refMarker = reFMarkerStr;
            AndroidPlatform.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes the temporary blank view from an AmazonActivity before voice starts.
                    // Other Activity types skip this step.
                    if (activity instanceof AmazonActivity) {
                        ((AmazonActivity) activity).removeTemporaryBlankView();
                    }
                    voiceAssistantService.startVoiceExperience(activity, false, "VoiceUrlIntercept",
                            VOICE_FROM_URL_METRICS_SUB_TYPE, refMarker);
                }
            });
            // Returned as soon as the Runnable is posted, before the voice experience has actually
            // started.
            return true;
        }

        return false;
    }


    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
