/*
 * Asks the Play Store licensing service, over a bound service connection, to check this app's
 * licence with a caller-supplied nonce. It waits about one second for the answer and returns the
 * signed data and signature as a JSON string. getLVLResult binds the service when none is held,
 * and then the check is issued from onServiceConnected; otherwise it calls checkLicense directly.
 * The result listener fills the public fields that getLVLResult polls, and every failure path sets
 * mExecuted so the wait ends early.
 */
package com.amazon.mShop.metrics.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.amazon.mShop.metrics.listeners.helpers.MetricHelper;
import com.amazon.mShop.util.DebugUtil;
import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.google.gson.JsonObject;

/**
 * This service class encapsulates the logic for fetching from the LVL server. It handles errors and
 * logs its behavior
 */
public class MShopLicencingService implements ServiceConnection {

    private static final String TAG = MShopLicencingService.class.getSimpleName();
    /**
     * Passed unchanged to each checkLicense call, whichever path issues it.
     */
    private final long mNonce;
    private final String mPackageName;
    private final Context mAppContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while null, getLVLResult
     * takes the binding branch.
     */
    private ILicensingService mLicensingService;

    /**
     * Start as empty strings, so a timeout or failure returns empty values in the JSON.
     */
    public String mSingedData = "";
    public String mSignature = "";
    /**
     * Set true by a result or by any failure, and never reset, so a later getLVLResult call on the
     * same instance skips the wait.
     */
    public boolean mExecuted = false;

    /**
     * @param nonce A random number needed for checkLicense call
     * @param appContext application context
     */
    public MShopLicencingService(final long nonce, Context appContext) {
        mNonce = nonce;
        mAppContext = appContext;
        mPackageName = mAppContext.getPackageName();
    }

    /**
     * Synchronously fetches from the LVL server. It waits for 1 sec before giving up on waiting for
     * a result.
     *
     * @return Json object with LVL data
     */
    public String getLVLResult() {
        // Binding only starts the connection; the licence check for this path is sent later from
        // onServiceConnected.
        if (null == mLicensingService) {
            try {
                // Get the licensing service
                if (!mAppContext.bindService(
                        new Intent("com.android.vending.licensing.ILicensingService").setPackage(
                                "com.android.vending"), this, Context.BIND_AUTO_CREATE)) {
                    MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:lvl_device:LVLException");
                    DebugUtil.Log.w(TAG, "getLVLResult => LVLException: Did not bind");
                    mExecuted = true;
                }
            } catch (SecurityException e) {
                MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:lvl_device:"
                        + e.getClass().getSimpleName());
                DebugUtil.Log.e(TAG, "getLVLResult => SecurityException: " + e.getMessage());
                mExecuted = true;
            }
        } else {
            try {
                mLicensingService.checkLicense(mNonce, mPackageName,
                        new LicensingResultListener());
            } catch (RemoteException e) {
                MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:lvl_device:"
                        + e.getClass().getSimpleName());
                DebugUtil.Log.e(TAG, "getLVLResult => RemoteException: " + e.getMessage());
                mExecuted = true;
            }
        }

        // Polls every 100 ms until mExecuted is true or more than 1000 ms have passed. With no
        // answer, the check at about 1000 ms is not yet over the limit, so the loop exits at about
        // 1100 ms.
        final long startTime = System.currentTimeMillis();
        while (!mExecuted) {
            SystemClock.sleep(100);
            long currentTime = System.currentTimeMillis();
            /**
             * Don't wait for result for more than 1 sec
             */
            if (currentTime - startTime > 1000) { // 1 sec
                break;
            }
        }
        // Measured and reported whether the result arrived or the wait timed out.
        long waitTime = System.currentTimeMillis() - startTime;
        DebugUtil.Log.d(TAG, "Waited " + waitTime + " milliseconds until get Device lvl data.");

        MetricHelper.logDCMMetricTime(TAG, "AppStartEvent:Android:lvl_device:duration",
                (double) waitTime);

        // Built from whatever the fields hold at this moment; a null value from the listener
        // becomes a JSON null through Gson's addProperty.
        JsonObject result = new JsonObject();
        result.addProperty("singedData", mSingedData);
        result.addProperty("signature", mSignature);

        return result.toString();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The proxy is kept so that later getLVLResult calls skip binding and call checkLicense
        // directly.
        mLicensingService = ILicensingService.Stub.asInterface(service);
        try {
            mLicensingService.checkLicense(mNonce, mPackageName, new LicensingResultListener());
        } catch (RemoteException e) {
            MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:Error:lvl_device:"
                    + e.getClass().getSimpleName());
            DebugUtil.Log.e(TAG, "onServiceConnected => RemoteException: " + e.getMessage());
            mExecuted = true;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the proxy makes the next getLVLResult bind again.
        mLicensingService = null;
    }

    /**
     * Its constructor is private, so only the enclosing instance creates these listeners and they
     * write its fields.
     */
    public class LicensingResultListener extends ILicenseResultListener.Stub {
        private LicensingResultListener() {}

        @Override
        public void verifyLicense(int responseCode, final String signedData, final String signature) {
            // The values are stored even when null or empty. responseCode is not examined; the
            // success metric needs only non-empty data and signature.
            mSingedData = signedData;
            mSignature = signature;
            DebugUtil.Log.d(TAG, "verifyLicense => signedData: " + signedData + " - signature: "
                    + signature);

            if (signedData != null && !"".equals(signedData) && signature != null && !""
                    .equals(signature)) {
                MetricHelper.logDCMMetric(TAG, "AppStartEvent:Android:lvl_device:Success");
            }

            // Ends the poll in getLVLResult whatever the outcome.
            mExecuted = true;
        }
    }
}
