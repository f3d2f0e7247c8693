package com.amazon.platform.service;

/**
 * An internal API used by ShopKit to wrap service instances.
 */
public interface IProxyProvider {
    /**
     * The registry hands callers whatever this returns in place of realInstance.
     */
    Object newProxyInstance(Object realInstance, String className);
    double getSampleRate();
}
