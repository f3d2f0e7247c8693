/*
 * Holds the app's current skin configuration and rebuilds it when the user, the marketplace or the
 * app's foreground state changes. Every trigger goes through getSkinType, which ranks business
 * first, then CEL_NAV, then the detail-page chromeless skin, then the sky experiment snapshot.
 * updateSkinConfig builds a new configuration only when that type differs from mCurrentSkinType,
 * and listeners are told only in that case. The snapshot and the black-belt treatment are cached
 * in static fields, which reset clears on a marketplace switch.
 */
package com.amazon.mShop.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.business.api.BusinessFeatureService;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.extensions.ChromePageTypeHelper;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.listener.MarketplaceChangeListener;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Implementation of the {@link SkinConfigService} which loads the skin configuration.
 */
@Keep
public class SkinConfigServiceImpl implements SkinConfigService, UserListener, MarketplaceChangeListener {

    private static final String TAG = SkinConfigServiceImpl.class.getSimpleName();
    private static final Context APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();
    /**
     * The set is backed by a WeakHashMap, so a listener that nothing else references can be
     * collected and dropped. Callers must keep their own reference for as long as they want
     * updates. Adding the same listener twice keeps one entry.
     */
    private final Set<SkinConfigListener> mSkinConfigListeners =
            Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Null means the treatment has not been fetched yet; reset clears it, so the next
     * isBlackBeltEnabled call fetches and logs again.
     */
    private static String mBlackbeltTreatment;
    /**
     * Static, so it is shared by every instance. It is created by initExperimentSnapshot and
     * replaced only after reset clears it.
     */
    private static SkyExperimentSnapshot mSkyExperimentSnapshot;

    private SkinConfig mSkinConfig;
    /**
     * Records the type that built mSkinConfig. updateSkinConfig compares against it to decide
     * whether to rebuild, so it must stay in step with mSkinConfig.
     */
    protected SkinType mCurrentSkinType;

    public SkinConfigServiceImpl() {
        initExperimentSnapshot();
        // The snapshot must exist before the first skin type is chosen, because getSkinType reads
        // it on its last branch.
        initSkinConfig(User.getUser());

        // Refreshes the skin each time the app process returns to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SkinConfigAppLifecycleObserver());
    }

    /**
     * Runs after a marketplace switch. It drops both cached experiment results, takes a new
     * snapshot and recomputes the skin type. It then turns off sticky mode on a configurable skin
     * and, when that bar is enabled, on the chrome action bar.
     */
    private void reset() {
        mBlackbeltTreatment = null;
        mSkyExperimentSnapshot = null;
        initExperimentSnapshot();
        updateSkinConfig(null);

        final SkinConfig skinConfig = getSkinConfig();
        if (skinConfig instanceof ConfigurableSkinConfig) {
            ConfigurableSkinConfig configurableSkinConfig = (ConfigurableSkinConfig) skinConfig;
            if (configurableSkinConfig.isStickyConfig()) {
                configurableSkinConfig.activateStickyMode(false);
            }
        }

        // Turn off the chrome store sticky mode
        final ChromeActionBarManager chromeActionBarManager
                = ShopKitProvider.getService(ChromeExtensionService.class,
                R.id.FEATURE_APPX_CHROME_EXTENSION).getChromeActionBarManager();
        if (chromeActionBarManager != null && chromeActionBarManager.isEnabled()) {
            chromeActionBarManager.setChromeStoreStickyMode(false);
        }
    }

    /**
     * Synchronized like add and remove, so the set cannot change while it is being iterated.
     */
    private synchronized void notifySkinConfigChanged(final SkinConfig newSkinConfig) {
        for (final SkinConfigListener listener : mSkinConfigListeners) {
            listener.skinConfigChanged(newSkinConfig);
        }
    }

    @Override
    public synchronized void addSkinConfigListener(final SkinConfigListener listener) {
        if (listener == null) {
            return;
        }
        mSkinConfigListeners.add(listener);
    }

    @Override
    public synchronized void removeSkinConfigListener(final SkinConfigListener listener) {
        mSkinConfigListeners.remove(listener);
    }

