/*
 * Starts the application and confirms the manifest resolves the GCM receive action in this package
 * to MShopGCMBroadcastReceiver first. It then calls the receiver directly with registration and
 * receive intents and checks the scheduler. A registration followed by a push leaves two pending
 * jobs, a push alone schedules the listener job with its fields in transient extras, and a
 * registration alone schedules the registration job.
 */
package com.amazon.mShop.pushnotification.gcm;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The manifest's GCM receiver, while the phone's push provider is in use, hands a push with its fields to the
 * push listener job and a registration broadcast to the registration job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class MShopGCMBroadcastReceiverStartTest {

    @Test
    public void aPushAndARegistrationReachTheirJobs() {
        final Context context = FirstScreen.start();
        final Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("template", "singleAsin");
        // The query uses a copy with the package set, leaving push itself unchanged for the
        // receiver calls below.
        final List<ResolveInfo> receivers = context.getPackageManager()
                .queryBroadcastReceivers(new Intent(push).setPackage(context.getPackageName()), 0);
        assertEquals(MShopGCMBroadcastReceiver.class.getName(), receivers.get(0).activityInfo.name);
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Cleared so the count and the index 0 reads see only jobs from these receiver calls.
        scheduler.cancelAll();

        // A push that comes while the registration job waits leaves that job pending.
        new MShopGCMBroadcastReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.REGISTRATION"));
        new MShopGCMBroadcastReceiver().onReceive(context, new Intent(push));
        // Two jobs means the listener job and the registration job have different ids; with the
        // same id the push would have replaced the waiting registration.
        assertEquals(2, scheduler.getAllPendingJobs().size());
        scheduler.cancelAll();

        new MShopGCMBroadcastReceiver().onReceive(context, push);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(MShopGCMListenerOrchestrator.MShopGCMListenerJobService.class.getName(),
                job.getService().getClassName());
        // The extra put on the push intent arrives in the job's transient extras.
        assertEquals("singleAsin", job.getTransientExtras().getString("template"));

        scheduler.cancelAll();
        // After clearing, a registration broadcast alone must still schedule its own job.
        new MShopGCMBroadcastReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.REGISTRATION"));
        job = scheduler.getAllPendingJobs().get(0);
        assertEquals(MShopGCMRegistrationOrchestrator.MShopGCMRegistrationJobService.class.getName(),
                job.getService().getClassName());
    }
}
