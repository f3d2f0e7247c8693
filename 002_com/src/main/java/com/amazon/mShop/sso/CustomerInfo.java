package com.amazon.mShop.sso;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.prime.PrimeBenefitsInfo;
import com.amazon.mShop.prime.PrimeBenefitsRequestCallback;
import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.mShop.primeupsell.ftueservice.PrimeFTUEService;
import com.amazon.mShop.startup.AppStartupListener;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.platform.service.ShopKitProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for pulling all data related to a customer.
 */
public class CustomerInfo {

    private static final String TAG = "CustomerInfo";
    /**
     * A single worker thread, so the customer-attribute read and the funnel URL fetch run one
     * after the other in the order they were submitted, never at the same time.
     */
    private static final Executor sExecutor = Executors.newFixedThreadPool(1);
    private static boolean sRefreshOnAppReady = false;

    private static final String PBS_METRIC_SCHEMA_ID = "medz/2/03330410";
    private static final String FTUE_FAILURE_SCHEMA_ID = "zkh9/2/03330410";
    private static final String CUSTOMER_INFO_METRIC_GROUP_ID = "yrt3pwp0";
    private static final String METRIC_METHOD_NAME = "TorriFenCustomerInfo";
    private static final String METRIC_FTUE = "PrimeFTUEService";
    private static final String METRIC_PBS = "PrimeBenefitsService";
    private static final String METRIC_SUCCESS = "Success";
    private static final String METRIC_FAILURE = "Failure";

    private static class UserBuilder {
        /**
         * Starts at 1, not 0: refresh() holds this extra count until every task has been
         * scheduled, so a task that finishes at once cannot drive the count to zero early. With
         * upsell supported the count goes 1 + 3 = 4, and the three task completions plus
         * refresh()'s own decPending() bring it to 0.
         */
        private AtomicInteger mPendingCounter = new AtomicInteger(1);
        private Callback mCallback;
        private String mFullName;
        private String mGivenName;
        private boolean mFailed;
        private boolean mIsPrime;
        private boolean mIsBusiness;
        private boolean mIsPantryEligible;
        private boolean mIsBusinessPrimeShipping;
        private boolean mIsComplimentaryBusinessShipping;
        private Boolean mIsPrimeFunnelEligible;
        private String mPrimeFunnelUrl;
        private boolean mIsPseudoPrime;

        public UserBuilder(final Callback callback) {
            mCallback = callback;
        }

        /**
         * Increments the pending counter. This should be called once for each block of code that
         * will eventually call {@link #decPending()}.
         */
        public void incPending() {
            mPendingCounter.incrementAndGet();
        }

        /**
         * Decrements the pending counter. Count gets started once for a single builder. Once for
         * each function that does work and calls {@link #incPending()}.
         * <p/>
         * Once the counter reaches 0, the final callback is issued and the {@link User} object is
         * saved. Saving the {@link User} object and executing the callback both happen on the UI
         * thread, regardless of the thread this was originally called on.
         * <p/>
         * <b>This means that the thread that calls this may or may not be the UI thread.</b>
         */
        public void decPending() {
            // Only the call that moves the count from 1 to 0 builds the User, so buildAndSet()
            // runs once per builder. Any decPending() beyond the matching incPending() calls would
            // push the count negative and never build again.
            if (mPendingCounter.decrementAndGet() == 0) {
                buildAndSet();
            }
        }

        public void setFullName(final String fullName) {
            mFullName = fullName;
        }

        public void setGivenName(final String givenName) {
            mGivenName = givenName;
        }

        public void setIsPrime(final boolean isPrime) {
            mIsPrime = isPrime;
        }

        public void setIsBusiness(final boolean isBusiness) {
            mIsBusiness = isBusiness;
        }

        public void setIsBusinessPrimeShipping(final boolean isBusinessPrimeShipping) {
            mIsBusinessPrimeShipping = isBusinessPrimeShipping;
        }

        public void setIsComplimentaryBusinessShipping(
                final boolean isComplimentaryBusinessShipping) {
            mIsComplimentaryBusinessShipping = isComplimentaryBusinessShipping;
        }

        public void setIsPantryEligible(final boolean isPantryEligible) {
            mIsPantryEligible = isPantryEligible;
        }

        public void setIsPseudoPrime(final boolean isPseudoPrime) {
            mIsPseudoPrime = isPseudoPrime;
        }
        public void setPrimeFunnelUrl(String primeFunnelUrl) {
            mPrimeFunnelUrl = primeFunnelUrl;
        }

        public void setFailedFlag(final boolean failed) {
            mFailed = failed;
        }

        public void setIsPrimeFunnelEligible(final Boolean isPrimeFunnelEligible) {
            mIsPrimeFunnelEligible = isPrimeFunnelEligible;
        }

        private void buildAndSet() {
            // mFailed is set only by the Prime benefits failure path. A failed funnel URL fetch
            // still leads to a saved User. On failure no User is saved, so the previously saved
            // user stays in place.
            if (mFailed) {
                if (mCallback != null) {
                    AndroidPlatform.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onError();
                        }
                    });
                }

