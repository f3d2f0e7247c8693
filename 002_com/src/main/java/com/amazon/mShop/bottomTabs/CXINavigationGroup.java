/*
 * Builds and removes the navigation group that holds the bottom-tab stacks. createNavigationGroup
 * advances the shared group name in BottomTabStack, maps each tab name to a Navigable chosen by
 * marketplace, feature controllers, sign-in state and weblab treatments, asks the navigation
 * service to create the group with HOME as its first stack, and then switches to HOME. All
 * services come from the injected dependencies object. Because creating a group overwrites
 * BottomTabStack.NAME, the old name has to be read before that if it is later passed to
 * removeNavigationGroup.
 */
package com.amazon.mShop.bottomTabs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.cart.web.WebCartFragmentGenerator;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.UiRenderingMode;
import com.amazon.mShop.chrome.bottomtabs.BuyAgainTabController;
import com.amazon.mShop.chrome.bottomtabs.InspireTabController;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.home.web.GatewayFragmentGenerator;
import com.amazon.mShop.inspireTab.InspireFragmentGenerator;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.NoOpUiGenerator;
import com.amazon.mShop.rendering.api.UiGenerator;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.startup.latency.AppStartWeblab;
import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMeTabFragmentGenerator;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

public class CXINavigationGroup {
    private static final String TAG = "CXINavigationGroup";
    private final CXINavigationGroupDependencies mDependencies;
    /**
     * Singleton used here only to log ref markers when a hamburger tab generator is chosen.
     */
    private final LogMetricsUtil mLogMetricsUtil = LogMetricsUtil.getInstance();

    CXINavigationGroup(CXINavigationGroupDependencies dependencies) {
        mDependencies = dependencies;
    }

    public static CXINavigationGroup createWith(CXINavigationGroupDependencies dependencies) {
        return new CXINavigationGroup(dependencies);
    }

