/*
 * Wraps service instances in a dynamic proxy whose handler forwards calls to them. Wrapping
 * happens only when the sampling manager, initialized with the context at construction, reports
 * the proxy position as sampled. That decision is taken once and reused for every instance this
 * provider wraps. If the class name is excluded, sampling is off, or proxy creation throws
 * IllegalArgumentException or NullPointerException, the caller gets the real instance unchanged.
 */
package com.amazon.platform.service;

import android.content.Context;
import android.util.Log;

import com.amazon.mobile.kyc.sampling.SamplingManager;
import com.amazon.mobile.kyc.sampling.SamplingPosition;
import com.amazon.platform.extension.ConfigurationException;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Proxy;
import java.util.Set;

final class ShopKitProxyProvider implements IProxyProvider {

    ShopKitProxyProvider(Context context) {
        mSamplingManager = SamplingManager.getInstance();
        mSamplingManager.init(context);
        // The result is cached, so all wraps by this provider share one sampling outcome.
        mIsSampled = mSamplingManager.isSampled(SamplingPosition.PROXY);
    }

    @Override
    public Object newProxyInstance(Object realInstance, String className) {
        // Excluded class names skip the sampling check entirely.
        if (NO_PROXY_LIST.contains(className)) {
            return realInstance;
        }

        if (mIsSampled) {
            try {
                // The proxy implements only the interfaces the real class declares directly, so
                // callers must use it through one of those interfaces.
                Object object = Proxy.newProxyInstance(realInstance.getClass().getClassLoader(),
                        realInstance.getClass().getInterfaces(),
                        new ShopKitServiceInvocationHandler(realInstance, className, mSamplingManager));
                if (object == null){
                    throw new ConfigurationException("Failed to instantiate ShopKit service with null returned in newProxyInstance for " + className);
                }
                return object;
            } catch (IllegalArgumentException | NullPointerException e) {
                // Fall back to the real instance if no proxy can be created
                Log.w(TAG, "Failed to create proxy instance for " + className + "!");
            }
        }
        return realInstance;
    }

    @Override
    public double getSampleRate() {
        // Returns -1.0 as the rate when no sampling manager is held.
        return mSamplingManager != null ? mSamplingManager.getSampleRate() : -1.0;
    }

    private SamplingManager mSamplingManager;
    private boolean mIsSampled;
    private static final String TAG = "ShopKitProxyProvider";
    private static final Set<String> NO_PROXY_LIST = ImmutableSet.of("com.amazon.mShop._internal_._test_");
}
