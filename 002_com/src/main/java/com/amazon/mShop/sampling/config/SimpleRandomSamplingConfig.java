package com.amazon.mShop.sampling.config;

/**
 * Samples each case at random at a fixed rate.
 */
public class SimpleRandomSamplingConfig implements SamplingConfig {

    private final double mSamplingRate;

    public SimpleRandomSamplingConfig(final double samplingRate) {
        mSamplingRate = samplingRate;
    }

    @Override
    public double getSamplingRate() {
        return mSamplingRate;
    }
}
