package com.amazon.mShop.weblab;

/**
 * Told once the weblab client has been created.
 */
public interface RedstoneWeblabInitializationListener {

    void onRedstoneWeblabInitialized();
}
