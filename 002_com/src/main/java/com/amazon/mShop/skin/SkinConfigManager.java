/*
 * Picks which skin the app shows and holds the SkinConfig built for it, as a singleton created on
 * first use. The order of precedence is fixed. A signed-in business user whose business experiment
 * is T1 gets the business skin. Otherwise the sky experiment snapshot picks dark or light sky, and
 * if it is the default, blackbelt is used when forced or its experiment is T1, else the default
 * skin. Experiment treatments are cached in static fields so each trigger and refmarker is logged
 * once; a marketplace switch clears them and re-evaluates. User events re-run the choice, and
 * listeners hear only of real skin type changes.
 */
package com.amazon.mShop.skin;

import android.content.Context;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * SkinConfigManager Class
 * This class is for determining what skin to show the user as well as providing the SkinConfig
 * that holds all of the resources needed to show that skin.
 */
public class SkinConfigManager {

    /**
     * Null until the first update, so the first updateSkinConfig call always counts as a change
     * and builds a config.
     */
    private SkinType mCurrentSkinType;
    private SkinConfig mSkinConfig;
    /**
     * Keys are weak, so a listener no longer referenced elsewhere drops out without being removed;
     * adding the same listener twice keeps one entry.
     */
    private final Set<SkinConfigListener> mSkinConfigListeners = Collections.newSetFromMap(new WeakHashMap<SkinConfigListener, Boolean>());

    /* Weblab treatment values (populated lazily) */
    private static String mBlackbeltTreatment;
    /**
     * Null means the treatment has not been read yet; reset sets these back to null so the next
     * check reads the experiment again.
     */
    private static String mBusinessSkinTreatment;
    /**
     * getSkinType and isSkyEnabled dereference this, so it must be built before either runs; the
     * constructor and reset do that first.
     */
    private static SkyExperimentSnapshot mSkyExperimentSnapshot;

    /**
     * Ties each sky treatment string to a variant and the refmarker logged for it.
     */
    enum SkySkinType {
        DEFAULT("nav_exp_sky_c"),
        SKY_DARK("T1", "nav_exp_sky_t1"),
        SKY_LIGHT("T2", "nav_exp_sky_t2");

        private final String mTreatmentValue;
        private final String mRefmarker;

        private SkySkinType(String treatmentValue, String refmarker) {
            mTreatmentValue = treatmentValue;
            mRefmarker = refmarker;
        }

        /**
         * The control variant always carries treatment value "C".
         */
        private SkySkinType(String refmarker) {
            mTreatmentValue = "C";
            mRefmarker = refmarker;
        }

        private String getTreatmentValue() {
            return mTreatmentValue;
        }

        public String getRefmarker() {
            return mRefmarker;
        }

        /**
         * Matches case-insensitively and falls back to DEFAULT for anything unmatched. For example
         * "t2" gives SKY_LIGHT, while "T3" or null gives DEFAULT, because equalsIgnoreCase(null)
         * is false.
         */
        public static SkySkinType typeForTreatment(final String treatmentValue) {
            SkySkinType toReturn = DEFAULT;
            for (SkySkinType skySkinType : SkySkinType.values()) {
                if (skySkinType.getTreatmentValue().equalsIgnoreCase(treatmentValue)) {
                    toReturn = skySkinType;
                    break;
                }
            }

            return toReturn;
        }
    }

    /**
     * Resolved once at class initialization and used only to read boolean resources.
     */
    private static final Context APP_CONTEXT = (Context) Platform.Factory.getInstance().getApplicationContext();

    private enum SkinType {
        SKY_LIGHT,
        SKY_DARK,
        BLACKBELT,
        DEFAULT,
        BUSINESS;

        /**
         * Creates the skin config for this skin type
         */
        SkinConfig createSkinConfig() {
            final SkinConfig skinConfig;
            switch (this) {
                case SKY_DARK:
                    skinConfig = new SkySkinConfig();
                    break;
                case SKY_LIGHT:
                    skinConfig = new SkyLightSkinConfig();
                    break;
                case BLACKBELT:
                    skinConfig = new BlackBeltSkinConfig();
                    break;
                case DEFAULT:
                    skinConfig = new DefaultSkinConfig();
                    break;
                case BUSINESS:
                    skinConfig = new BusinessSkinConfig();
                    break;
                default:
                    skinConfig = new DefaultSkinConfig();
            }
            return skinConfig;
        }

    }

    /**
     * The JVM initializes this holder only on the first getInstance call, so the manager is built
     * lazily and only once.
     */
    private static class LazyHolder {
        private static final SkinConfigManager INSTANCE = new SkinConfigManager();
    }

    /**
     * Private constructor to comply with singleton pattern
     */
    private SkinConfigManager() {
        // Must come before initSkinConfig, because choosing a skin reads the snapshot.
        initExperimentSnapshot();
        // This first choice notifies nobody, since no listener can be registered yet.
        initSkinConfig(User.getUser());
        /* Update skin config when the user signs in/signs out */
        User.addUserListener(mUserListener);
        Localization localization = PhoneLibShopKitModule.getComponent().getLocalization();
        localization.registerMarketplaceSwitchListener(mMarketplaceSwitchListener);
    }

