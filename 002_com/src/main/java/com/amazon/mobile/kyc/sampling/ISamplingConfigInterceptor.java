package com.amazon.mobile.kyc.sampling;

import com.amazon.mShop.sampling.config.SamplingConfig;

/**
 * Gives the sampling configuration of each position.
 */
public interface ISamplingConfigInterceptor {
    SamplingConfig getDefaultConfig(SamplingPosition position);
}
