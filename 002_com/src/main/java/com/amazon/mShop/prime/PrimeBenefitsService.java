package com.amazon.mShop.prime;

import javax.annotation.Nonnull;

/**
 * Tells which Prime and business benefits the signed-in customer has.
 */
public interface PrimeBenefitsService {

    /**
     * Fetches the customer's benefits; {@code callback} hears the result, on any thread.
     */
    void fetchPrimeBenefits(@Nonnull PrimeBenefitsRequestCallback callback);
}
