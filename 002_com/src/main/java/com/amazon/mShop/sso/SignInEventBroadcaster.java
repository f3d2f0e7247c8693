package com.amazon.mShop.sso;

import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.platform.Platform;

/**
 * Tells the app's own components how sign-ins go, as broadcasts limited to this app that carry the sign-in's
 * source.
 */
public final class SignInEventBroadcaster {

    public static final String ACTION_SIGN_IN_INITIATED = "com.amazon.mShop.sso.SIGN_IN_INITIATED";
    public static final String ACTION_SIGN_IN_COMPLETED = "com.amazon.mShop.sso.SIGN_IN_COMPLETED";
    public static final String ACTION_SIGN_IN_CANCELLED = "com.amazon.mShop.sso.SIGN_IN_CANCELLED";
    public static final String ACTION_SIGN_IN_FAILED = "com.amazon.mShop.sso.SIGN_IN_FAILED";
    /**
     * Holds the SSOSource constant's name, such as "WEBVIEW".
     */
    public static final String EXTRA_SOURCE = "ssoSource";
    public static final String EXTRA_METRIC_NAME = "metricName";

    /**
     * Created once, when the class loads.
     */
    private static final SignInEventBroadcaster INSTANCE = new SignInEventBroadcaster();

    private SignInEventBroadcaster() {
    }

    public static SignInEventBroadcaster getInstance() {
        return INSTANCE;
    }

    public void notifySignInInitiated(final SSOSource source) {
        send(new Intent(ACTION_SIGN_IN_INITIATED), source);
    }

    public void notifySignInSuccessfullyCompleted(final SSOSource source) {
        send(new Intent(ACTION_SIGN_IN_COMPLETED), source);
    }

    public void notifySignInCancelled(final SSOSource source) {
        send(new Intent(ACTION_SIGN_IN_CANCELLED), source);
    }

    /**
     * @param metricName names the failure
     */
    public void notifySignInFailed(final String metricName, final SSOSource source) {
        // Only failures carry EXTRA_METRIC_NAME in addition to the source.
        send(new Intent(ACTION_SIGN_IN_FAILED).putExtra(EXTRA_METRIC_NAME, metricName), source);
    }

    /**
     * Tags every sign-in event with its source, limits it to this app and broadcasts it through
     * the application context.
     */
    private static void send(final Intent intent, final SSOSource source) {
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        // source must not be null, because name() on null throws a NullPointerException before
        // anything is sent.
        intent.putExtra(EXTRA_SOURCE, source.name());
        // Naming the package limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
