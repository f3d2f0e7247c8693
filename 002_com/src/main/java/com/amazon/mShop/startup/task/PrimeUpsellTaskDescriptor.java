/*
 * Decides at startup whether to show the upsell screen and when to resolve the startup task around
 * it. apply reads a data store flag keyed by auth pool, which SSOWelcomeTask sets after it opens
 * its bootstrap screen, and resolves at once when the flag is false. When the flag is set, the
 * upsell is shown directly, after a CustomerInfo refresh, or alongside a login check, depending on
 * PrimeUpsellHelper and a treatment string. showUpsellOrResolve is the shared exit: it resolves
 * the task only when no upsell starts, and otherwise this class leaves the resolver alone.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.primeupsell.PrimeUpsellHelper;
import com.amazon.mShop.sso.CustomerInfo;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.sso.SignedMShopService;
import com.amazon.mShop.startup.sequence.service.impl.R;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginRequest;
import com.amazon.rio.j2me.client.services.mShop.CheckLoginResponseListener;
import com.amazon.rio.j2me.client.services.mShop.LoginData;
import com.amazon.rio.j2me.client.services.mShop.LoginResponse;

class PrimeUpsellTaskDescriptor extends StartupTaskDescriptor {


    public PrimeUpsellTaskDescriptor(StartupTaskService.Priority priority) {
        // The task id given here is the same string passed to PrimeUpsellHelper.showPrimeUpsell as
        // its last argument.
        super("taskPrimeUpsell",
                new PrimeUpsellTask(),
                priority,
                new String[]{"app_restone_weblab"},
                new String[]{"app_prime_upsell"});
    }

    private static class PrimeUpsellTask implements StartupTask {

        /**
         * Returns whether PrimeUpsellHelper started the upsell, and resolves the task as success
         * only when it did not.
         */
        private boolean showUpsellOrResolve(Activity activity, TaskStateResolver resolver) {
            boolean isPrimeUpsellStarted = PrimeUpsellHelper.showPrimeUpsell(activity, null, "prime_start",  "taskPrimeUpsell");
            if (!isPrimeUpsellStarted) {
                resolver.success();
            }
            return isPrimeUpsellStarted;
        }

        @Override
        public void apply(final TaskStateResolver resolver, ContextHolder contextHolder) {
            // The flag key joins a fixed prefix with the current marketplace's auth pool, so each
            // pool has its own flag; SSOWelcomeTask writes the same key to true after it starts
            // its bootstrap screen.
            final String authPool = SSOUtil.getAuthPoolForCurrentMarketplace();
            final boolean ignoreSSOOptOut = Platform.Factory.getInstance().getDataStore()
                    .getBoolean("ignoreOptOutFirstLaunch_" + authPool,  false, false);
            // The activity is read once, before any async work, and the callbacks below capture
            // it.
            final Activity activity = (Activity) contextHolder.getCurrentActivity().get();
            if (!ignoreSSOOptOut) {
                resolver.success();
                return;
            } else if (!PrimeUpsellHelper.shouldCheckPrimeFlagStatus()) {
                boolean shown = showUpsellOrResolve(activity, resolver);
                if (shown) {
                    PrimeUpsellHelper.recordMetric("RaceConditionAndShown");
                }
            } else {
                // Maps the treatment to a blocking mode: "C" to UNINITIALIZED, "T1" to BLOCKING,
                // "T2" to NON_BLOCKING, and anything else to ASYNC. A null treatment also gives
                // ASYNC, because each comparison calls equals on the literal.
                final String treatment = Weblabs.getWeblab(R.id.MSHOP_NONBLOCK_UPSELL).triggerAndGetTreatment();

                PrimeUpsellHelper.UpsellWeblabBlocking blocking;
                if ("C".equals(treatment)) {
                    blocking = PrimeUpsellHelper.UpsellWeblabBlocking.UNINITIALIZED;
                } else if ("T1".equals(treatment)) {
                    blocking = PrimeUpsellHelper.UpsellWeblabBlocking.BLOCKING;
                } else if ("T2".equals(treatment)) {
                    blocking = PrimeUpsellHelper.UpsellWeblabBlocking.NON_BLOCKING;
                } else {
                    blocking = PrimeUpsellHelper.UpsellWeblabBlocking.ASYNC;
                }
                PrimeUpsellHelper.setBlockingState(blocking);

                // Captured before any refresh, so the callbacks can compare the user seen at task
                // start with the user afterwards.
                final User oldUser = User.getUser();

                if (blocking == PrimeUpsellHelper.UpsellWeblabBlocking.UNINITIALIZED
                        || blocking == PrimeUpsellHelper.UpsellWeblabBlocking.BLOCKING
                        || blocking == PrimeUpsellHelper.UpsellWeblabBlocking.ASYNC) {
                    // Only in the ASYNC case is the upsell shown right away instead of after the refresh
                    final boolean resolveOnCallback = (blocking != PrimeUpsellHelper.UpsellWeblabBlocking.ASYNC);

                    // For UNINITIALIZED and BLOCKING, only these callbacks resolve the task:
                    // success leads to showUpsellOrResolve and error leads to failure. For ASYNC,
                    // onSuccess only reports consistency and onError does nothing.
                    CustomerInfo.refresh(new CustomerInfo.Callback() {
                        @Override
                        public void onSuccess() {
                            PrimeUpsellHelper.reportUserConsistency(oldUser, User.getUser());
                            if (resolveOnCallback) {
                                showUpsellOrResolve(activity, resolver);
                            }
                        }

                        @Override
                        public void onError() {
                            if (resolveOnCallback) {
                                resolver.failure();
                            }
                        }
                    });

                    if (!resolveOnCallback) {
                        showUpsellOrResolve(activity, resolver);
                    }
                } else {
                    // This is the NON_BLOCKING path. The login check runs only when the other
                    // treatment is "C", and its result feeds only the consistency report.
                    final boolean hasMSS = "C".equals(Weblab.MSHOP_DISABLE_MSS_CHECKLOGIN.getWeblab().getTreatmentAssignment());
                    if(hasMSS){
                        SignedMShopService service = new SignedMShopService();
                        service.checkLogin(new CheckLoginRequest(), new CheckLoginResponseListener() {

                            @Override
                            public void completed(LoginResponse loginReponse, ServiceCall call) {
                                LoginData loginData = loginReponse.getLoginData();

                                final boolean isPrime = loginData.getPrimeOneClickStatus().getIsPrime();
                                final boolean isPrimeFunnelEligible = loginData.getIsPrimeFunnelEligible();
                                final String primeFunnelUrl = loginData.getPrimeFunnelUrl();

                                // Only the upsell-related fields come from the response; every
                                // other constructor argument is a fixed literal.
                                User user = new User("email", "fullname", "givenName", isPrime, false, null, isPrimeFunnelEligible, primeFunnelUrl, "charityName", false , false );
                                PrimeUpsellHelper.reportUserConsistency(oldUser, user);
                            }

                            @Override
                            public void error(Exception e, ServiceCall call) {
                            }

                            @Override
                            public void cancelled(ServiceCall call) {
                            }
                        });
                    }
                    // Runs as soon as the check is queued, or at once when no check ran, so this
                    // branch never waits on the login response before it shows the upsell or
                    // resolves.
                    showUpsellOrResolve(activity, resolver);
                }
            }
        }
    }
}
