package com.amazon.mShop.appStart;

import android.util.Log;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.staged.appStart.exception.StagedTaskExceptionHandler;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNSPrefetchTask resolves the configured domain names to IP addresses at app start.
 * Domains starting with 'www.amazon.' are main domains; all other domains are not.
 * The domains are read from the dns_prefetch_domain array resource.
 */
public class DNSPrefetchTask extends StagedTask {

    private static final String TAG = "DNSPrefetchTask";

    /**
     * With the default C, or any treatment other than T2, T3 or T4, apply walks the list but
     * resolves nothing.
     */
    private String mTreatment = "C";


    public DNSPrefetchTask() {
        super();
    }

    public DNSPrefetchTask(String treatment) {
        super();
        mTreatment = treatment;
    }

    @Override
    protected String getTaskID() {
        return "DNSPrefetch";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    /**
     * The first UnknownHostException that is rethrown ends the loop, so the domains after it in
     * the list are not resolved in that run.
     */
    @Override
    protected void apply(StagedTaskContext context) throws UnknownHostException {
        for (String hostName : getDomainList()) {
            try {
                if ("T2".equals(mTreatment)) {
                    /**
                     * Resolve all domains
                     */
                    InetAddress.getAllByName(hostName);
                    Log.d(TAG, "resolved domain succeed: " + hostName);
                } else if ("T3".equals(mTreatment)) {
                    /**
                     * Only resolve main domains
                     */
                    if (isMainDomain(hostName)) {
                        InetAddress.getAllByName(hostName);
                        Log.d(TAG, "resolved domain succeed: " + hostName);
                    }
                } else if ("T4".equals(mTreatment)) {
                    /**
                     * Only resolve non-main domains
                     */
                    if (!isMainDomain(hostName)) {
                        InetAddress.getAllByName(hostName);
                        Log.d(TAG, "resolved domain succeed: " + hostName);
                    }
                }
            } catch (UnknownHostException e) {
                Log.d(TAG, "resolve domain failed: " + hostName);
                // isInDebugMode always returns false here, so every failure is rethrown.
                if (!isInDebugMode()) {
                    //do not throw exception for debug build
                    //so resolve failed will be eaten silently by the exception handler
                    throw e;
                }
            }
        }
    }

    String[] getDomainList() {
        MarketplaceResources mps = ShopKitProvider.getService(MarketplaceResources.class);
        String[] domainRawList = mps.getStringArray("com.amazon.mShop.android:array/dns_prefetch_domain");
        return domainRawList;
    }

    boolean isInDebugMode() {
        return false;
    }

    static boolean isMainDomain(String domain) {
        return domain.startsWith("www.amazon.");
    }

    /**
     * Lookup failures are dropped. Every other Throwable goes to CrashDetectionHelper, but no
     * report is made while getInstance returns null.
     */
    public static class DNSPrefetchTaskExceptionHandler implements StagedTaskExceptionHandler {
        @Override
        public void handle(Throwable t, String taskID, StagedTask task, StagedTaskContext context,
                           StartupLatencyLogger logger) {
            //do not send dns resolve exception to CrashDetection
            if (!(t instanceof UnknownHostException))  {
                if (CrashDetectionHelper.getInstance() != null) {
                    CrashDetectionHelper.getInstance().caughtException(t);
                }
            }
        }
    }
}
