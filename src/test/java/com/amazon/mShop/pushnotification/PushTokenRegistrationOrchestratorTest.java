/*
 * Checks that the manifest declares the orchestrator's job service with the BIND_JOB_SERVICE
 * permission. It also checks that registering a token schedules exactly one pending job for that
 * service, whose persistable extras carry the token under fcm_token.
 */
package com.amazon.mShop.pushnotification;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenRegistrationOrchestratorTest {

    @Test
    public void aNewTokenIsHandedToTheDeclaredJobServiceForRegistration() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ComponentName jobService = new ComponentName(app,
                PushTokenRegistrationOrchestrator.PushTokenRegistrationJobService.class);
        // Android's job scheduler rejects jobs for a service not guarded by this permission, so
        // this check pins the manifest entry that scheduling depends on.
        assertEquals("android.permission.BIND_JOB_SERVICE",
                app.getPackageManager().getServiceInfo(jobService, PackageManager.GET_META_DATA).permission);

        PushTokenRegistrationOrchestrator.getInstance().register(app, "token-1");

        final List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one job is expected for one register call, so a second scheduled job would fail
        // here.
        assertEquals(1, jobs.size());
        assertEquals(jobService, jobs.get(0).getService());
        // The token is read from getExtras, the persistable extras, so it is kept with the job
        // rather than only in memory.
        assertEquals("token-1", jobs.get(0).getExtras().getString("fcm_token"));
    }
}
