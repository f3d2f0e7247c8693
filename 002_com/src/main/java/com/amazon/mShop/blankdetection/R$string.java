/*
 * Declares one int resource id, flavor_name, in a class that cannot be instantiated.
 */
package com.amazon.mShop.blankdetection;

public final class R$string {
    public static final int flavor_name = 2131886700;

    private R$string() {
    }
}
