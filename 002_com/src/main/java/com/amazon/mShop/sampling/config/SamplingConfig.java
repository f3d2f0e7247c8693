package com.amazon.mShop.sampling.config;

/**
 * How often something is sampled.
 */
public interface SamplingConfig {

    /**
     * @return the share of cases sampled, from 0 (none) to 1 (all)
     */
    double getSamplingRate();
}
