package com.amazon.mShop.android.platform.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A proxy receiver hands each broadcast to the delegate that the second dex holds for it, made once;
 * a receiver whose delegate is missing drops the broadcast instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyBroadcastReceiverTest {
    static final List<String> RECEIVED = new ArrayList<>();
    static int sDelegatesMade;

    /** A receiver that the manifest would declare. */
    public static class AlarmReceiver extends ProxyBroadcastReceiver {
    }

    /** Its delegate in the second dex. */
    public static class AlarmReceiverDelegate extends BroadcastReceiverDelgateBase<AlarmReceiver> {
        public AlarmReceiverDelegate() {
            sDelegatesMade++;
        }

        @Override
        public void onReceive_impl(final Context context, final Intent intent) {
            RECEIVED.add(intent.getAction());
        }
    }

    /** A receiver whose delegate is not there. */
    public static class OrphanReceiver extends ProxyBroadcastReceiver {
    }

    @Test
    public void broadcastsReachTheDelegateOrAreDroppedWhenItIsMissing() {
        final Context context = RuntimeEnvironment.getApplication();
        final AlarmReceiver receiver = new AlarmReceiver();

        receiver.onReceive(context, new Intent("first"));
        receiver.onReceive(context, new Intent("second"));
        new OrphanReceiver().onReceive(context, new Intent("lost"));

        assertEquals(List.of("first", "second"), RECEIVED);
        assertEquals(1, sDelegatesMade);
    }
}
