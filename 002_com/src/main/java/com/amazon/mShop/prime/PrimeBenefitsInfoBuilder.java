/*
 * Collects the benefit flags one at a time and then makes an immutable PrimeBenefitsInfo from
 * them. Each setter stores one flag and returns the builder, so calls can be chained before
 * build(). A flag that is never set keeps Java's default of false.
 */
package com.amazon.mShop.prime;

/**
 * Builds a {@link PrimeBenefitsInfo}; flags that are not set stay false.
 */
public class PrimeBenefitsInfoBuilder {

    /**
     * Fields are left uninitialised on purpose: Java's default of false is what an unset flag
     * means in the built object.
     */
    private boolean mIsPrimeUser;
    private boolean mIsBusinessUser;
    private boolean mIsBusinessPrimeShippingUser;
    private boolean mIsPantryEligible;
    private boolean mIsComplimentaryBusinessShippingUser;
    private boolean mIsPseudoPrimeUser;

    /**
     * Calling a setter twice keeps only the last value, and returning this lets a caller write new
     * PrimeBenefitsInfoBuilder().setIsPrimeUser(true).build().
     */
    public PrimeBenefitsInfoBuilder setIsPrimeUser(final boolean isPrimeUser) {
        mIsPrimeUser = isPrimeUser;
        return this;
    }

    public PrimeBenefitsInfoBuilder setIsBusinessUser(final boolean isBusinessUser) {
        mIsBusinessUser = isBusinessUser;
        return this;
    }

    public PrimeBenefitsInfoBuilder setIsBusinessPrimeShippingUser(final boolean isBusinessPrimeShippingUser) {
        mIsBusinessPrimeShippingUser = isBusinessPrimeShippingUser;
        return this;
    }

    public PrimeBenefitsInfoBuilder setIsPantryEligible(final boolean isPantryEligible) {
        mIsPantryEligible = isPantryEligible;
        return this;
    }

    public PrimeBenefitsInfoBuilder setIsComplimentaryBusinessShippingUser(
            final boolean isComplimentaryBusinessShippingUser) {
        mIsComplimentaryBusinessShippingUser = isComplimentaryBusinessShippingUser;
        return this;
    }

    public PrimeBenefitsInfoBuilder setIsPseudoPrimeUser(final boolean isPseudoPrimeUser) {
        mIsPseudoPrimeUser = isPseudoPrimeUser;
        return this;
    }

    /**
     * Each call makes a new object from the current values, so setters called afterwards do not
     * change objects already built; the order of arguments must match PrimeBenefitsInfo's
     * constructor.
     */
    public PrimeBenefitsInfo build() {
        return new PrimeBenefitsInfo(mIsPrimeUser, mIsBusinessUser, mIsBusinessPrimeShippingUser,
                mIsPantryEligible, mIsComplimentaryBusinessShippingUser, mIsPseudoPrimeUser);
    }
}