    /**
     * Clears the cached treatments so the new marketplace's config and experiments are consulted.
     * The snapshot is rebuilt at once, which logs its refmarker again. The blackbelt treatment is
     * read again only if the sky result is DEFAULT.
     */
    private void reset() {
        mBusinessSkinTreatment = null;
        mBlackbeltTreatment = null;
        mSkyExperimentSnapshot = null;
        initExperimentSnapshot();
        // The current user is passed, so the business skin can still be chosen here. Listeners
        // are notified when the skin type changes.
        refreshSkinConfig(User.getUser());
    }

    /**
     * Singleton pattern method
     */
    public static SkinConfigManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holds the same lock as add and remove, so listener callbacks run while that lock is held.
     */
    private synchronized void notifySkinConfigChanged(final SkinConfig toNotify) {
        for (SkinConfigListener skinConfigListener : mSkinConfigListeners) {
            skinConfigListener.skinConfigChanged(toNotify);
        }
    }

    /**
     * A null listener is ignored.
     */
    public synchronized void addSkinConfigListener(final SkinConfigListener skinConfigListener) {
        if (null != skinConfigListener) {
            mSkinConfigListeners.add(skinConfigListener);
        }
    }

    public synchronized void removeSkinConfigListener(final SkinConfigListener skinConfigListener) {
        mSkinConfigListeners.remove(skinConfigListener);
    }

    /**
     * @return the skinConfig
     */
    public SkinConfig getSkinConfig() {
        // Not synchronized; it returns whatever the last update assigned.
        return mSkinConfig;
    }

    /**
     * Sky is eligible only when both the marketplace config and the build resource allow it.
     * forceSky matters only when eligible.
     */
    private void initExperimentSnapshot() {
        if (mSkyExperimentSnapshot == null) {
            final boolean isMarketplaceEligible = ConfigUtils.isEnabled(R.string.config_isSkyEnabled);
            final boolean isBuildEligible = APP_CONTEXT.getResources().getBoolean(R.bool.config_isSkyEnabledInBuild);
            final boolean forceSky = ConfigUtils.isEnabled(R.string.config_forceSky);

            /* Create new experiment snapshot */
            mSkyExperimentSnapshot = new SkyExperimentSnapshot(isMarketplaceEligible && isBuildEligible, forceSky);

            /* Trigger refmarker */
            AppChromeMetricsLogger.getInstance().logRefMarker(mSkyExperimentSnapshot.getSkySkinType().getRefmarker());
        }
    }

    /**
     * Sets the skin config based on user status
     */
    private void refreshSkinConfig(User user) {
        // Listeners are called only when the skin type differs from the current one.
        if (updateSkinConfig(user)) {
            notifySkinConfigChanged(mSkinConfig);
        }
    }

    /**
     * Only the constructor calls this, and it sends no notification.
     */
    private void initSkinConfig(User user) {
        if (mSkinConfig == null) {
            updateSkinConfig(user);
        }
    }

    /**
     * @return a boolean if the config was changed
     */
    private boolean updateSkinConfig(final User user) {
        boolean isConfigChanged = false;
        SkinType skinType = getSkinType(user);
        // Compares types, not configs, so choosing the same type again keeps the existing config
        // instance.
        if (mCurrentSkinType != skinType) {
            mCurrentSkinType = skinType;
            mSkinConfig = mCurrentSkinType.createSkinConfig();
            isConfigChanged = true;
        }
        return isConfigChanged;
    }

    /**
     * Example: a business user with business treatment T1 and sky treatment T2 gets BUSINESS. A
     * signed-out user with sky treatment T2 gets SKY_LIGHT.
     */
    private SkinType getSkinType(final User user) {
        final SkinType returnSkinType;
        final boolean fallbackToBlackbelt;
        // Short-circuit order means the business experiment is read, and its trigger recorded,
        // only for a signed-in business user.
        if (user != null && user.isBusiness() && isBusinessSkinEnabled()) {
            returnSkinType = SkinType.BUSINESS;
        } else {
            switch (mSkyExperimentSnapshot.getSkySkinType()) {
                case SKY_DARK:
                    returnSkinType = SkinType.SKY_DARK;
                    break;
                case SKY_LIGHT:
                    returnSkinType = SkinType.SKY_LIGHT;
                    break;
                case DEFAULT:
                    /* fall back to the blackbelt or the default skin */
                    fallbackToBlackbelt = isBlackBeltEnabled();
                    if (fallbackToBlackbelt) {
                        returnSkinType = SkinType.BLACKBELT;
                    } else {
                        returnSkinType = SkinType.DEFAULT;
                    }
                    break;
                default:
                    returnSkinType = SkinType.DEFAULT;
            }
        }
        return returnSkinType;
    }

