/*
 * Implements the metrics wrapper service on top of one static Minerva client that every instance
 * shares. The client is built at most once at a time, under a lock, when debug mode or the weblab
 * enables the wrapper and the installed Minerva version supports the base feature set. Recorded
 * events go to that client, but they wait in a queue while the teen flag is unknown and are sent,
 * oldest first, before the next event recorded after it becomes known. A lifecycle listener counts
 * activities: pausing the home activity flushes the client, the last activity's destruction shuts
 * the client down on a background thread, and resuming the home activity rebuilds it.
 */
package com.amazon.mShop.minerva;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.amazon.core.services.context.ContextService;
import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordCallback;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricRecordStatus;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.security.CustomerPrivacy;
import com.amazon.minerva.client.common.api.AmazonMinerva;
import com.amazon.minerva.client.common.api.AmazonMinervaClientBuilder;
import com.amazon.minerva.client.common.api.AmazonMinervaServiceInitializer;
import com.amazon.minerva.client.common.api.AmazonMinervaV2;
import com.amazon.minerva.client.common.api.MetricEvent;
import com.amazon.minerva.client.common.api.MinervaVersion;
import com.amazon.minerva.client.common.api.MinervaVersionChecker;
import com.amazon.minerva.client.common.api.callback.MetricRecordStatus;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.ConcurrentLinkedQueue;

@Keep
public class MinervaWrapperServiceImpl implements MinervaWrapperService {

    private static final String TAG = MinervaWrapperService.class.getSimpleName();

    /**
     * Set during client initialisation; recordMetricEvent only reads it after confirming the
     * client exists, which guarantees initialisation has run.
     */
    private static MinervaWrapperMAPClient minervaWrapperMAPClient;

    private static final Object mMinervaClientLock = new Object();

    /**
     * Volatile for the double-checked locking in initializeMinervaClientIfNeeded. It is null
     * before initialisation and after a shutdown.
     */
    private static volatile AmazonMinerva mMinervaClient = null;

    /**
     * Set when the last activity is destroyed and cleared when the home activity resumes.
     * ShuttingDownThread rechecks it under the lock, so a resume that happens first cancels the
     * pending shutdown.
     */
    private static volatile boolean isMinervaDestroyed = false;

    private static final String REGION = "us-east-1";

    /**
     * Returned by getDeviceId when device ID access is not allowed.
     */
    private static final String DEFAULT_DEVICE_ID = "";

    private static final String MINERVA_CLIENT_INITIALIZE_WEBLAB = "IMSF_MINERVA_WRAPPER_INITIALIZE_542839";

    private static final String MINERVA_FORCE_SET_MINERVA_PROVIDERS_WEBLAB = "IMSF_ANDROID_MINERVA_WRAPPER_FORCE_SET_MINERVA_PROVIDERS_620230";

    private static final String TREATMENT_CONTROL = "C";

    private static final String TREATMENT_T2 = "T2";

    /**
     * Per service instance, unlike the client. It is concurrent because record calls may come from
     * any thread.
     */
    private final ConcurrentLinkedQueue<MinervaWrapperBufferedEvent> bufferedEvents = new ConcurrentLinkedQueue<>();

    /**
     * Incremented on create and decremented on destroy, but only while the wrapper is enabled.
     */
    private static int activeActivityCount = 0;

    public MinervaWrapperServiceImpl() {
        if (isMinervaWrapperEnabled()) {
            initializeMinervaClientIfNeeded();
        }
    }

    /**
     * Checked again on every record and lifecycle callback, so a treatment other than "T2"
     * (including the default "C") disables all of them.
     */
    static boolean isMinervaWrapperEnabled() {
        if (DebugSettings.isDebugEnabled()) {
            //keep Minerva enabled if launched app in debug mode
            return true;
        }

        MinervaVersionChecker ers =
                MinervaVersionChecker.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
        if (!ers.isVersionSupported(MinervaVersion.BASE)) {
            return false;
        }

        WeblabService wls = ShopKitProvider.getService(WeblabService.class);
        final String initializeTreatment = wls.getTreatmentAndCacheForAppStartWithTrigger(MINERVA_CLIENT_INITIALIZE_WEBLAB,
                TREATMENT_CONTROL);
        return TREATMENT_T2.equals(initializeTreatment);
    }

