package com.amazon.mas.client.locker.view;

/**
 * Names one app of the locker by its ASIN.
 */
public final class Identifier {

    private final String asin;

    private Identifier(final String asin) {
        this.asin = asin;
    }

    public static Identifier withAsin(final String asin) {
        return new Identifier(asin);
    }

    String getAsin() {
        return asin;
    }
}
