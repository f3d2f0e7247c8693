package com.amazon.mShop.gno.promoslot.promov2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps what the promo slots of the link tree menu depend on: how often the menu was opened in
 * this run of the app.
 */
public final class PromoSlotLinktreeDataHandler {

    private static final AtomicInteger sMenuOpenCount = new AtomicInteger();

    private PromoSlotLinktreeDataHandler() {
    }

    /** Called each time the menu is about to open. */
    public static void increaseMenuOpenCount() {
        sMenuOpenCount.incrementAndGet();
    }
}
