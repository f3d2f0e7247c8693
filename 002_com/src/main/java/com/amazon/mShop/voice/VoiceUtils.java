package com.amazon.mShop.voice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Utility class to handle voice operations, such as checking if an amznVoice deep link.
 */
public class VoiceUtils {
    private static final String AMAZON_VOICE_LAUNCH_URL_HOST = "www.amazon.com";
    private static final String AMAZON_VOICE_LAUNCH_URL_PATH = "/ss/mobile/services/voice/start";
    private static final String AMAZON_VOICE_LAUNCH_URL_SCHEME = "https";
    private static final String VOICE_FROM_URL_REFMARKER = "vos_from_url";
    private static final String VOICE_FROM_URL_METRICS_SUB_TYPE = "FromURL";

    /**
     * Check if an amznVoice link.
     * @param context any context.
     * @param voiceUrl the voice URL string
     * @return return true if it is a valid amznVoice link and startVoice called.
     */
    public final static boolean handleAmznVoiceLink(final Context context, final String voiceUrl) {
        boolean result = false;
        // An empty URL or an unavailable launcher returns false without parsing.
        if (TextUtils.isEmpty(voiceUrl) || !VoiceLauncher.isAvailable()) {
            return result;
        }

        Uri uri;
        try {
            uri = Uri.parse(voiceUrl);
        } catch (Exception e) {
            return result;
        }

        if (uri != null && context instanceof Activity &&
                AMAZON_VOICE_LAUNCH_URL_SCHEME.equalsIgnoreCase(uri.getScheme()) &&
                AMAZON_VOICE_LAUNCH_URL_HOST.equalsIgnoreCase(uri.getHost()) &&
                AMAZON_VOICE_LAUNCH_URL_PATH.equalsIgnoreCase(uri.getPath())) {
            VoiceIngressHelper.startVoice((Activity) context, false, "GatewayMShop",
                    VOICE_FROM_URL_METRICS_SUB_TYPE, VOICE_FROM_URL_REFMARKER);
            result = true;
        }

        return result;
    }

    /**
     * No URL check is done here, and a context that is not an Activity throws ClassCastException.
     */
    public static void handleVoiceDeepLink(final Context context) {
        VoiceLauncher.startVoiceExperience((Activity) context, false, "GatewayMShop",
                VOICE_FROM_URL_METRICS_SUB_TYPE, VOICE_FROM_URL_REFMARKER);
    }
}
