/*
 * Starts the app and runs only EventCenterRegisterTask's start handler from the second-thread
 * listener list. It then registers a receiver on the EventCenter service and sends a local
 * broadcast shaped like a web page event. Once the main looper is idled, the receiver must have
 * seen the broadcast's type as an event name: "cartChanged" here.
 */
package com.amazon.mShop.startup;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app start listener registers the web pages' event translator, so a page's event reaches the
 * event center's other receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class EventCenterRegisterTaskStartTest {

    @Test
    public void aWebPageEventReachesTheOtherReceivers() throws Exception {
        final Application application = FirstScreen.start();
        // As the start's second thread runs it (AppStartListenersGroup2RunTask).
        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) RegistryFactory.getRegistry()
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        for (AppStartListener listener : initializer.getListenersForRunningOnThreadTwo()) {
            // Only this handler is run; the other listeners in the list are skipped.
            if (listener instanceof EventCenterRegisterTask.AppStartHandler) {
                listener.onAppStarting(application);
            }
        }
        final List<String> received = new ArrayList<>();
        // The receiver records only event names, which is all the assertion needs.
        ShopKitProvider.getService(EventCenter.class).register(event -> received.add(event.getEventName()));

        // The type extra becomes the event name checked below; the detail extra carries JSON text.
        LocalBroadcastManager.getInstance(application).sendBroadcast(
                new Intent(AmazonMASHNotificationReceiver.MASH_EVENT_ACTION)
                        .putExtra(AmazonMASHNotificationReceiver.EXTRA_TYPE, "cartChanged")
                        .putExtra(AmazonMASHNotificationReceiver.EXTRA_DETAIL, "{\"count\":2}"));
        // LocalBroadcastManager delivers on the main looper, so idling it runs the translator and
        // the receiver before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The start's own second thread may have registered a translator too.
        assertTrue(received.contains("cartChanged"));
    }
}
