package com.amazon.mShop.menu.rdc.attributes;

/**
 * Gives the current value of one app attribute that menu conditions compare, such as the app
 * version.
 */
public interface AttributeEvaluator {

    /**
     * @return the attribute's current value, or null when it has none
     */
    String evaluate();
}