    /**
     * Create a new group with BottomTabStack.NAME and creates all the stacks needed for the bottom tab experience
     * The group name is based off uniques id generated each time this routine is called.
     * Switches to the new home page after the group has been created.
     */
    @SuppressLint("LogConditional")
    public void createNavigationGroup() {
        // One origin object is shared by the create call and the switch call below.
        NavigationOrigin navigationOrigin = new NavigationOrigin(CXINavigationGroup.class);
        // For dynamic bottom tabs group creation and deletion
        BottomTabStack.generateNewGroupName();
        // This id is what the Me and hamburger tab choices compare against their fixed marketplace
        // ids.
        String currentMarketplace = mDependencies.localization().getCurrentMarketplace().getObfuscatedId();
        mDependencies.navigationService().createNavigationGroup(
                BottomTabStack.NAME,
                createStarterStacks(currentMarketplace),
                BottomTabStack.HOME.name(),
                navigationOrigin,
                new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // The callbacks read BottomTabStack.NAME when they run, not when they were
                        // created, so if another group is created first the log shows the newer
                        // name.
                        Log.v(TAG, String.format(Locale.US, "Created navigation group: %s, stack %s", BottomTabStack.NAME, BottomTabStack.HOME));
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, String.format(Locale.US, "Failed to create navigation group: %s, stack: %s", BottomTabStack.NAME, BottomTabStack.HOME), e);
                    }
                }
        );

        // Issued straight after the create call, without waiting for its onSuccess callback.
        mDependencies.navigationService().switchLocation(
                new NavigationStackInfo(
                        BottomTabStack.NAME, BottomTabStack.HOME.name()
                ),
                navigationOrigin,
                new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.v(TAG, String.format(Locale.US, "Switched to navigation group: %s, stack: %s", BottomTabStack.NAME, BottomTabStack.HOME));
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, String.format(Locale.US, "Failed to switch to navigation group: %s, stack: %s", BottomTabStack.NAME, BottomTabStack.HOME), e);
                    }
                }
        );
    }

    /**
     * Remove old bottom tabs group
     * @param oldGroupName old group name
     */
    public void removeNavigationGroup(final String oldGroupName){
        // Failures are only logged; nothing is rethrown or retried.
        mDependencies.navigationService().removeNavigationGroup(oldGroupName, new NavigationStateChangeResultHandler() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.v(TAG, "Successfully removed old navigation group " + oldGroupName);
            }
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "Failed to remove old navigation group " + oldGroupName, e);
            }
        });
    }

    private ImmutableMap<String, Navigable> createStarterStacks(String currentMarketplace) {
        // HOME, ME, CART and HAMBURGER are always present; Inspire and one Buy Again stack are
        // optional, giving four to six stacks. Keys are distinct enum names, so the builder's
        // duplicate-key check at build time is never hit.
        ImmutableMap.Builder<String, Navigable> stackBuilder = new ImmutableMap.Builder<String, Navigable>()
                .put(BottomTabStack.HOME.name(), createGatewayFragmentGenerator())
                .put(BottomTabStack.ME.name(), getMeTabFragmentGenerator(currentMarketplace))
                .put(BottomTabStack.CART.name(), new WebCartFragmentGenerator())
                .put(BottomTabStack.HAMBURGER.name(), getHamburgerTabFragmentGenerator(currentMarketplace));

        // The Inspire stack needs both the controller and the weblab check to be true.
        if (InspireTabController.isEnabled() && WeblabHelper.isInspireTabEnabled()) {
            stackBuilder.put(BottomTabStack.INSPIRE.name(), getInspireTabFragmentGenerator());
        }
        if (BuyAgainTabController.isEnabled()) {
            // Only the exact treatment "T2" selects the BUY_AGAIN_T2 key; any other value,
            // including null, selects BUY_AGAIN_T1. Both keys use the same generator, so only the
            // stack name differs.
            if ("T2".equals(WeblabHelper.getBuyAgainTabWeblabTreatment())) {
                stackBuilder.put(BottomTabStack.BUY_AGAIN_T2.name(), getBuyAgainTabFragmentGenerator());
            } else {
                stackBuilder.put(BottomTabStack.BUY_AGAIN_T1.name(), getBuyAgainTabFragmentGenerator());
            }
        }

        return stackBuilder.build();
    }


    /**
     * Creates a FragmentGenerator for Navigation.
     * @return {@link Navigable} returns the fragment generator or NoOpUiGenerator if
     * SSNAP service is not available.
     */
    Navigable getSSnapFragmentGenerator(String featureName, String launchPoint) {
        // When the service is unavailable a NoOpUiGenerator is returned, so the tab still maps to
        // a Navigable.
        if (mDependencies.ssnapService().isAvailable()) {
            final FeatureLaunchParameters featureLaunchParameters = new FeatureLaunchParameters.Builder()
                    .featureName(featureName)
                    .launchPoint(launchPoint)
                    .build();
            return mDependencies.ssnapService().getLaunchManager().fragmentGeneratorForFeature(featureLaunchParameters);
        }

        return new NoOpUiGenerator();
    }

    /**
     * Creates a FragmentGenerator for Navigation with the given launch options.
     * @return {@link Navigable} returns the fragment generator or NoOpUiGenerator if
     * SSNAP service is not available.
     */
    Navigable getSSnapFragmentGenerator(String featureName, String launchPoint, Bundle launchOptions) {
        // Same as the overload above, but the launch options bundle is also passed into the launch
        // parameters.
        if (mDependencies.ssnapService().isAvailable()) {
            final FeatureLaunchParameters featureLaunchParameters = new FeatureLaunchParameters.Builder()
                    .featureName(featureName)
                    .launchPoint(launchPoint)
                    .launchOptions(launchOptions)
                    .build();
            return mDependencies.ssnapService().getLaunchManager().fragmentGeneratorForFeature(featureLaunchParameters);
        }

        return new NoOpUiGenerator();
    }

    private FragmentGenerator createGatewayFragmentGenerator() {
        return GatewayFragmentGenerator.getInstance();
    }

    Navigable getMeTabFragmentGenerator(String currentMarketplace) {
        // Only the one fixed marketplace id gets the web Me tab built from a fixed page; every
        // other marketplace gets the SSNAP dashboard feature.
        if ("AAHKV2X7AFYLW".equals(currentMarketplace)) {
            NavigationParameters params = NavigationParameters.get("https://www.dratero.cn/gp/mytab");
            return new MShopWebMeTabFragmentGenerator(params);
        } else {
            return getSSnapFragmentGenerator("mshopappxhubjs", "dashboard_tab");
        }
    }

    Navigable getInspireTabFragmentGenerator() {
        // With the routing rule on, the plain Inspire generator is used; otherwise an SSNAP
        // generator is built with placementId "inspire-feed".
        if (WeblabHelper.isInspireRoutingRuleEnabled()) {
            return new InspireFragmentGenerator();
        } else {
            Bundle launchOptions = new Bundle();
            launchOptions.putString("placementId", "inspire-feed");
            Navigable classicInspireFragment = getSSnapFragmentGenerator(
                    "immersivevisualexperience-nonmodal", "inspire_tab", launchOptions);

            // Set hostController backgroundMode to "dark" for consistency with non-modal feed experience
            Bundle customParams = new Bundle();
            // Hide the top navigation bar
            customParams.putBoolean("ui.topnav.hidden", true);

            // Update the container properties (bottom navigation color mode and drawing behind system bars)
            if (classicInspireFragment instanceof FragmentGenerator) {
                // The top-nav flag was put into customParams before this check, but customParams
                // is merged only inside this branch and only when getParameters returns non-null;
                // putAll overwrites any keys already there.
                customParams.putSerializable("ui.bottomnav.colormode", UiRenderingMode.DarkMode);
                customParams.putInt("ui.window.behind_systemBars", 1);
                Bundle params = ((UiGenerator) classicInspireFragment).getParameters();
                if (params != null) {
                    params.putAll(customParams);
                }
            }
            return classicInspireFragment;
        }
    }

    Navigable getHamburgerTabFragmentGenerator(String currentMarketplace) {
        // Checks run in order: the fixed marketplace, then the business app, then the second
        // marketplace with weblab gating, and finally the default. E.g. the second marketplace,
        // signed in, gating "T1" and menu treatment "T3" returns the goto web fragment, while
        // gating "C" falls through to the default.
        if ("AAHKV2X7AFYLW".equals(currentMarketplace)) {
            NavigationParameters params = NavigationParameters.get("https://www.dratero.cn/gp/cb");
            return new MShopWebFragmentGenerator(params);
        } else if (isABAppAndABHamburgerEnabled()) {
            mLogMetricsUtil.logRefMarker("ham_businessmshophamburgerrnmodule");
            Log.v(TAG, "Loading AB Hamburger RN module: featureName=businessmshophamburgerrnmodule, launchPoint=business_hamburger_tab");
            return getSSnapFragmentGenerator("businessmshophamburgerrnmodule", "business_hamburger_tab");
        } else if ("A21TJRUUN4KGV".equals(currentMarketplace)) {
            String weblabTreatment = AppStartWeblab.getInstance()
                                                   .getTreatmentFetchedFromLastAppStart(R.id.IN_NAV_ANDROID_GOTO_PAGE_GATING, "C");
            // Both sign-in and a gating treatment of exactly "T1" are required; otherwise the menu
            // treatment is never read.
            if (SSOUtil.hasAmazonAccount() && "T1".equals(weblabTreatment)) {
                String INHMenuWeblab = AppStartWeblab.getInstance()
                                                    .getTreatmentFetchedFromLastAppStart(R.id.IN_NAV_ANDROID_GOTO_PAGE, "C");
                if ("T1".equals(INHMenuWeblab) ||
                    "T2".equals(INHMenuWeblab) ||
                    "T3".equals(INHMenuWeblab)) {
                    return getINHMenuMShopWebFragment(AndroidPlatform.getInstance().isDebug(), GNOUtils.isBeta(), INHMenuWeblab);
                }
            }
        }
        // Reached by every case not returned above, including the second marketplace when signed
        // out or when either treatment does not match.
        mLogMetricsUtil.logRefMarker("ham_mshophamburgertabrn");
        Log.v(TAG, "Loading new hamburger feature: featureName=mshophamburgertabrn, launchPoint=hamburger_tab");
        return getSSnapFragmentGenerator("mshophamburgertabrn", "hamburger_tab");
    }

    Navigable getBuyAgainTabFragmentGenerator() {
        // The URL comes from HtmlUrlUtil, and both Buy Again stack keys use this same web
        // generator.
        String url = HtmlUrlUtil.getBuyAgainUrlForBottomTabs();
        NavigationParameters params = NavigationParameters.get(url);
        return new MShopWebFragmentGenerator(params);
    }

    private boolean isABAppAndABHamburgerEnabled() {
        // An empty Optional, meaning no business feature service, gives false.
        return mDependencies.businessFeatureService()
                            .map(BusinessFeatureService::isBusiness)
                            .orElse(false);
    }

    private Navigable getINHMenuMShopWebFragment(boolean isApkDebug, boolean isBetaApp, String treatment) {
        // use the base url
        String url = "https://www.amazon.in/goto?gotoTreatment=" + treatment;
        // add additional params everything we need for debugging
        if (isApkDebug && isBetaApp) {
            url += "&isMShopDebugApp=1&isMShopBetaApp=1";
        } else if (isApkDebug && !isBetaApp) {
            url += "&isMShopDebugApp=1";
        } else if (!isApkDebug && isBetaApp) {
            url += "&isMShopBetaApp=1";
        }

        NavigationParameters params = NavigationParameters.get(url);
        return new MShopWebFragmentGenerator(params);
    }
}