    private static boolean isForceSetMinervaProvidersEnabled() {
        if (DebugSettings.isDebugEnabled()) {
            return true;
        }

        WeblabService wls = ShopKitProvider.getService(WeblabService.class);
        return TREATMENT_T2.equals(wls.getTreatmentAndCacheForAppStartWithTrigger(MINERVA_FORCE_SET_MINERVA_PROVIDERS_WEBLAB, TREATMENT_CONTROL));
    }

    private static boolean isRecordEventCallbackSupport() {
        MinervaVersionChecker ers =
                MinervaVersionChecker.getInstance(ShopKitProvider.getService(ContextService.class).getAppContext());
        return ers.isVersionSupported(MinervaVersion.RECORD_CALLBACK);
    }

    public void start() {
        Log.i(TAG, "The start method has been deprecated, invoking it won't have any effect.");
    }

    /**
     * The unlocked null check skips the lock once a client exists. The second check inside the
     * lock stops two threads from both building one.
     */
    private static void initializeMinervaClientIfNeeded() {
        Log.i(TAG, "initializeMinervaClientIfNeeded() called.");

        if (mMinervaClient == null) {
            synchronized (mMinervaClientLock) {
                if (mMinervaClient != null) {
                    return;
                }

                Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
                final String deviceType = context.getResources().getString(R.string.user_agent_device_type_id);
                final String nonAnonymousDeviceId = getDeviceId();

                MShopOAuthProvider mShopOAuthProvider = new MShopOAuthProvider();

                minervaWrapperMAPClient = MinervaWrapperMAPClient.getInstance();
                MShopChildProfileVerifier mShopChildProfileVerifier = new MShopChildProfileVerifier(minervaWrapperMAPClient);
                MShopUserControlVerifier mShopUserControlVerifier = new MShopUserControlVerifier();
                MShopNonAnonymousCustomerIdProvider nonAnonymousCustomerIdProvider = new MShopNonAnonymousCustomerIdProvider(context);

                // When this weblab is on, the shared service initializer is first set up, only if
                // not yet initialised, with the same providers given to the builder below.
                final boolean forceSetMinervaProvidersEnabled = isForceSetMinervaProvidersEnabled();
                if (forceSetMinervaProvidersEnabled) {
                    AmazonMinervaServiceInitializer amazonMinervaServiceInitializer = AmazonMinervaServiceInitializer.getInstance();
                    if (!amazonMinervaServiceInitializer.isInitialized()) {
                        amazonMinervaServiceInitializer.initialize(
                                context,
                                deviceType,
                                mShopOAuthProvider,
                                mShopChildProfileVerifier,
                                mShopUserControlVerifier,
                                null,
                                nonAnonymousCustomerIdProvider,
                                nonAnonymousDeviceId
                        );
                    }
                }

                // use non anonymous device ID in minerva client creation.
                final AmazonMinervaClientBuilder builder = AmazonMinervaClientBuilder.standard(context)
                        .withRegion(REGION)
                        .withDeviceType(deviceType)
                        .withOAuthProvider(mShopOAuthProvider)
                        .withChildProfileVerifier(mShopChildProfileVerifier)
                        .withUserControlVerifier(mShopUserControlVerifier)
                        .withNonAnonymousDeviceId(nonAnonymousDeviceId)
                        .withNonAnonymousCustomerIdProvider(nonAnonymousCustomerIdProvider);
                // A V2 client is built only when the library supports record callbacks, which
                // recordMetricEventInternal relies on before passing one.
                if (isRecordEventCallbackSupport()) {
                    mMinervaClient = builder.buildV2();
                } else {
                    mMinervaClient = builder.build();
                }

                Log.i(TAG, "Finished initializing MinervaClient.");
            }
        }
    }

