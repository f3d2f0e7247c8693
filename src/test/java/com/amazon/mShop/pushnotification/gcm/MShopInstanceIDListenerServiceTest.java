/*
 * Checks that the manifest sends the instance-ID intent to MShopInstanceIDListenerService, and
 * that a token refresh on that service leaves exactly one pending job, which targets the
 * registration job service.
 */
package com.amazon.mShop.pushnotification.gcm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopInstanceIDListenerServiceTest {

    @Test
    public void aTokenRefreshSchedulesTheRegistrationJob() {
        final Application app = RuntimeEnvironment.getApplication();
        // The query is limited to this app's package, so another app's service cannot be the first
        // match. An empty result would throw at get(0) before the assertion runs.
        final List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
                new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName()), 0);
        assertEquals(MShopInstanceIDListenerService.class.getName(), listeners.get(0).serviceInfo.name);

        // The service is created and onTokenRefresh is called directly, with no real token event.
        Robolectric.buildService(MShopInstanceIDListenerService.class).create().get().onTokenRefresh();

        final List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // A count of 1 means the refresh scheduled one job and no more.
        assertEquals(1, jobs.size());
        assertEquals(new ComponentName(app, MShopGCMRegistrationOrchestrator.MShopGCMRegistrationJobService.class),
                jobs.get(0).getService());
    }
}
