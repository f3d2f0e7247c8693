/*
 * Empty model type with no fields or behaviour of its own.
 */
package com.amazon.mShop.AB.model;

public class Configuration {
}
