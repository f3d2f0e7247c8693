package com.amazon.mShop.weblab;

/**
 * Thrown to a listener that asks to hear of an initialization that has already happened.
 */
public class RedstoneWeblabInitializedException extends Exception {

    public RedstoneWeblabInitializedException(String message) {
        super(message);
    }
}
