package com.amazon.mShop.sampling.api;

import com.amazon.mShop.sampling.config.SamplingConfig;

/**
 * Decides at random whether a case is sampled.
 */
public interface SamplingService {

    /**
     * @param randomId names a decision that stays the same for the whole process, or null for a new one
     */
    boolean isSampled(SamplingConfig samplingConfig, String randomId);
}
