package com.amazon.mShop.sampling;

import com.amazon.mShop.sampling.api.SamplingService;
import com.amazon.mShop.sampling.config.SamplingConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Draws one random number per named decision, once per process, and a fresh one for unnamed decisions; a
 * case is sampled when its number falls below the rate.
 */
public class SamplingServiceImpl implements SamplingService {

    private final Random mRandom = new Random();
    private final Map<String, Double> mDraws = new HashMap<String, Double>();

    @Override
    public synchronized boolean isSampled(final SamplingConfig samplingConfig, final String randomId) {
        final double draw;
        if (randomId == null) {
            draw = mRandom.nextDouble();
        } else {
            Double known = mDraws.get(randomId);
            if (known == null) {
                known = mRandom.nextDouble();
                mDraws.put(randomId, known);
            }
            draw = known;
        }
        return draw < samplingConfig.getSamplingRate();
    }
}