    /**
     * Gets whether the Business Skin is enabled.
     * @return if the business skin weblab treatment is T1.
     */
    private boolean isBusinessSkinEnabled() {
        // The beta or regular experiment is chosen on the first read and cached, so a later change
        // in beta status has no effect until reset.
        if (mBusinessSkinTreatment == null) {
            mBusinessSkinTreatment = (isBetaProgram() ? Weblab.AB_MOBILE_ANDROID_SKIN_BETA.getWeblab() : Weblab.AB_MOBILE_ANDROID_SKIN.getWeblab())
                    .getTreatmentAndRecordTrigger().getTreatment();
        }
        return "T1".equals(mBusinessSkinTreatment);
    }

    private boolean isBetaProgram() {
        // With no service present, the user counts as not in the beta program.
        final OptionalService<MBPService> mbpService = PhoneLibShopKitModule.getComponent().getMBPService();
        return mbpService.isPresent() && mbpService.get().isBetaProgramSupported();
    }

    public boolean isSkyEnabled() {
        final User user = User.getUser();
        final boolean isBusiness = user != null && user.isBusiness();
        // Returns false for any business user, whatever the business experiment says. Otherwise it
        // returns true only for the dark or light sky variants.
        return isBusiness || mSkyExperimentSnapshot.getSkySkinType() == SkySkinType.DEFAULT ? false : true;
    }

    /**
     * Either forced flag wins without reading the experiment at all. Otherwise the treatment is
     * read once and cached in the shared static field.
     */
    public static boolean isBlackBeltEnabled() {
        final boolean isBlackBeltForceEnabledInBuild = APP_CONTEXT.getResources().getBoolean(R.bool.config_force_blackbelt_in_build);
        final boolean isBlackBeltForceEnabledInMarketplace = ConfigUtils.isEnabled(APP_CONTEXT, R.string.config_force_blackbelt);
        final boolean isBlackbeltEnabled;
        if (isBlackBeltForceEnabledInMarketplace || isBlackBeltForceEnabledInBuild) {
            isBlackbeltEnabled = true;
        } else {
            if (mBlackbeltTreatment == null) {
                mBlackbeltTreatment = Weblab.MSHOP_ANDROID_BLACKBELT_ACTION_BAR.getWeblab().getTreatmentAndRecordTrigger().getTreatment();

                // Logged only on the first read, as the T1 or control refmarker.
                AppChromeMetricsLogger.getInstance().logRefMarker(mBlackbeltTreatment.equals("T1") ? "nav_exp_bb_t1" : "nav_exp_bb_c");
            }
            isBlackbeltEnabled = "T1".equals(mBlackbeltTreatment);
        }
        return isBlackbeltEnabled;
    }

    /**
     * Listener to update skin when user sign in/sign out
     */
    private final UserListener mUserListener = new UserListener() {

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
            // Passing null takes the non-business path in getSkinType.
            refreshSkinConfig(null);
        }
    };

    /**
     * Only the completed switch triggers a reset; nothing happens while the switch is still in
     * progress.
     */
    private final MarketplaceSwitchListener mMarketplaceSwitchListener = new MarketplaceSwitchListener() {

        @Override
        public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable Intent pendingIntent) {

        }

        @Override
        public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale, Marketplace currentMarketplace, Locale currentLocale, @Nullable Intent pendingIntent) {
            // Re-evaluates against the new marketplace's config and experiments.
            reset();
        }
    };

    /**
     * Private class to hold snapshots of experiment treatment values.
     * This is basically making sure we only log experiment triggers once (i.e. when the snapshot is created).
     */
    class SkyExperimentSnapshot {
        /**
         * Present only when the sky treatment was actually read from the experiment.
         */
        private final Optional<IMobileWeblab> mWeblabSnapshotOptional;
        private final SkySkinType mSkySkinType;

        /**
         *
         * @param eligibleForExperiment boolean whether customer is eligible for the experiment
         * @param forceSky boolean whether to force DARK Sky
         */
        public SkyExperimentSnapshot (final boolean eligibleForExperiment, final boolean forceSky) {
            // Ineligible users never touch the experiment. Forced users get dark sky without
            // recording a trigger. Only eligible, unforced users record one.
            if (!eligibleForExperiment) {
                /* not in experiment */
                mWeblabSnapshotOptional = Optional.absent();
                mSkySkinType = SkySkinType.DEFAULT;
            } else if (forceSky) {
                /* in experiment but forcing to DARK Sky treatment */
                mWeblabSnapshotOptional = Optional.absent();
                mSkySkinType = SkySkinType.SKY_DARK;
            } else {
                /* in experiment and NOT forcing to DARK Sky treatment */
                mWeblabSnapshotOptional = Optional.of(Weblab.APPNAV_ANDROID_SKY.getWeblab());
                // Reading the treatment records the trigger, once per snapshot.
                final String treatmentAssignment = mWeblabSnapshotOptional.get().getTreatmentAndRecordTrigger().getTreatment();
                mSkySkinType = SkySkinType.typeForTreatment(treatmentAssignment);
            }
        }

        public SkySkinType getSkySkinType() {
            return mSkySkinType;
        }
    }
}
