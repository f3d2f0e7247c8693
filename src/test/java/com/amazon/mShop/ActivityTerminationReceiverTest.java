/*
 * Checks that sendTerminationBroadcast sends one broadcast that is limited to the application's
 * own package and whose action the receiver's filter matches. onReceive must finish the activity
 * when handed it as context, and leave it running when handed the application.
 */
package com.amazon.mShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityTerminationReceiverTest {

    @Test
    public void terminationBroadcastFinishesTheActivityThatRegistered() {
        final Application application = RuntimeEnvironment.getApplication();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityTerminationReceiver.sendTerminationBroadcast(application);

        // Robolectric records sent broadcasts without delivering them here, so onReceive is called
        // by hand below.
        final List<Intent> sent = shadowOf(application).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertTrue(ActivityTerminationReceiver.INTENT_FILTER.matchAction(sent.get(0).getAction()));
        // The package set on the intent keeps the broadcast within this application.
        assertEquals(application.getPackageName(), sent.get(0).getPackage());
        // Android hands a receiver the context that registered it: here the activity.
        final ActivityTerminationReceiver receiver = new ActivityTerminationReceiver();
        // With the application as context, no activity is finished.
        receiver.onReceive(application, sent.get(0));
        assertFalse(activity.isFinishing());
        receiver.onReceive(activity, sent.get(0));
        assertTrue(activity.isFinishing());
    }
}
