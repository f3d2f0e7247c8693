/*
 * Exercises the Nexus event upload path under Robolectric. Creating a recorder for a producer
 * schedules a JobScheduler job whose id is the hash of the producer id. Running that job through
 * UploadJobService starts EventUploadService for the same producer. With no upload endpoint
 * configured, the upload keeps the recorded file. A third test reopens a FileRing by name and
 * checks that later writes append to the bytes already on disk.
 */
package com.amazon.client.metrics.nexus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NexusUploadTest {

    /**
     * Runs the work queued on every looper other than the main one, so recording and uploading
     * have finished before anything is checked.
     */
    private static void idleWorkers() {
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** Creates the producer's recorder, which schedules its upload job, and runs that job. */
    private static Intent runUploadJob(final Application app, final String producerId, final boolean recordEvent)
            throws Exception {
        // Getting the recorder is what schedules the upload job that is looked up below.
        final NexusEventRecorder recorder = NexusEventRecorder.get(RecorderConfig.newBuilder(app, producerId).build());
        if (recordEvent) {
            // The workers are idled after recording so the event is written before the job runs.
            recorder.record(recorder.getBasicNexusEvent("schema.1", producerId), MetadataType.ANONYMOUS);
            idleWorkers();
        }
        final JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(producerId.hashCode());
        assertEquals(UploadJobService.class.getName(), job.getService().getClassName());

        final UploadJobService service = Robolectric.buildService(UploadJobService.class).create().get();
        // Hands the scheduled job's id and extras to the service; the remaining arguments stay
        // null, false or zero.
        final JobParameters parameters = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // By JobService convention, returning false means no work is left running, and the shadow
        // confirms the job was already marked finished.
        assertEquals(false, service.onStartJob(parameters));
        assertTrue(shadowOf(service).getIsJobFinished());
        // The service started by the job is returned so callers can inspect it or run it.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theRecordersUploadJobStartsTheUploadOfItsProducersEvents() throws Exception {
        final Intent upload = runUploadJob(RuntimeEnvironment.getApplication(), "producer.job", false);

        assertEquals(EventUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(EventUploadService.ACTION_UPLOAD_EVENTS, upload.getAction());
        assertEquals("producer.job", upload.getStringExtra(EventUploadService.EXTRA_PRODUCER_ID));
    }

    @Test
    public void recordedEventsStayOnTheDeviceWhileNoUploadEndpointIsConfigured() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent upload = runUploadJob(app, "producer.upload", true);

        // Runs the upload service with the intent the job started, then idles the workers so the
        // upload attempt completes and writes its log.
        Robolectric.buildService(EventUploadService.class, upload).create().startCommand(0, 1);
        idleWorkers();

        // The one file of events is kept for the next upload: only uploaded files are deleted.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log ->
                log.msg.startsWith("Successfully uploaded 0/1 files")));
    }

    @Test
    public void aRingOpenedAgainAfterARestartKeepsTheEventsWrittenBefore() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The first instance writes and closes before a second one is created on the same name, as
        // would happen across a restart.
        new FileRing(app, null, "ring.restart").openForWriting().write("{\"events\":[1".getBytes("UTF-8")).close();

        final FileRing reopened = new FileRing(app, null, "ring.restart");
        reopened.openForWriting().write(",2".getBytes("UTF-8")).close();

        assertEquals("{\"events\":[1,2",
                new String(Files.readAllBytes(reopened.getCurrentFile().toPath()), "UTF-8"));
        // 14 is the 12 bytes of {"events":[1 plus the 2 bytes of ",2", so the size in the reopened
        // ring's state covers both writes.
        assertEquals(14, reopened.getState().mRingSizeCompressed);
    }
}
