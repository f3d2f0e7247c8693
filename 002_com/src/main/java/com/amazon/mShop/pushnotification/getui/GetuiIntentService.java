/*
 * Receives Getui SDK callbacks and acts on them only while PushNotificationManager's current
 * provider is GetuiNotificationProvider; every callback returns at once otherwise. A received
 * client id is passed to PushNotificationManager as the device token. Transmitted message bytes
 * are put into a shared static intent and given to handlePushMessage. All other callbacks only log
 * in debug builds and count a MetricUtil metric under their own counter name.
 */
package com.amazon.mShop.pushnotification.getui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiIntentService extends GTIntentService {
    private static final String TAG = GetuiIntentService.class.getSimpleName();
    private static final boolean DEBUG = DebugSettings.DEBUG_ENABLED;

    /**
     * One Intent is shared by all instances and every message. Each non-null payload replaces the
     * previous "payload" extra before the intent is handed on, and no other extras are ever set
     * here.
     */
    private static Intent myIntent = new Intent();

    /**
     * Every callback calls this gate first, so when another provider is active, Getui events
     * produce neither token updates, message handling nor metrics; in debug builds a warning is
     * logged.
     */
    private boolean isNotificationProviderGetui() {
        if (PushNotificationManager.getInstance().matchNotificationProvider(GetuiNotificationProvider.class)) {
            return true;
        }
        if (DEBUG) {
            Log.w(TAG, "notificationProviderIsNotGetui");
        }
        return false;
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        if (!isNotificationProviderGetui()) return;

        if (DEBUG) {
            Log.d(TAG, "onReceiveServicePid = " + pid);
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:ServicePidReceived", TAG);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        if(!isNotificationProviderGetui()) return ;

        // A null client id leaves the stored device token unchanged, yet the "ClientIdReceived"
        // counter below is still recorded.
        if (clientId != null) {
            if (DEBUG) {
                Log.i(TAG, "clientId = " + clientId);
            }
            PushNotificationManager.getInstance().updateDeviceToken(clientId);
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:ClientIdReceived", TAG);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (!isNotificationProviderGetui()) return ;

        byte[] payload = msg.getPayload();
        if(payload != null) {
            if (DEBUG) {
                Log.i(TAG, "payload = " + payload);
            }
            // putExtra with the same key overwrites the earlier message's bytes, so
            // handlePushMessage sees only the current payload.
            myIntent.putExtra("payload", payload);

            PushNotificationManager.getInstance().handlePushMessage(getApplicationContext(), myIntent);
            MetricUtil.reportCounterMetric("PUSH:GETUI:MessagesReceived", TAG);
        } else {
            if (DEBUG) Log.e(TAG, "The Getui payload received is null.");
            MetricUtil.reportCounterMetric("PUSH:GETUI:MessagesReceived", TAG);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        if (!isNotificationProviderGetui()) return ;

        if (DEBUG) {
            Log.d(TAG, "onReceiveOnlineState: "+(online ? "online" : "offline"));
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:OnlineStateReceived", TAG);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        if (!isNotificationProviderGetui()) return ;

        if (DEBUG) {
            Log.d(TAG, "onReceiveCommandResult: "+gtCmdMessage);
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:CommandResultReceived", TAG);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if (!isNotificationProviderGetui()) return ;

        // The message fields are read only to build the debug log; release builds just record the
        // counter.
        if (DEBUG) {
            String appid = gtNotificationMessage.getAppid();
            String taskid = gtNotificationMessage.getTaskId();
            String messageid = gtNotificationMessage.getMessageId();
            String pkg = gtNotificationMessage.getPkgName();
            String cid = gtNotificationMessage.getClientId();

            Log.d(TAG,"onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\nclientid = " + cid + "\ntitle = " + gtNotificationMessage.getTitle()
                    + "\ncontent = " + gtNotificationMessage.getContent());
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:NotificationArrived", TAG);
    }

    @Override
    public void onReceiveDeviceToken(Context context, String deviceToken) {
        // This token is only logged and counted; the device token for PushNotificationManager
        // comes from onReceiveClientId.
        if (!isNotificationProviderGetui()) return ;

        if (DEBUG) {
            Log.d(TAG, "onReceiveDeviceToken -> " + deviceToken);
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:DeviceTokenReceived", TAG);
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        // No navigation happens in this callback; a click here only records the
        // "NotificationClicked" counter.
        if (!isNotificationProviderGetui()) return ;

        if (DEBUG) {
            String appid = gtNotificationMessage.getAppid();
            String taskid = gtNotificationMessage.getTaskId();
            String messageid = gtNotificationMessage.getMessageId();
            String pkg = gtNotificationMessage.getPkgName();
            String cid = gtNotificationMessage.getClientId();

            Log.d(TAG,"onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                    + "\nclientid = " + cid + "\ntitle = " + gtNotificationMessage.getTitle()
                    + "\ncontent = " + gtNotificationMessage.getContent());
        }
        MetricUtil.reportCounterMetric("PUSH:GETUI:NotificationClicked", TAG);

    }
}
