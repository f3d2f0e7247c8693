/*
 * Forwards every proxied call to the real instance by reflection. When the sampling manager
 * reports the handler position as sampled, it first passes the class name, the method and the
 * current stack trace to a batch executor for logging.
 */
package com.amazon.platform.service;

import com.amazon.mobile.kyc.executor.BatchActionExecutor;
import com.amazon.mobile.kyc.sampling.SamplingManager;
import com.amazon.mobile.kyc.sampling.SamplingPosition;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ShopKitServiceInvocationHandler implements InvocationHandler {

    ShopKitServiceInvocationHandler(Object realInstance, String className, SamplingManager samplingManager) {
        mRealInstance = realInstance;
        mClassName = className;
        mSamplingManager = samplingManager;

    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (mSamplingManager != null && mSamplingManager.isSampled(SamplingPosition.HANDLER)) {
            // The stack is captured here, on the calling thread, so it records the caller of the
            // service method.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            BatchActionExecutor.getInstance().executeKycLogging(mClassName, method, stackTrace);
        }

        try {
            return method.invoke(mRealInstance, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the unwrapped cause lets callers see the same exception the real method
            // threw.
            throw e.getTargetException();
        }
    }

    private final Object mRealInstance;
    private final String mClassName;
    private final SamplingManager mSamplingManager;
}
