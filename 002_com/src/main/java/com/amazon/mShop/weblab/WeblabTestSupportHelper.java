/*
 * Bridges the test-support framework and the weblab controller. A registered action handler reads
 * overridden weblab treatments from a WeblabTestSupportProvider, locks each one in
 * RedstoneWeblabController, then writes the whole set into the experiment cookie through
 * WeblabUtil. getOverriddenWeblabs builds a merged view of those overrides plus the weblabs
 * already in the cookie for the data provider's mShop URL.
 */
package com.amazon.mShop.weblab;

import com.amazon.mshop.testsupport.weblab.WeblabTestSupportProvider;
import com.amazon.testsupport.core.TestSupportActionHandler;
import com.amazon.testsupport.core.TestSupportActionHandlerResult;
import com.amazon.testsupport.core.TestSupportCore;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that will help test support to lock weblabs for the holding session.
 */
public class WeblabTestSupportHelper {
    /**
     * Register the handler that locks the weblabs overridden by test support.
     */
    public void registerHandlers() {
        // Registers the handler with the TestSupportCore singleton. The handler answers to the
        // action name below.
        TestSupportCore.getInstance().addTestSupportActionHandler(new TestSupportActionHandler() {

            // The action name is computed once, from a provider built without a handler result,
            // when the handler object is created.
            private String mActionName = new WeblabTestSupportProvider().getActionName();

            @Override
            public String getActionName() {
                return mActionName;
            }

            @Override
            public void handle(TestSupportActionHandlerResult result) {
                try {
                    // A provider built from the incoming result supplies the weblab names and
                    // treatments to lock.
                    readWeblabsFromTestSupportAndLock(createWeblabTestSupportProvider(result));
                } finally {
                    // In a finally block, so the result is marked completed even if reading or
                    // locking throws.
                    result.completed();
                }
            }
        });
    }

    /**
     * Both providers are built through these package-private methods, so a subclass can return its
     * own provider instead.
     */
    WeblabTestSupportProvider createWeblabTestSupportProvider(TestSupportActionHandlerResult result) {
        return new WeblabTestSupportProvider(result);
    }

    WeblabTestSupportProvider createWeblabTestSupportProvider() {
        return new WeblabTestSupportProvider();
    }

    /**
     * Return all the overridden weblabs.
     *
     * @return Map of overridden weblabs to overridden treatments. If
     *         there are no overridden weblabs, it returns an empty map.
     */
    public Map<String, String> getOverriddenWeblabs(final WeblabDataProvider weblabDataProvider) {
        // Starts empty. Overrides are added first, then cookie entries overwrite any matching
        // keys.
        Map<String, String> weblabTreatments = new HashMap<String, String>();
        WeblabTestSupportProvider helper = createWeblabTestSupportProvider();

        // Get overridden treatments
        if (isDebuggable()) {
            if (helper.getAllOverriddenWeblabNames() != null) {
                for (String weblab : helper.getAllOverriddenWeblabNames()) {
                    String treatment = helper.getTreatment(weblab);
                    weblabTreatments.put(weblab, treatment);
                }
            }
        } else {
            // When no overrides exist on this branch, the method returns the empty map without
            // reading the cookie. The other branch still merges the cookie in that case.
            if (helper.getAllOverriddenWeblabNames() == null || helper.getAllOverriddenWeblabNames().isEmpty()) {
                return weblabTreatments;
            } else {
                for (String weblab : helper.getAllOverriddenWeblabNames()) {
                    String treatment = helper.getTreatment(weblab);
                    weblabTreatments.put(weblab, treatment);
                }
            }
        }

        // Combine existing weblab experimented cookies
        Map<String,String> weblabs = WeblabUtil.parseWeblabCookie(WeblabUtil.getWeblabCookie(weblabDataProvider.getMShopUrl()));
        // Cookie values win on collisions. For example, override X:T1 and cookie X:C leave X:C in
        // the result.
        for (Map.Entry<String,String> entry : weblabs.entrySet()) {
            weblabTreatments.put(entry.getKey(), entry.getValue());
        }

        return weblabTreatments;
    }

    /**
     * Returns the test support treatment for the given weblab.
     *
     * @param weblab
     * @return treatment name e.g. "C" or "T1".
     */
    public String getTreatmentForWeblab(String weblab) {
        // Builds a fresh provider on each call, so nothing is cached between lookups.
        return createWeblabTestSupportProvider().getTreatment(weblab);
    }

    void setWeblabExperimentCookie(Map<String,String> weblabs) {
        String weblabExperimentCookie = WeblabUtil.createWeblabExperimentCookieValue(weblabs);

        WeblabDataProvider weblabDataProvider = RedstoneWeblabController.getInstance().getWeblabDataProvider();
        // The cookie is written only when the controller has a data provider with a non-null URL.
        // Otherwise the overrides stay locked but no cookie is set.
        if (weblabDataProvider != null && weblabDataProvider.getMShopUrl() != null) {
            WeblabUtil.setWeblabCookie(weblabDataProvider.getMShopUrl(), weblabExperimentCookie);
        }
    }

    void readWeblabsFromTestSupportAndLock(WeblabTestSupportProvider weblabTestSupportProvider) {
        // With no overrides, nothing is locked and the cookie is left untouched.
        if (weblabTestSupportProvider.getAllOverriddenWeblabNames().isEmpty()) {
            return;
        }

        Map<String, String> overriddenWeblabs = new HashMap<String, String>();
        RedstoneWeblabController weblabController = RedstoneWeblabController.getInstance();

        for (String weblab : weblabTestSupportProvider.getAllOverriddenWeblabNames()) {
            String treatment = weblabTestSupportProvider.getTreatment(weblab);
            overriddenWeblabs.put(weblab, treatment);
            // Each weblab is locked as it is read, before the cookie is written.
            weblabController.lock(weblab, treatment);
        }

        // Replaces the experiment cookie with only these overrides, and setWeblabCookie also
        // blanks the session cookies.
        setWeblabExperimentCookie(overriddenWeblabs);
    }

    public boolean isDebuggable() {
        // Constant false, so getOverriddenWeblabs always takes its non-debuggable branch.
        return false;
    }
}