                return;
            }

            // Funnel eligibility is always false or true here, never null, because
            // updatePrimeFunnelUrl() sets false before any task can set true.
            final User user = new User("", mFullName, mGivenName, mIsPrime, false,
                    null, mIsPrimeFunnelEligible, mPrimeFunnelUrl, null, false,
                    mIsBusiness, mIsPantryEligible, mIsPseudoPrime, mIsBusinessPrimeShipping,
                    mIsComplimentaryBusinessShipping);
            AndroidPlatform.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.saveUserAndNotify(user);

                    if (mCallback != null) {
                        mCallback.onSuccess();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the customer info without a callback. This is simply a wrapper around
     * {@link #refresh(com.amazon.mShop.sso.CustomerInfo.Callback)}
     */
    public static void refresh() {
        refresh(null);
    }

    /**
     * If {@code true}, the attributes will be refreshed
     * in the {@link StartupListener#onReadyForUserInteraction()} callback.
     *
     * @param refreshWhenReadyForInteraction If {@code true}, the customer info will be refreshed
     *                                       during the
     *                                       {@link StartupListener#onReadyForUserInteraction()}
     *                                       method.
     */
    public static void setRefreshOnAppReady(final boolean refreshWhenReadyForInteraction) {
        sRefreshOnAppReady = refreshWhenReadyForInteraction;
    }

    /**
     * Callback interface that is called when all the values have been updated.
     */
    public interface Callback {
        /**
         * Callback when the new values are successfully retrieved, or when there is no Amazon
         * account on the device and the current user has been cleared.
         */
        void onSuccess();

        /**
         * Callback that is executed when the Prime status request fails. The Prime funnel URL
         * fails silently.
         */
        void onError();
    }

    /**
     * Refreshes the Amazon account attributes. The values are retrieved asynchronously and the
     * {@link Callback#onError()} method is executed if the Prime status request fails. If the
     * Prime funnel URL fails to return, that failure is silent and does not affect the
     * success/failure condition.
     *
     * @param callback The callback to execute when the retrieval process is complete.
     */
    public static void refresh(final @Nullable Callback callback) {
        // Without an account no builder is used: the user is cleared and onSuccess() runs at once
        // on the calling thread. With an account the callback is posted to the UI thread instead.
        if (SSOUtil.hasAmazonAccount()) {
            UserBuilder userBuilder = new UserBuilder(callback);

            getMAPCustomerInfo(userBuilder);
            getPrimeStatusInfo(userBuilder);
            updatePrimeFunnelUrl(userBuilder);

            // Releases the guard count taken when the builder was created. It must come after all
            // three calls above, or the User could be built before the later tasks register their
            // pending work.
            userBuilder.decPending();
        } else {
            User.saveUserAndNotify(null);

            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    private static void getMAPCustomerInfo(final UserBuilder userBuilder) {
        // Must be incremented here, on the caller's thread before the task is queued, so the count
        // already covers this task when refresh() releases its guard.
        userBuilder.incPending();

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = AndroidPlatform.getInstance().getApplicationContext();
                String givenName = SSOUtil.peekCustomerAttribute(context,
                        "com.amazon.dcp.sso.property.firstname");
                String fullName = SSOUtil.peekCustomerAttribute(context,
                        "com.amazon.dcp.sso.property.username");

                userBuilder.setGivenName(givenName);
                userBuilder.setFullName(fullName);
                userBuilder.decPending();
            }
        });
    }

    private static void getPrimeStatusInfo(final UserBuilder userBuilder) {
        // The Prime benefits service may complete on any thread, so every path through both
        // callbacks must call decPending() exactly once.
        userBuilder.incPending();
        ShopKitProvider.getService(PrimeBenefitsService.class).fetchPrimeBenefits(
                new PrimeBenefitsRequestCallback() {
                    @Override
                    public void onSuccess(PrimeBenefitsInfo primeInfoResult) {
                        userBuilder.setIsPrime(primeInfoResult.isPrimeUser());
                        userBuilder.setIsBusiness(primeInfoResult.isBusinessUser());
                        userBuilder.setIsBusinessPrimeShipping(
                                primeInfoResult.isBusinessPrimeShippingUser());
                        userBuilder.setIsComplimentaryBusinessShipping(
                                primeInfoResult.isComplimentaryBusinessShippingUser());
                        userBuilder.setIsPantryEligible(primeInfoResult.isPantryEligible());
                        userBuilder.setIsPseudoPrime(primeInfoResult.isPseudoPrimeUser());
                        // The count is released before the metric is recorded, so the User may
                        // already be queued for saving while the metric is still being logged.
                        userBuilder.decPending();
                        if (shouldLogMinervaMetrics()) {
                            recordMetricEventForPBS(METRIC_SUCCESS, 1);
                        } else {
                            recordMetricEventSuccess(METRIC_PBS, 1);
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Any failure of this request makes the whole refresh report onError(),
                        // whatever the other tasks returned.
                        userBuilder.setFailedFlag(true);
                        userBuilder.decPending();
                        if (shouldLogMinervaMetrics()) {
                            recordMetricEventForPBS(METRIC_FAILURE, 1);
                        } else {
                            recordMetricEventFailure(METRIC_PBS, 1, null);
                        }
                    }
                });
    }

    private static void updatePrimeFunnelUrl(final UserBuilder userBuilder) {
        // Set funnel eligibility to false regardless
        userBuilder.setIsPrimeFunnelEligible(false);

        // Get the configuration value for whether we are supporting upsell for this region
        boolean primeUpsellSupport = ResourcesUtils.getBoolForCurrentMarketplace(
                "config_prime_upsell_support");

        // Not supporting upsell is not an error, so do not count the call as failed
        if (!primeUpsellSupport) {
            // Returns before incPending(), so an unsupported marketplace adds no pending work and
            // leaves the eligibility at false.
            return;
        }

        // We are supporting upsell so we need to get the endpoint link from the backend service
        userBuilder.incPending();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Use the Prime Upsell FTUE service to get URL at runtime to be added to User
                    String url = PrimeFTUEService.getInstance().fetchURL();

                    // Returning here still runs the finally block, so the pending count is
                    // released and the user keeps the default of not eligible.
                    if (StringUtils.isBlank(url)) {
                        // Blank URL implies customer is not eligible for upsell
                        return;
                    } else {
                        userBuilder.setPrimeFunnelUrl(url);
                        userBuilder.setIsPrimeFunnelEligible(true);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Fetch Prime Upsell URL failed!", e);
                    if (shouldLogMinervaMetrics()) {
                        recordMetricEventForFTUEFailure(e, 1);
                    } else {
                        recordMetricEventFailure(METRIC_FTUE, 1, e);
                    }
                } finally {
                    // In finally so every exit path, whether success, blank URL or exception,
                    // releases the count exactly once.
                    userBuilder.decPending();
                }
            }
        });
    }

    /**
     * Only the treatment "T2" routes metrics to Minerva. The default "C" or any other value keeps
     * the older counter metrics. It is read again for every metric event.
     */
    private static boolean shouldLogMinervaMetrics() {
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        final String treatment = weblabService.getTreatmentAndCacheForAppStartWithTrigger(
                "MSHOP_PHONELIB_MINERVA_MIGRATION_661390",
                "C");
        return "T2".equals(treatment);
    }

    private static void recordMetricEventForPBS(String status, long count) {
        final MinervaWrapperService minervaWrapperService =
                ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent minervaWrapperMetricEvent =
                minervaWrapperService.createMetricEvent(CUSTOMER_INFO_METRIC_GROUP_ID,
                        PBS_METRIC_SCHEMA_ID);
        minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaWrapperMetricEvent.addString("primeBenefitsServiceState", status);
        minervaWrapperMetricEvent.addLong("primeBenefitsServiceStateCount", count);
        minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);
    }

    private static void recordMetricEventForFTUEFailure(Exception exception, long count) {
        final MinervaWrapperService minervaWrapperService =
                ShopKitProvider.getService(MinervaWrapperService.class);
        final MinervaWrapperMetricEvent minervaWrapperMetricEvent =
                minervaWrapperService.createMetricEvent(
                        CUSTOMER_INFO_METRIC_GROUP_ID,
                        FTUE_FAILURE_SCHEMA_ID);
        minervaWrapperMetricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
        minervaWrapperMetricEvent.addString("primeFTUEServiceFailureException",
                exception.getClass().getSimpleName());
        minervaWrapperMetricEvent.addLong("primeFTUEServiceFailureExceptionCount", count);
        minervaWrapperService.recordMetricEvent(minervaWrapperMetricEvent);
    }

    @Keep
    public static class StartupListener extends AppStartupListener {

        @Override
        public void onReadyForUserInteraction() {
            // Without a prior setRefreshOnAppReady(true) this listener does nothing, because the
            // flag starts as false.
            if (sRefreshOnAppReady) {
                CustomerInfo.refresh();
            }
        }
    }

    static void recordMetricEventSuccess(final String serviceName, final int itemCount) {
        // For example, "PrimeBenefitsService" gives the counter "PrimeBenefitsServiceSuccess".
        final String counterName = serviceName + METRIC_SUCCESS;
        recordMetricEvent(counterName, itemCount, null);
    }

    static void recordMetricEventFailure(final String serviceName, final int itemCount,
                                         final Exception exception) {
        final String counterName = serviceName + METRIC_FAILURE;
        recordMetricEvent(counterName, itemCount, exception);
    }

    private static void recordMetricEvent(final String counterName, final int itemCount,
                                          @Nullable Exception exception) {
        final MetricEvent mPBSProviderEvent =
                MetricsDcmWrapper.getInstance().createMetricEvent(METRIC_METHOD_NAME);
        // Log the exception name when there is a failure
        final String fullCounterName = exception != null
                ? counterName + "_" + exception.getClass().getSimpleName() : counterName;
        mPBSProviderEvent.incrementCounter(fullCounterName, itemCount);
        MetricsDcmWrapper.getInstance().logMetricEvent(mPBSProviderEvent);
    }
}
