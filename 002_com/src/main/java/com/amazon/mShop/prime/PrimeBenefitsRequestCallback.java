package com.amazon.mShop.prime;

/**
 * Hears the result of {@link PrimeBenefitsService#fetchPrimeBenefits}.
 */
public interface PrimeBenefitsRequestCallback {

    void onSuccess(PrimeBenefitsInfo primeBenefitsInfo);

    /** The benefits could not be fetched or read. */
    void onFailure();
}
