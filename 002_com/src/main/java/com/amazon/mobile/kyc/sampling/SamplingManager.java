package com.amazon.mobile.kyc.sampling;

import android.content.Context;

import java.util.Random;

/**
 * Decides which calls between parts of the app are recorded: each decision is taken at random,
 * at the rate that the configuration gives the position.
 */
public final class SamplingManager {

    private static final SamplingManager INSTANCE = new SamplingManager();

    private final Random mRandom = new Random();
    private ISamplingConfigInterceptor mInterceptor;

    private SamplingManager() {
    }

    public static SamplingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the sampling configuration; before this nothing is sampled.
     */
    public synchronized void init(Context context) {
        if (mInterceptor == null) {
            mInterceptor = new BetaSamplingConfigInterceptor();
        }
    }

    /**
     * @return whether this call at the position is sampled.
     */
    public synchronized boolean isSampled(SamplingPosition position) {
        return mInterceptor != null && mRandom.nextDouble() < getRate(position);
    }

    /**
     * @return the rate at which services are wrapped, or -1.0 before {@link #init(Context)}.
     */
    public synchronized double getSampleRate() {
        return mInterceptor == null ? -1.0 : getRate(SamplingPosition.PROXY);
    }

    private double getRate(SamplingPosition position) {
        return mInterceptor.getDefaultConfig(position).getSamplingRate();
    }
}
