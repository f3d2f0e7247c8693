package com.amazon.mas.client;

import static org.junit.Assert.fail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Delivers a broadcast, as Android would, to a receiver that the manifest declares (and that is
 * enabled) for it: Robolectric's start registers none of the manifest's receivers.
 */
public final class DeclaredReceivers {

    private DeclaredReceivers() {
    }

    public static void deliver(final Context context, final Intent broadcast,
            final Class<? extends BroadcastReceiver> receiver) {
        for (final ResolveInfo declared : context.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            if (receiver.getName().equals(declared.activityInfo.name)) {
                try {
                    receiver.getDeclaredConstructor().newInstance().onReceive(context, broadcast);
                } catch (final ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                return;
            }
        }
        fail(receiver.getName() + " is not declared and enabled for " + broadcast.getAction());
    }
}
