package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.net.Uri;

import com.amazon.mobile.ssnap.clientstore.featureintegration.SsnapFeatureProfile;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.internal.navhandler.NavHandlerRegistry;
import com.amazon.mobile.ssnap.util.WeblabUtil;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * A feature as the feature integration file describes it: where its files are, the weblabs it
 * uses, the links it handles, and the app flavors it does not run on. It can be launched while
 * SSNAP is available, on a supported flavor, and with its launch weblab, if any, out of control.
 */
public class MShopFeatureProfile extends SsnapFeatureProfile {
    @Nullable
    private final String mLaunchWeblabName;
    private final ImmutableSet<String> mNativeWeblabNames;
    private final NavHandlerRegistry mNavHandlerRegistry;
    private final ImmutableList<String> mUnsupportedFlavors;
    @Nullable
    private String mLaunchWeblabTreatment;

    MShopFeatureProfile(String name, Uri baseCDN, @Nullable String launchWeblabName,
                        ImmutableSet<String> nativeWeblabNames, NavHandlerRegistry navHandlerRegistry,
                        ImmutableList<String> unsupportedFlavors) {
        super(name, baseCDN);
        mLaunchWeblabName = Strings.emptyToNull(launchWeblabName);
        mNativeWeblabNames = nativeWeblabNames;
        mNavHandlerRegistry = navHandlerRegistry;
        mUnsupportedFlavors = unsupportedFlavors;
    }

    /**
     * @return the weblab that gates the feature's launch, or null when none does.
     */
    @Nullable
    public String getLaunchWeblabName() {
        return mLaunchWeblabName;
    }

    /**
     * @return the weblabs that the feature reads.
     */
    public ImmutableSet<String> getNativeWeblabNames() {
        return mNativeWeblabNames;
    }

    public NavHandlerRegistry getNavHandlerRegistry() {
        return mNavHandlerRegistry;
    }

    /**
     * @return whether the feature handles the link and can be launched now.
     */
    public boolean canHandleLink(@Nullable Uri linkUri) {
        return linkUri != null && mNavHandlerRegistry.getUrlInterceptionNavHandler(linkUri) != null && isAvailable();
    }

    /**
     * @return whether the feature can be launched now. The launch weblab's treatment is read, and
     * its trigger recorded, once.
     */
    public boolean isAvailable() {
        final String flavor = SsnapComponentProvider.create().getComponent().getAvailability().getCurrentFlavor();
        if (!SsnapComponentProvider.create().getComponent().getAvailability().isAvailable()
                || (flavor != null && mUnsupportedFlavors.contains(flavor.toLowerCase(Locale.US)))) {
            return false;
        }
        if (mLaunchWeblabName == null) {
            return true;
        }
        if (mLaunchWeblabTreatment == null) {
            mLaunchWeblabTreatment = WeblabUtil.getTreatmentAssignmentForWeblab(mLaunchWeblabName, true);
        }
        return !WeblabUtil.DEFAULT_TREATMENT.equals(mLaunchWeblabTreatment);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), mLaunchWeblabName, mNativeWeblabNames, mNavHandlerRegistry,
                mUnsupportedFlavors);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MShopFeatureProfile) || !super.equals(object)) {
            return false;
        }
        final MShopFeatureProfile that = (MShopFeatureProfile) object;
        return Objects.equal(mLaunchWeblabName, that.mLaunchWeblabName)
                && mNativeWeblabNames.equals(that.mNativeWeblabNames)
                && mNavHandlerRegistry.equals(that.mNavHandlerRegistry)
                && mUnsupportedFlavors.equals(that.mUnsupportedFlavors);
    }
}
