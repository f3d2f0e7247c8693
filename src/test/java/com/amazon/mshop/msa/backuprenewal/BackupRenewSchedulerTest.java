/*
 * Checks backup renewal. Scheduling the same key twice must leave one pending job that runs
 * BackupRenewService, has the key's hash as its id and needs any network. A started renewal job
 * must report itself finished without further calls.
 */
package com.amazon.mshop.msa.backuprenewal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupRenewSchedulerTest {

    @Test
    public void renewalRunsAsTheBackupRenewJobOnceAKey() {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(BackupRenewScheduler.schedule("msa_cert", app));
        // The second call also returns true but adds no job, because the system scheduler replaces
        // a pending job that has the same id.
        assertTrue(BackupRenewScheduler.schedule("msa_cert", app));

        final List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(BackupRenewService.class.getName(), jobs.get(0).getService().getClassName());
        // The job id is the key's hashCode, so two keys with equal hash codes would map to one
        // job.
        assertEquals("msa_cert".hashCode(), jobs.get(0).getId());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, jobs.get(0).getNetworkType());
    }

    @Test
    public void aRenewJobTellsTheSystemWhenItHasFinished() throws InterruptedException {
        // Creates the service through its lifecycle, so it can be started like a real job.
        final BackupRenewService service = Robolectric.setupService(BackupRenewService.class);
        // A true return means the work goes on after onStartJob returns. The job parameters here
        // are null.
        assertTrue(service.onStartJob(null));
        final ShadowJobService job = Shadow.extract(service);
        // Waits at most 500 × 10 ms, that is 5 seconds, for the background work to call
        // jobFinished.
        for (int i = 0; i < 500 && !job.getIsJobFinished(); i++) {
            Thread.sleep(10);
        }
        assertTrue(job.getIsJobFinished());
    }
}
