/*
 * Checks that Assert.notEmpty accepts a non-empty array and a non-empty string. For an empty one
 * it throws an AssertionException whose message begins with the argument name passed in.
 */
package com.amazon.assertion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AssertTest {

    @Test
    public void emptyValuesFailNamingTheArgument() {
        Assert.notEmpty("asins", new Object[] {"B01"});
        Assert.notEmpty("requestId", "r1");
        try {
            // A zero-length array counts as empty, and so does "" for a string.
            Assert.notEmpty("asins", new Object[0]);
            fail();
        } catch (AssertionException e) {
            assertEquals("asins must not be null or empty", e.getMessage());
        }
        try {
            Assert.notEmpty("requestId", "");
            fail();
        } catch (AssertionException e) {
            assertEquals("requestId must not be null or empty", e.getMessage());
        }
    }
}
