/*
 * Empty abstract base type that config providers return as results.
 */
package com.amazon.mShop.business.configprovider;

public abstract class Data {}
