package com.amazon.mShop.android.platform.services.api;

/**
 * A service that ships in the main dex and hands its lifecycle to a delegate that ships in the
 * second dex.
 */
public interface IAndroidServiceProxy {
}