    @Override
    public SkinConfig getSkinConfig() {
        // When no configuration is held, asks updateSkinConfig to build one for the current user.
        if (mSkinConfig == null) {
            updateSkinConfig(User.getUser());
        }
        return mSkinConfig;
    }

    @Override
    public void setSkinConfig(SkinConfig skinConfig, boolean notify) {
        // Records the SkinType that matches this configuration, so the next updateSkinConfig finds
        // the type unchanged and keeps this instance. Subclasses are tested before their parents:
        // DetailPageChromelessSkinConfig extends SkyGradientSkinConfig, so checking
        // SkyGradientSkinConfig first would record a chromeless skin as SKY_GRADIENT. A
        // configuration matching none of the listed classes leaves mCurrentSkinType unchanged.
        mSkinConfig = skinConfig;
        // set skin type
        if (skinConfig instanceof CelNavSkinConfig) {
            mCurrentSkinType = SkinType.CEL_NAV;
        } else if (skinConfig instanceof BusinessSkinConfig) {
            mCurrentSkinType = SkinType.BUSINESS;
        } else if (skinConfig instanceof DetailPageChromelessSkinConfig) {
            mCurrentSkinType = SkinType.DP_CHROMELESS;
        } else if (skinConfig instanceof AnimatedRainbowGradientSkinConfig) {
            mCurrentSkinType = SkinType.SKY_ANIMATED_RAINBOW;
        } else if (skinConfig instanceof SkyGradientSkinConfig) {
            mCurrentSkinType = SkinType.SKY_GRADIENT;
        } else if (skinConfig instanceof SkySkinConfig) {
            mCurrentSkinType = SkinType.SKY_DARK;
        } else if (skinConfig instanceof DefaultSkinConfig) {
            mCurrentSkinType = SkinType.DEFAULT;
        }

        if (notify) {
            notifySkinConfigChanged(skinConfig);
        }
    }

    private void initExperimentSnapshot() {
        if (mSkyExperimentSnapshot == null) {
            // Both flags are true, so the snapshot skips the experiment lookup and is always
            // SKY_DARK. Its ref marker is logged only when a new snapshot is made, which happens
            // at construction and after each reset.
            mSkyExperimentSnapshot = new SkyExperimentSnapshot(true, true);
            LogMetricsUtil.getInstance().logRefMarker(mSkyExperimentSnapshot.getSkySkinType().getRefmarker());
        }
    }

    void refreshSkinConfig(final User user) {
        // A refresh that yields the same type keeps the existing instance and notifies no one.
        if (updateSkinConfig(user)) {
            notifySkinConfigChanged(mSkinConfig);
        }
    }

    private void initSkinConfig(final User user) {
        if (mSkinConfig != null) {
            return;
        }
        updateSkinConfig(user);
    }

    private boolean updateSkinConfig(final User user) {
        boolean configChanged = false;
        final SkinType newSkinType = getSkinType(user);

        if (mCurrentSkinType != newSkinType) {
            mCurrentSkinType = newSkinType;
            // Each constant's factory returns a fresh instance, and true tells the caller that
            // listeners should hear about it.
            mSkinConfig = newSkinType.createSkinConfig();
            configChanged = true;
        }
        return configChanged;
    }

    /**
     * Resets the skin configuration associated to constraint weblabs (e.g cel_nav / business)
     *
     * @return True if reset took place, false otherwise.
     */
    @Override
    public boolean resetSkinConfig() {
        if (updateSkinConfig(User.getUser())) {
            notifySkinConfigChanged(mSkinConfig);
            return true;
        } else {
            return false;
        }
    }

    protected SkinType getSkinType(final User user) {
        // Business status is read from User.getUser() and from the business feature service.
        if (isUserBusiness() || isABApp()) {
            return SkinType.BUSINESS;
        } else if (WeblabHelper.isCelNavFeatureEnabled()) {
            // Logged on every call that reaches this branch, including each refresh on resume.
            LogMetricsUtil.getInstance().logRefMarker("cel_nav_reload", null, true);
            return SkinType.CEL_NAV;

            // Chromeless white skin on the detail page
        } else if (shouldShowChromelessWhiteSkin()) {
            return SkinType.DP_CHROMELESS;

        } else {
            // A SKY_DARK snapshot maps to SkinType.SKY_GRADIENT, not to SkinType.SKY_DARK;
            // anything else falls through to DEFAULT.
            switch (mSkyExperimentSnapshot.getSkySkinType()) {
                case SKY_DARK:
                    return SkinType.SKY_GRADIENT;
                case DEFAULT:
                default:
                    return SkinType.DEFAULT;
            }
        }
    }