    /**
     * The device ID is read only when CustomerPrivacy allows it; otherwise the constant default is
     * used.
     */
    static String getDeviceId() {
        if (CustomerPrivacy.allowToAccessDeviceId()) {
            Log.i(TAG, "Allow access device ID for Minerva Client due to user agreed policy popup during previous start or it is non CN flavor.");
            return ShopKitProvider.getService(DeviceInformation.class).getDeviceId();
        }
        // disallow to access device ID before get agreement from user about minerva collecting device id
        Log.i(TAG, "User hasn't agreed policy popup, set empty device ID to Minerva Client.");
        return DEFAULT_DEVICE_ID;
    }

    @Override
    public MinervaWrapperMetricEvent createMetricEvent(
            String namespace, String metricName) {

        return new MinervaWrapperMetricEventImpl(namespace, metricName);
    }

    @Override
    public MinervaWrapperMetricEvent createMetricEvent(
            String namespace, String metricName, int weight) {

        return new MinervaWrapperMetricEventImpl(namespace, metricName, weight);
    }

    @Override
    public void recordMetricEvent(MinervaWrapperMetricEvent event) {
        recordMetricEvent(event, null);
    }

    /**
     * Checks run in order: enabled, client present, event is a library MetricEvent, teen flag
     * known. Only the last case buffers instead of dropping.
     */
    @Override
    public void recordMetricEvent(
            MinervaWrapperMetricEvent event, MinervaWrapperMetricRecordCallback callback) {
        if (!isMinervaWrapperEnabled()) {
            Log.e(TAG, "Weblab for launching Minerva Wrapper has not been dialed up, metrics won't be logged.");
            return;
        }

        if (mMinervaClient == null) {
            Log.e(TAG, "Minerva Client has been shutdown since MainActivity was destroyed, we don't support recording metrics in such circumstance.");
            return;
        }

        if (!(event instanceof MetricEvent)) {
            Log.e(TAG, "event is not instanceof MetricEvent.");
            return;
        }

        if (minervaWrapperMAPClient.getIsTeen() == null) {
            bufferedEvents.offer(new MinervaWrapperBufferedEvent(event, callback));
            Log.w(
                    TAG,
                    "Buffered the event since ChildProfileVerifier is not ready yet. User sign in is triggering fetching customer account attribute from MAP.");
            return;
        }

        MinervaWrapperBufferedEvent bufferedEvent;
        // Earlier buffered events are sent before the current one to keep recording order. poll
        // can return null if another thread empties the queue between the isEmpty check and the
        // poll.
        while (!bufferedEvents.isEmpty()) {
            bufferedEvent = bufferedEvents.poll();
            if (bufferedEvent != null) {
                recordMetricEventInternal(bufferedEvent.event, bufferedEvent.callback);
            }
        }
        recordMetricEventInternal(event, callback);
    }

    private static void recordMetricEventInternal(
            MinervaWrapperMetricEvent event, MinervaWrapperMetricRecordCallback callback) {

        // The volatile field is copied once so a concurrent shutdown that nulls it cannot cause a
        // null dereference midway.
        final AmazonMinerva minervaClient = mMinervaClient;
        if (minervaClient == null) {
            Log.e(TAG, "Minerva Client has been shutdown, metric won't be recorded.");
            return;
        }

        // The callback is used only when it is supplied, the version supports it and the client is
        // V2. In every other case the event is recorded plainly and the callback is never called.
        if (callback != null && isRecordEventCallbackSupport()) {

            if (minervaClient instanceof AmazonMinervaV2) {
                ((AmazonMinervaV2) minervaClient).record((MetricEvent) event, (status, e) -> callback.onError(convertToMinervaWrapperMetricRecordStatus(status), event));
            } else {
                minervaClient.record((MetricEvent) event);
            }
        } else {
            minervaClient.record((MetricEvent) event);
        }
    }

