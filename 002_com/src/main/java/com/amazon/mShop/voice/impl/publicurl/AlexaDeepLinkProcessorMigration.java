/*
 * Routes one kind of app link to the voice experience. match accepts a request only when it is an
 * app link, its path equals the voice launch path and its context is an Activity. getProcessor
 * then wraps the address in a processor that hands the context to the voice deep-link handler and
 * reports its metrics as "Voice".
 */
package com.amazon.mShop.voice.impl.publicurl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.routingRules.publicurl.AbstractProcessorMigration;
import com.amazon.mShop.voice.VoiceUtils;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Starts the voice experience for app links to the voice launch path
 * ("/ss/mobile/services/voice/start"), opened from a screen.
 */
@Keep
public class AlexaDeepLinkProcessorMigration extends AbstractProcessorMigration {

    private static final String VOICE_LAUNCH_PATH = "/ss/mobile/services/voice/start";

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The path is compared ignoring case, so "/SS/Mobile/Services/Voice/Start" matches too;
        // the query is not looked at here.
        return isAppLink(routingRequest) && VOICE_LAUNCH_PATH.equalsIgnoreCase(routingRequest.getUri().getPath())
                && routingRequest.getContext() instanceof Activity;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new PublicURLProcessor(uri) {
            @Override
            protected void doProcess(final Context context) {
                VoiceUtils.handleVoiceDeepLink(context);
            }

            @Override
            public String getMetricIdentity() {
                return "Voice";
            }
        };
    }
}
