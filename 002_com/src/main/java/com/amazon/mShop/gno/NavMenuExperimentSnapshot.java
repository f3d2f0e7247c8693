package com.amazon.mShop.gno;

import com.amazon.mShop.weblab.Weblab;
import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.base.Optional;

/**
 * Snapshot of current navigation menu experiment.
 */
public class NavMenuExperimentSnapshot {
    private final Optional<IMobileWeblab> mWeblabSnapshotOptional;
    private final MenuType mMenuType;

    /**
     * Constructor.
     *
     * @param eligible whether current device is eligible for experiment. If the device is not
     *                 eligible, the menu type will be MenuType.DEFAULT.
     */
    public NavMenuExperimentSnapshot(final boolean eligible) {
        if (eligible) {
            // The treatment is read once here, so later assignment changes are not reflected in
            // this snapshot.
            mWeblabSnapshotOptional = Optional.of(Weblab.APPNAV_ANDROID_NEW_MENU.getWeblab());
            String treatment = mWeblabSnapshotOptional.get().getTreatmentAssignment();
            mMenuType = MenuType.menuTypeForTreatment(treatment);
        } else {
            mWeblabSnapshotOptional = Optional.absent();
            mMenuType = MenuType.DEFAULT;
        }
    }

    /**
     * Gets the snapshot of menu type based on current treatment. If current user is not eligible
     * for experiment, it will return MenuType.DEFAULT by default.
     *
     * @return the menu type
     */
    public MenuType getMenuType() {
        return mMenuType;
    }

    /**
     * Records trigger of current experiment if there is an experiment running.
     */
    public void recordTrigger() {
        // A trigger is recorded only for eligible devices; ineligible ones have no weblab to
        // trigger.
        if (mWeblabSnapshotOptional.isPresent()) {
            mWeblabSnapshotOptional.get().recordTrigger();
        }
    }
}
