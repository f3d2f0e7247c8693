/*
 * Runs the scheduled backup renewal. It fetches the remote cert on a background thread and hands
 * it to the MSA SDK with MdidSdkHelper.InitCert. The cert is cached only if the SDK accepts it,
 * and the job then finishes without being rescheduled.
 */
package com.amazon.mshop.msa.backuprenewal;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.mshop.msa.OaidManager;
import com.bun.miitmdid.core.MdidSdkHelper;

public class BackupRenewService extends JobService {
    private static final String TAG = BackupRenewService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Context androidContext = getApplicationContext();
        DebugUtil.Log.d(TAG, "MSA backup renew cert starts");
        // JobService callbacks run on the main thread, so the network fetch is moved to its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String remoteCert = OaidManager.getRemoteCert();
                // The cache is updated only when a cert was fetched and InitCert accepted it; a
                // null cert skips InitCert entirely.
                if (remoteCert != null && MdidSdkHelper.InitCert(androidContext, remoteCert)) {
                    OaidManager.updateCertCache(androidContext, remoteCert);
                    DebugUtil.Log.d(TAG,"Backup cert renew succeed");
                } else {
                    DebugUtil.Log.e(TAG,"Backup cert renew failed");
                }
                // Either way the job is done; its wakelock is released.
                jobFinished(jobParameters, false);
            }
        }).start();
        // True tells the system the job is still in progress, until the thread calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means that if the system stops the job early, it is not rescheduled.
        return false;
    }
}
