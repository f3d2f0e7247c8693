/*
 * Chooses a default sampling config by position: PROXY gets a SimpleRandomSamplingConfig of 0.1,
 * and every other position gets one of 1.0.
 */
package com.amazon.mobile.kyc.sampling;

import com.amazon.mShop.sampling.config.SamplingConfig;
import com.amazon.mShop.sampling.config.SimpleRandomSamplingConfig;

public class BetaSamplingConfigInterceptor implements ISamplingConfigInterceptor {
    /**
     * The constructor is package-private, so only code in this package can create instances.
     */
    BetaSamplingConfigInterceptor() {
    }

    @Override
    public SamplingConfig getDefaultConfig(SamplingPosition position) {
        switch (position) {
            case PROXY:
                return new SimpleRandomSamplingConfig(0.1);
            default:
                return new SimpleRandomSamplingConfig(1.0);
        }
    }
}
