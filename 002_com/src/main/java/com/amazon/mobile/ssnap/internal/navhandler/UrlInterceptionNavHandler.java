package com.amazon.mobile.ssnap.internal.navhandler;

import android.net.Uri;

import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.util.Log;
import com.google.common.base.Objects;

import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Hands a feature the links that match its pattern, a regular expression over the whole link.
 * In a feature profile: {@code {"type": "urlInterception", "pattern": "...", "launchView": "MODAL"}},
 * the launch view being optional.
 */
public final class UrlInterceptionNavHandler {
    private static final String TAG = UrlInterceptionNavHandler.class.getSimpleName();
    static final String JSON_KEY_PATTERN = "pattern";
    static final String JSON_KEY_LAUNCH_VIEW = "launchView";

    private final Pattern mPattern;
    @Nullable
    private final SsnapConstants.LaunchView mLaunchView;

    UrlInterceptionNavHandler(Pattern pattern, @Nullable SsnapConstants.LaunchView launchView) {
        mPattern = pattern;
        mLaunchView = launchView;
    }

    /**
     * @return the handler described, or null when its pattern or launch view is wrong (a bad
     * pattern throws PatternSyntaxException, an IllegalArgumentException).
     */
    @Nullable
    public static UrlInterceptionNavHandler fromJson(JSONObject navHandlerJson) {
        final String pattern = navHandlerJson.optString(JSON_KEY_PATTERN, "");
        final String launchView = navHandlerJson.optString(JSON_KEY_LAUNCH_VIEW, "");
        try {
            return new UrlInterceptionNavHandler(Pattern.compile(pattern),
                    launchView.isEmpty() ? null : SsnapConstants.LaunchView.valueOf(launchView));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid URL interception handler: " + navHandlerJson, e);
            return null;
        }
    }

    public boolean canHandle(Uri uri) {
        return uri != null && !mPattern.pattern().isEmpty() && mPattern.matcher(uri.toString()).matches();
    }

    /**
     * @return how the feature is shown for the links it handles, or null for its default.
     */
    @Nullable
    public SsnapConstants.LaunchView getLaunchView() {
        return mLaunchView;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mPattern.pattern(), mLaunchView);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UrlInterceptionNavHandler)) {
            return false;
        }
        final UrlInterceptionNavHandler that = (UrlInterceptionNavHandler) other;
        return mPattern.pattern().equals(that.mPattern.pattern()) && mLaunchView == that.mLaunchView;
    }
}