    @Override
    public void userUpdated(User user) {
        refreshSkinConfig(user);
    }

    @Override
    public void userSignedIn(User user) {
        refreshSkinConfig(user);
    }

    @Override
    public void userSignedOut() {
        // Re-evaluates the skin type after sign-out. The business check inside getSkinType reads
        // User.getUser(), not this argument.
        refreshSkinConfig(null);
    }

    @Override
    public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale, Marketplace marketplace, Locale newLocale, @Nullable Intent deepLinkIntent) {
    }

    @Override
    public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable Intent redirectIntent) {
        // re-init the experiment snapshot on marketplace change to reflect correct weblab treatment
        reset();
    }

    @Override
    public boolean isSkyEnabled() {
        // Because the snapshot is always SKY_DARK, this reduces to whether the current user is not
        // a business user; it does not look at the skin that is held.
        return !isUserBusiness() && mSkyExperimentSnapshot.getSkySkinType() != SkySkinType.DEFAULT;
    }

    @Override
    public boolean isBlackBeltEnabled() {
        boolean blackBeltEnabled;
        // Either the runtime config flag or the build resource forces black belt on. In that case
        // no experiment treatment is fetched or triggered.
        final boolean forcedInBuild = APP_CONTEXT.getResources().getBoolean(R.bool.config_force_blackbelt_in_build);
        blackBeltEnabled = ConfigUtils.isEnabled(APP_CONTEXT, R.string.config_force_blackbelt) || forcedInBuild;

        if (!blackBeltEnabled) {
            // The treatment is fetched, its trigger recorded and its ref marker logged only once
            // until reset clears the cache.
            if (mBlackbeltTreatment == null) {
                mBlackbeltTreatment =
                        Weblab.MSHOP_ANDROID_BLACKBELT_ACTION_BAR
                                .getWeblab().getTreatmentAndRecordTrigger().getTreatment();

                LogMetricsUtil.getInstance()
                                .logRefMarker(mBlackbeltTreatment.equals("T1") ? "nav_exp_bb_t1" : "nav_exp_bb_c");
            }
            // Only the exact treatment "T1" enables black belt; any other treatment, including
            // control, leaves it off.
            blackBeltEnabled = "T1".equals(mBlackbeltTreatment);
        }

        return blackBeltEnabled;
    }

    @Override
    public boolean isGradientEnabled() {
        // Checks the held configuration, so it is true for SkyGradientSkinConfig and its
        // subclasses such as DetailPageChromelessSkinConfig, and false for business users whatever
        // is held.
        return !isUserBusiness() && isCurrentSkinGradient();
    }

    protected boolean isUserBusiness() {
        final User user = User.getUser();
        return user != null && user.isBusiness();
    }

    protected boolean isABApp() {
        final BusinessFeatureService service = ShopKitProvider.getServiceOrNull(BusinessFeatureService.class);
        return service != null && service.isBusiness();
    }

    protected boolean shouldShowChromelessWhiteSkin() {
        final Activity currentActivity;
        Activity activity = null;
        try {
            final ContextService service = ShopKitProvider.getService(ContextService.class);
            activity = service.getCurrentActivity();

        } catch (Exception e) {
            // A failure to reach the context service is logged, not thrown, and leaves activity
            // null.
            DebugUtil.Log.e(e.getMessage(), "Failed to extract context as not able to retrieve ContextService");
        }
        currentActivity = activity;
        // The white skin needs both a page type equal to DetailPage, ignoring case, and the
        // detail-page white chrome experiment to be enabled.
        return ChromePageTypeHelper.getPageType(ChromePageTypeHelper.getUrlFromContext(currentActivity))
                .equalsIgnoreCase("DetailPage") && WeblabHelper.isDetailPageWhiteChromeEnabled();
    }

    private boolean isCurrentSkinGradient() {
        return mSkinConfig instanceof SkyGradientSkinConfig;
    }

    /**
     * Helper class to store the given treatment of sky-specific weblab triggered.
     */
    class SkyExperimentSnapshot {
        private final Optional<IMobileWeblab> mWeblabSnapshotOptional;
        private final SkySkinType mSkySkinType;

        public SkyExperimentSnapshot(boolean treatmentAvailable, boolean forceDarkSkin) {
            // There are three outcomes. No treatment gives DEFAULT, and forced dark gives
            // SKY_DARK. Only the remaining case reads the experiment, records its trigger and maps
            // the treatment through typeForTreatment.
            if (!treatmentAvailable) {
                mWeblabSnapshotOptional = Optional.absent();
                mSkySkinType = SkySkinType.DEFAULT;
            } else if (forceDarkSkin) {
                mWeblabSnapshotOptional = Optional.absent();
                mSkySkinType = SkySkinType.SKY_DARK;
            } else {
                mWeblabSnapshotOptional = Optional.of(Weblab.APPNAV_ANDROID_SKY.getWeblab());
                String treatment = mWeblabSnapshotOptional.get().getTreatmentAndRecordTrigger().getTreatment();
                mSkySkinType = SkySkinType.typeForTreatment(treatment);
            }
        }

        public SkySkinType getSkySkinType() {
            return mSkySkinType;
        }
    }

    /**
     * Supported skin types
     */
    enum SkySkinType {
        /** Current default theme */
        DEFAULT("nav_exp_sky_c"),

        /**
         * Destination theme (experimental)
         */
        SKY_DARK("T1", "nav_exp_sky_t1");

        private final String mTreatmentValue;
        private final String mRefmarker;

        SkySkinType(final String treatmentValue, final String refmarker) {
            mTreatmentValue = treatmentValue;
            mRefmarker = refmarker;
        }

        SkySkinType(final String refmarker) {
            // Entries built with this constructor use the treatment value "C".
            this("C", refmarker);
        }
        
        private String getTreatmentValue() {
            return mTreatmentValue;
        }

        public String getRefmarker() {
            return mRefmarker;
        }

        public static SkySkinType typeForTreatment(String treatment) {
            // Matching ignores case and falls back to DEFAULT, so "t1" gives SKY_DARK, while "T2"
            // or null gives DEFAULT.
            SkySkinType type = DEFAULT;
            for (SkySkinType value : values()) {
                if (value.getTreatmentValue().equalsIgnoreCase(treatment)) {
                    type = value;
                    break;
                }
            }
            return type;
        }
    }

    /**
     * Supported SkinConfig types
     */
    protected enum SkinType {
        CEL_NAV {
            @Override
            SkinConfig createSkinConfig() {
                return new CelNavSkinConfig();
            }
        },
        DP_CHROMELESS {
            @Override
            SkinConfig createSkinConfig() {
                return new DetailPageChromelessSkinConfig();
            }
        },
        SKY_DARK {
            @Override
            SkinConfig createSkinConfig() {
                return new SkySkinConfig();
            }
        },
        DEFAULT {
            @Override
            SkinConfig createSkinConfig() {
                return new DefaultSkinConfig();
            }
        },
        BUSINESS {
            @Override
            SkinConfig createSkinConfig() {
                return new BusinessSkinConfig();
            }
        },
        SKY_GRADIENT {
            @Override
            SkinConfig createSkinConfig() {
                return new SkyGradientSkinConfig();
            }
        },
        SKY_ANIMATED_RAINBOW {
            @Override
            SkinConfig createSkinConfig() {
                return new AnimatedRainbowGradientSkinConfig();
            }
        };

        /**
         * Builds a new configuration on every call; updateSkinConfig calls it only when the type
         * changes.
         */
        abstract SkinConfig createSkinConfig();
    }

    @Override
    public boolean isGradientAnimated() {
        return false;
    }

    protected boolean isGradientAnimatedInternal() {
        return false;
    }

    public class SkinConfigAppLifecycleObserver implements DefaultLifecycleObserver {
        @Override
        public void onResume(LifecycleOwner owner) {
            // The observer is registered on the process lifecycle, so this fires when the app as a
            // whole returns to the foreground, not on each activity resume.
            refreshSkinConfig(User.getUser());
        }
    }
}