    /**
     * Maps the four known statuses one-to-one; any other status returns null.
     */
    @Nullable
    static MinervaWrapperMetricRecordStatus convertToMinervaWrapperMetricRecordStatus(
            MetricRecordStatus metricRecordStatus) {
        switch (metricRecordStatus) {
            case THROTTLED:
                return MinervaWrapperMetricRecordStatus.THROTTLED;
            case INVALID_METRIC_EVENT:
                return MinervaWrapperMetricRecordStatus.INVALID_METRIC_EVENT;
            case SAMPLED:
                return MinervaWrapperMetricRecordStatus.SAMPLED;
            case RESPONSE_NOT_SUPPPORTED:
                return MinervaWrapperMetricRecordStatus.RESPONSE_NOT_SUPPPORTED;
            default:
                // This should not be reached.
                return null;
        }
    }

    /**
     * These package-level accessors let code in this package read or clear the shared client and
     * reset the activity count without the lifecycle.
     */
    static AmazonMinerva getMinervaClient() {
        return mMinervaClient;
    }

    void setMinervaClientNull() {
        mMinervaClient = null;
    }

    void resetActiveActivityCount(){
        activeActivityCount = 0;
    }

    @Keep
    public static final class MShopMinervaWrapperLifeCycleListener
            extends NoOpActivityLifecycleCallbacks {
        /**
         * Compared with the activity's simple class name, so any class with this name matches
         * whatever its package.
         */
        private static final String HOME_ACTIVITY_NAME = "MainActivity";

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (isMinervaWrapperEnabled()) {
                Log.v(TAG, "onActivityCreated called: " + activity.toString());
                activeActivityCount++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (isMinervaWrapperEnabled()) {
                Log.v(TAG, "onActivityResumed called: " + activity.toString());

                // Rebuilds the client only if a shutdown was flagged since the last resume.
                if (HOME_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    if (isMinervaDestroyed) {
                        isMinervaDestroyed = false;
                        initializeMinervaClientIfNeeded();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (isMinervaWrapperEnabled()) {
                Log.i(TAG, "onActivityPaused called: " + activity.toString());

                if (HOME_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    if (mMinervaClient != null) {
                        mMinervaClient.flush();
                    } else {
                        Log.w(TAG, "Minerva client does not exist or was already destroyed, will not flush metrics to disk.");
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isMinervaWrapperEnabled()) {

                Log.v(TAG, "onActivityDestroyed called: " + activity.toString());

                // Shutdown triggers only when the count reaches exactly zero.
                activeActivityCount--;
                // if no more activity is alive
                if (activeActivityCount == 0) {
                    isMinervaDestroyed = true;

                    // Shut down the Minerva client on a separate thread.
                    ShuttingDownThread shuttingDownThread = new ShuttingDownThread();
                    shuttingDownThread.start();
                }
            }
        }
    }

    /**
     * The client is read before the lock, then the destroyed flag is rechecked inside it. If the
     * home activity resumed in the meantime, the flag is false and nothing is shut down. Otherwise
     * the shared field is cleared first, so new records stop, and the shutdown itself runs outside
     * the lock.
     */
    protected static class ShuttingDownThread extends Thread {

        @Override
        public void run() {
            if (!isMinervaWrapperEnabled() || mMinervaClient == null) {
                return;
            }

            Log.i(TAG, "Shutting down MShop Minerva in " + Thread.currentThread().getName());

            AmazonMinerva minervaClientToShutdown = mMinervaClient;

            // Clear the shared client before shutting it down.
            // We will recreate minerva client when MainActivity is in resumed state.
            synchronized (mMinervaClientLock) {
                if (!isMinervaDestroyed) {
                    return;
                }
                mMinervaClient = null;
            }

            minervaClientToShutdown.shutdown();
            Log.i(TAG, "MShop Minerva has been shut down.");
        }
    }
}
