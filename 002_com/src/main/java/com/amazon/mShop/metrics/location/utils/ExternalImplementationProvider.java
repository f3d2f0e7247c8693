package com.amazon.mShop.metrics.location.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provides an implementation of an interface that may or may not be present in the build,
 * looked up by class name with reflection. Subclasses pass the implementation class name and
 * tell whether it is obtained through a static singleton access method or its no-arg constructor.
 */
abstract class ExternalImplementationProvider<INTERFACE_TYPE> {
    private static final String TAG = ExternalImplementationProvider.class.getSimpleName();

    private INTERFACE_TYPE mInstantiatedObject = null;
    private Class mImplementationClass = null;
    private final String mExternalImplementationClassName;
    private final String mExternalImplementationNotAvailableMessage;

    /**
     * Default method name, to get hold to a singleton implementation. Can be overridden.
     */
    protected String getExternalImplementationSingltonAccessMethod() {
        return "getInstance";
    }

    /**
     * Constructor.
     *
     * @param externalImplementationClassName external class implementation to perform a reflection on
     * @throws IllegalArgumentException if 'externalImplementationClassName' is null or empty
     */
    protected ExternalImplementationProvider(final String externalImplementationClassName) throws IllegalArgumentException {
        Preconditions.checkArgument(!TextUtils.isEmpty(externalImplementationClassName), "externalImplementationClassName cannot be null or empty");
        this.mExternalImplementationClassName = externalImplementationClassName;
        this.mExternalImplementationNotAvailableMessage = externalImplementationClassName + " is not available in this build";
        // The class lookup runs once, here. If the class is missing, mImplementationClass stays
        // null and get() returns null on every call.
        queryForImplementationInBuild();
    }

    /**
     * Lazy method to get the external implementation
     *
     * @return the external implementation of the interface of interest if available, otherwise null
     */
    synchronized INTERFACE_TYPE get() {
        // While no instance exists, each call tries again. A null result or a thrown error is
        // therefore repeated on later calls.
        if (mInstantiatedObject == null && mImplementationClass != null) {
            mInstantiatedObject = getExternalImpl();
        }
        return mInstantiatedObject;
    }

    /**
     * Performs a reflection for the implementation of the interface, and sets the internal objects here.
     */
    private synchronized void queryForImplementationInBuild() {
        try {
            // If the concrete class which implements the interface is in this compilation, it will be found with reflection
            mImplementationClass = Class.forName(mExternalImplementationClassName, false, ExternalImplementationProvider.class.getClassLoader());
        } catch (LinkageError|ClassNotFoundException|SecurityException ex) {
            Log.w(TAG, mExternalImplementationNotAvailableMessage);
        }
    }

    /**
     * Instantiates the implementation, either through its static singleton access method or its no-arg constructor.
     *
     * @return the external implementation of the interface of interest if available, otherwise null
     * @throws RuntimeException if the external implementation can not be made available
     */
    private synchronized INTERFACE_TYPE getExternalImpl() {
        INTERFACE_TYPE result = null;
        if (mImplementationClass != null) {
            try {
                if (isExternalImplementationSingleton()) {
                    final Method method = mImplementationClass.getMethod(this.getExternalImplementationSingltonAccessMethod());
                    // getMethod finds only public methods, so the access method must be public,
                    // static and take no arguments; invoke(null) calls it statically.
                    result = (INTERFACE_TYPE) method.invoke(null);
                } else {
                    // This needs an accessible no-arg constructor.
                    result = (INTERFACE_TYPE) mImplementationClass.newInstance();
                }
            } catch (LinkageError|IllegalAccessException|InstantiationException|SecurityException|NoSuchMethodException|InvocationTargetException e) {
                Log.e(TAG, mExternalImplementationNotAvailableMessage, e);
                final String errorMsg = "An error has occurred while instantiating the following class: " + mImplementationClass.getCanonicalName();
                // Unlike a missing class, a failed instantiation reaches the caller of get() as a
                // RuntimeException.
                throw new RuntimeException(errorMsg, e);
            }
        }
        return result;
    }

    /**
     * @return true if the implementing class must provide a public static singleton access method
     *          that returns the singleton of mImplementationClass
     */
    protected abstract boolean isExternalImplementationSingleton();
}
