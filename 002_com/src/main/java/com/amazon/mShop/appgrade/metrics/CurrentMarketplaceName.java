/*
 * Wraps a Localization service to give the designator of the current marketplace, which
 * DCMMetricsRecorder appends to each metric target.
 */
package com.amazon.mShop.appgrade.metrics;

import com.amazon.shopkit.service.localization.Localization;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Get current marketplace name.
 */
public class CurrentMarketplaceName {
    private final Localization localization;

    @SuppressFBWarnings(justification = "generated code")
    public CurrentMarketplaceName(final Localization localization) {
        this.localization = localization;
    }

    /**
     * Queries Localization on every call rather than storing the designator.
     */
    public String get() {
        return localization.getCurrentMarketplace().getDesignator();
    }
}
