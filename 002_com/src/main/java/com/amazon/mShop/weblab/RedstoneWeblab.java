/*
 * Adapts a named weblab with a default treatment to the mobile weblab interface. Each call looks
 * the weblab up again in the controller singleton rather than caching it. Reading the treatment
 * records no trigger, while triggerAndGetTreatment records one and returns its treatment.
 */
package com.amazon.mShop.weblab;

import com.amazon.platform.extension.weblab.AbstractWeblab;
import com.amazon.weblab.mobile.IMobileWeblab;

/**
 * @see IMobileWeblab
 */
final class RedstoneWeblab extends AbstractWeblab {

    protected RedstoneWeblab(final String name, final String defaultTreatment) {
        super(name, defaultTreatment);
    }

    /**
     * Resolve and return the mobile weblab from the {@link RedstoneWeblabController}.
     */
    public IMobileWeblab getWeblab() {
        return RedstoneWeblabController.getInstance().getWeblab(getName(), getDefaultTreatment());
    }

    @Override
    public String getTreatment() {
        final IMobileWeblab weblab = getWeblab();
        return weblab.getTreatmentAssignment();
    }

    @Override
    public String triggerAndGetTreatment() {
        return getWeblab().getTreatmentAndRecordTrigger().getTreatment();
    }
}
