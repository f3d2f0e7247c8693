/*
 * An empty class with no fields or methods, so it carries no behaviour.
 */
package com.amazon.mShop.fling;

public class FeatureGate {

}
