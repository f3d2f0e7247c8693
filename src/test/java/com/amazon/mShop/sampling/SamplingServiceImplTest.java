/*
 * Asks SamplingServiceImpl fifty times whether the name "session" is sampled at rate 0.5 and
 * expects the first answer every time, whichever it was; with a null name, rate 0 must give false
 * and rate 1 true on each pass.
 */
package com.amazon.mShop.sampling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.sampling.config.SimpleRandomSamplingConfig;

import org.junit.Test;

public class SamplingServiceImplTest {

    @Test
    public void aNamedDecisionStaysTheSameAndTheRateBoundsHold() {
        final SamplingServiceImpl service = new SamplingServiceImpl();
        final SimpleRandomSamplingConfig half = new SimpleRandomSamplingConfig(0.5);
        final boolean first = service.isSampled(half, "session");
        for (int i = 0; i < 50; i++) {
            assertEquals(first, service.isSampled(half, "session"));
            assertFalse(service.isSampled(new SimpleRandomSamplingConfig(0), null));
            assertTrue(service.isSampled(new SimpleRandomSamplingConfig(1), null));
        }
    }
}
