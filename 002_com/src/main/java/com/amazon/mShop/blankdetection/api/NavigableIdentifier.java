package com.amazon.mShop.blankdetection.api;

/**
 * A page that names itself and the framework it is built with, for metrics.
 */
public interface NavigableIdentifier {

    /** @return the framework of the page ("web", "ssnap", ...) */
    String getFrameworkName();

    /** @return the page's own name, such as its feature */
    String getIdentifier();
}
