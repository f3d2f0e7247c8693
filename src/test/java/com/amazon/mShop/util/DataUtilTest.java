/*
 * Checks DataUtil.isEqual on null and on boxed numbers.
 */
package com.amazon.mShop.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataUtilTest {

    @Test
    public void nullIsNeverEqualAndValuesCompareByValue() {
        assertFalse(DataUtil.isEqual(null, 0));
        // 1000 is outside the default Integer cache of -128 to 127, so the two boxes are distinct
        // objects and only a value comparison makes them equal.
        assertTrue(DataUtil.isEqual(Integer.valueOf(1000), 1000));
        assertFalse(DataUtil.isEqual(7, 8));
    }
}
