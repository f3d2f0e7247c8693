/*
 * Checks the install queue's ordering and states through its static helpers. Requests enqueued in
 * order come back oldest first from dequeueNext, and a request stays next until its state is set
 * to COMPLETE or FAILED. A dequeue by id reads one request without changing that order.
 */
package com.amazon.mas.client.install.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallQueueProviderTest {

    /**
     * Builds an install-package request whose intent carries the package name as an asin extra.
     * The read-back can then be checked for intent extras as well as for plain fields.
     */
    private static InstallRequest request(final String packageName) {
        return new InstallRequest.Builder()
                .withInstallType(InstallRequest.InstallType.INSTALL_PACKAGE)
                .withPackageName(packageName)
                .withIntent(new Intent("install").putExtra("asin", packageName))
                .create();
    }

    @Test
    public void requestsComeBackFirstInFirstOutUntilTheyAreFinished() {
        final Context context = RuntimeEnvironment.getApplication();
        // The ids returned by enqueue identify the rows used later for dequeue by id and for
        // setState.
        final long first = InstallQueueProvider.enqueue(context, request("first.app"));
        final long second = InstallQueueProvider.enqueue(context, request("second.app"));

        // Reading the second request by id first does not make it next, because dequeueNext still
        // hands out the first.
        final InstallRequest read = InstallQueueProvider.dequeue(context, second);
        assertEquals("second.app", read.getPackageName());
        assertEquals(InstallRequest.InstallType.INSTALL_PACKAGE, read.getInstallType());
        // The stored intent keeps its extras, so the asin put in the helper reads back unchanged.
        assertEquals("second.app", read.getIntent().getStringExtra("asin"));

        assertEquals("first.app", InstallQueueProvider.dequeueNext(context).getPackageName());
        // Only after the first request is marked COMPLETE does the second become next.
        InstallQueueProvider.setState(context, first, InstallState.COMPLETE);
        assertEquals("second.app", InstallQueueProvider.dequeueNext(context).getPackageName());
        InstallQueueProvider.setState(context, second, InstallState.FAILED);
        // Once the second request is FAILED nothing is left to hand out, so dequeueNext returns
        // null.
        assertNull(InstallQueueProvider.dequeueNext(context));
    }
}
