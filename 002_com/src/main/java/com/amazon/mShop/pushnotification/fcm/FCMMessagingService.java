/*
 * Receives Firebase Cloud Messaging callbacks and forwards them. A message with a non-empty data
 * map is copied into an Intent and passed to the push-received orchestrator, and a new token is
 * passed to the registration orchestrator. Each callback then logs a metric event under this
 * class's simple name, and an empty payload only logs one. The three collaborators are fixed at
 * construction.
 */
package com.amazon.mShop.pushnotification.fcm;

import android.content.Intent;

import com.amazon.mobile.notifications.spear.LoggingUtils;
import com.amazon.mShop.pushnotification.PushReceivedOrchestrator;
import com.amazon.mShop.pushnotification.PushTokenRegistrationOrchestrator;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();

    private final PushReceivedOrchestrator pushListener;
    private final PushTokenRegistrationOrchestrator registrationOrchestrator;
    private final LoggingUtils loggingUtils;

    public FCMMessagingService() {
        this(new PushReceivedOrchestrator(),
                PushTokenRegistrationOrchestrator.getInstance(),
                LoggingUtils.getInstance());
    }

    /**
     * Lets a subclass supply its own collaborators instead of the shared instances that the
     * no-argument constructor picks.
     */
    protected FCMMessagingService(PushReceivedOrchestrator pushListener,
                                  PushTokenRegistrationOrchestrator registrationOrchestrator,
                                  LoggingUtils loggingUtils) {
        this.pushListener = pushListener;
        this.registrationOrchestrator = registrationOrchestrator;
        this.loggingUtils = loggingUtils;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // An empty data map is not forwarded at all; only the "PayloadDataMissing" metric records
        // it.
        if (remoteMessage.getData().size() > 0) {
            // The service itself is the Context handed to the orchestrator.
            pushListener.handlePush(this, createIntentFromRemoteMessage(remoteMessage));
            loggingUtils.logPmetEvent(TAG, "MessageReceived");
        } else {
            loggingUtils.logPmetEvent(TAG, "PayloadDataMissing");
        }
    }

    @Override
    public void onNewToken(String s) {
        // The token is registered before the metric is logged, so a throwing register skips the
        // metric.
        registrationOrchestrator.register(this, s);
        loggingUtils.logPmetEvent(TAG, "onNewToken");
    }

    private Intent createIntentFromRemoteMessage(RemoteMessage remoteMessage) {
        Intent intent = new Intent();

        // Each data entry becomes a String extra under the same key, so the Intent carries the
        // payload as flat key/value pairs.
        for (final Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        return intent;
    }
}
