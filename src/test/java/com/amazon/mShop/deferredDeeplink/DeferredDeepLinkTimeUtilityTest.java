/*
 * Checks that click timestamps written as month-day-year_hour-minute-second with a zone offset
 * become whole seconds relative to a fixed now, as click time minus now, and that an out-of-range
 * month is rejected.
 */
package com.amazon.mShop.deferredDeeplink;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DeferredDeepLinkTimeUtilityTest {

    private final DeferredDeepLinkTimeUtility mUtility =
            new DeferredDeepLinkTimeUtility(new Date(1520156817000L)); // 03-04-2018 01:46:57 -0800

    @Test
    public void clickTimesAreMeasuredFromTheFixedNowInWholeSecondsWithTheirZone() {
        assertEquals(0L, mUtility.timeStampDifferenceToNow("03-04-2018_01-46-57-0800"));
        // 10:45:27 at +0100 is 09:45:27 UTC and the fixed now, 01:46:57 at -0800, is 09:46:57 UTC,
        // so the click lies 90 seconds earlier, giving -90.
        assertEquals(-90L, mUtility.timeStampDifferenceToNow("03-04-2018_10-45-27+0100"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void outOfRangeFieldsAreRejected() {
        mUtility.timeStampDifferenceToNow("13-04-2018_01-46-57-0800");
    }
}
