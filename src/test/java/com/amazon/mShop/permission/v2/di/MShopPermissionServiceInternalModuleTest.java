/*
 * Checks, under Robolectric with a plain Application, that the module's generated recorder factory
 * yields a non-null NexusEventRecorder, and that it is the very instance NexusEventRecorder.get
 * returns for a config built from the context and the permission events producer id string
 * resource.
 */
package com.amazon.mShop.permission.v2.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.amazon.client.metrics.nexus.NexusEventRecorder;
import com.amazon.client.metrics.nexus.RecorderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The permission service's component hands out the nexus recorder of the permission events' producer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopPermissionServiceInternalModuleTest {
    @Test
    public void recorderIsTheOneOfThePermissionEventsProducer() {
        final Context context = RuntimeEnvironment.getApplication();
        // The lambda is the context provider the factory takes, and get() then asks the factory
        // for the recorder built from that context.
        final NexusEventRecorder recorder = MShopPermissionServiceInternalModule_ProvidesRecorderConfigFactory
                .create(new MShopPermissionServiceInternalModule(), () -> context).get();

        assertNotNull(recorder);
        // Identity is checked, not equality: the factory's recorder must be the same object that
        // NexusEventRecorder.get hands out for a config with the same context and producer id.
        assertSame(recorder, NexusEventRecorder.get(RecorderConfig.newBuilder(context,
                context.getString(com.amazon.mShop.permission.R.string.nexus_permission_events_producer_id)).build()));
    }
}
