/*
 * Single-instance enum that fetches the ExperimentManager from its provider on every call and
 * returns Optional.absent() when the provider yields null.
 */
package com.amazon.mShop.engagementexperiments.utils;

import com.amazon.mShop.engagementexperiments.api.ExperimentManager;
import com.google.common.base.Optional;

public enum ExperimentManagerUtil {

    INSTANCE;

    public Optional<ExperimentManager> getOptionalExperimentManagerInstance() {
        final ExperimentManager mgr = ExperimentManagerProvider.getInstance().get();
        return Optional.fromNullable(mgr);
    }

}
