/*
 * Starts the whole application under a zh-rCN device configuration and then follows one push
 * through three hand-offs. First the PushNotificationManager singleton builds push information
 * from a client id. Next, GetuiMsgReceiver forwards a broadcast to the intent service. Last, the
 * service logs the message it receives. The receiver and the service run one after the other
 * against the same application, and the final check reads the shared Robolectric log.
 */
package com.amazon.mShop.pushnotification.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.KiangService.PushInformation;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.push.registration.PushNotificationManager;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * On a device set to Chinese (China), the program starts in the China marketplace, whose push provider is Getui:
 * its client id is the push token that registration sends, its broadcasts reach its intent service, and the
 * messages that the service receives go to the push manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class, qualifiers = "zh-rCN")
public class GetuiNotificationProviderStartTest {

    @Test
    public void theChinaMarketplacePushesThroughGetui() {
        final Application application = RuntimeEnvironment.getApplication();
        final PushNotificationManager manager = PushNotificationManager.getInstance();
        // The China locale has to make the singleton pick Getui before any push information is
        // built.
        assertTrue(manager.matchNotificationProvider(GetuiNotificationProvider.class));
        final PushInformation information = manager.getNewPushInformation("client-1");
        assertEquals("client-1", information.getSecret());
        assertEquals("GETUI", information.getProvider());
        // A null client id gives null, not information with an empty secret.
        assertNull("Getui has given no client id yet", manager.getNewPushInformation(null));

        // The receiver is called directly. Its extras travel with the forwarded intent, as the
        // task id t-1 shows.
        new GetuiMsgReceiver().onReceive(application, new Intent("getui.message").putExtra("taskid", "t-1"));
        // The test expects the next started service recorded on the application to be the Getui
        // intent service.
        final Intent forwarded = shadowOf(application).getNextStartedService();
        assertEquals(GetuiIntentService.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("t-1", forwarded.getStringExtra("taskid"));

        // setupService creates the service, so onReceiveMessageData runs on a created service.
        final GetuiIntentService service = Robolectric.setupService(GetuiIntentService.class);
        // An empty JSON object is enough to reach the log line. The assertion checks only the log
        // tag and the event text, not any further handling.
        service.onReceiveMessageData(application, new GTTransmitMessage("{}".getBytes(StandardCharsets.UTF_8)));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.contains("TorriFenGetuiLib/GetuiIntentService") && log.msg.contains("PUSH:GETUI:MessagesReceived")));
    }
}
