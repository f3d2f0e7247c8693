/*
 * Holds six independent yes/no benefit flags for one customer. Each flag is fixed once in the
 * constructor and read back unchanged through its getter. Instances are usually made by
 * PrimeBenefitsInfoBuilder and handed to PrimeBenefitsRequestCallback.onSuccess.
 */
package com.amazon.mShop.prime;

/**
 * The benefits a customer has, one flag each.
 */
public class PrimeBenefitsInfo {

    private final boolean mIsPrimeUser;
    private final boolean mIsBusinessUser;
    private final boolean mIsBusinessPrimeShippingUser;
    private final boolean mIsPantryEligible;
    private final boolean mIsComplimentaryBusinessShippingUser;
    private final boolean mIsPseudoPrimeUser;

    /**
     * All six parameters are booleans passed by position, so swapping two still compiles;
     * PrimeBenefitsInfoBuilder.build() must pass its flags in exactly this order.
     */
    public PrimeBenefitsInfo(final boolean isPrimeUser, final boolean isBusinessUser,
            final boolean isBusinessPrimeShippingUser, final boolean isPantryEligible,
            final boolean isComplimentaryBusinessShippingUser, final boolean isPseudoPrimeUser) {
        mIsPrimeUser = isPrimeUser;
        mIsBusinessUser = isBusinessUser;
        mIsBusinessPrimeShippingUser = isBusinessPrimeShippingUser;
        mIsPantryEligible = isPantryEligible;
        mIsComplimentaryBusinessShippingUser = isComplimentaryBusinessShippingUser;
        mIsPseudoPrimeUser = isPseudoPrimeUser;
    }

    public boolean isPrimeUser() {
        return mIsPrimeUser;
    }

    public boolean isBusinessUser() {
        return mIsBusinessUser;
    }

    public boolean isBusinessPrimeShippingUser() {
        return mIsBusinessPrimeShippingUser;
    }

    public boolean isPantryEligible() {
        return mIsPantryEligible;
    }

    public boolean isComplimentaryBusinessShippingUser() {
        return mIsComplimentaryBusinessShippingUser;
    }

    public boolean isPseudoPrimeUser() {
        return mIsPseudoPrimeUser;
    }
}
