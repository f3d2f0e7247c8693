package com.amazon.mShop.autorefresh.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The {@link ExternalImplementationProvider} provides access to an external implementation and obtains a
 * reference to an object by allowing a client to declare how they wish the object to be provided
 * via the default constructor, which passes the initializing class into {@link #mImplementationClass}.
 * <p/>
 * The implementation is queried for it existence, provided a reference to a singleton or created
 * and stored in the obtainer for later use, returned as a set type specified by
 * {@code Interface_Type}.
 * <p/>
 * <pre>
 * <code>
 * class GreetingProvider extends ExternalImplementationProvider<IGreeter> {
 *
 *          private static class GreetingProviderLoader {
 *              private final static GreetingProvider INSTANCE = new GreetingProvider();
 *          }
 *
 *          public static IGreeter getGreetingImplementation() {
 *              return GreetingProviderLoader.INSTANCE.get();
 *          }
 *
 *          private GreetingProvider() {
 *              super("com.amazon.mShop.examples.ExternalGreetingImplementation");
 *          }
 *
 *          @Override
 *          protected boolean isExternalImplementationSingleton() {
 *               // the reference to the external implementation IGreeter is a singleton
 *               return true;
 *          }
 *   }
 * </code>
 * </pre>
 *
 * @param <Interface_Type>: Interface returned to provide interaction with the External Implementation
 */
abstract class ExternalImplementationProvider<Interface_Type> {

    private static final String TAG = ExternalImplementationProvider.class.getSimpleName();

    // typed instance of the provided external implementation
    private Interface_Type mInstantiatedObject = null;

    // class data for discovering and obtaining a reference to the external implementation
    private Class mImplementationClass = null;
    private final String mExternalImplementationClassName;
    private final String mExternalImplementationNotAvailableMessage;

    /**
     * fully specified name of the class to find the implementation for
     *
     * @param externalImplementationClassName
     * @throws IllegalArgumentException is thrown if externalImplementationClassName is null
     */
    protected ExternalImplementationProvider(final String externalImplementationClassName) throws IllegalArgumentException {
        if (externalImplementationClassName == null) {
            throw new IllegalArgumentException("externalImplementationClassName cannot be null");
        }
        mExternalImplementationClassName = externalImplementationClassName;
        mExternalImplementationNotAvailableMessage = externalImplementationClassName + " is not available in this build";

        // The class lookup runs once, here. A missing class is only logged and leaves
        // mImplementationClass null, so every get() then returns null.
        queryForImplementationInBuild();
    }

    /**
     * This method returns the String name of the function to call to access the reference to the singleton. <br/>
     * Ref: {@link #isExternalImplementationSingleton()}
     *
     * @return possible overridable function that returns an instance of the external implementation
     */
    protected String getExternalImplementationSingltonAccessMethod() {
        // The method is looked up with getMethod and no parameter types, and it is invoked with a
        // null receiver, so it must be public, static and take no arguments.
        return "getInstance";
    }

    /**
     * @return true if the external implementation provided a reference to a singleton
     */
    protected abstract boolean isExternalImplementationSingleton();

    /**
     * Obtain a reference to the {@code Interface_Type}
     *
     * @return reference instance of the {@code Interface_Type}
     */
    synchronized Interface_Type get() {
        // A non-null result is cached and reused. A null result, or a failed attempt, is tried
        // again on the next call.
        if (mInstantiatedObject == null && mImplementationClass != null) {
            mInstantiatedObject = getExternalImpl();
        }

        return mInstantiatedObject;
    }

    // if the implementation for the Interface_Type exists, keep the raw reference to the class
    private synchronized void queryForImplementationInBuild() {
        try {
            // initialize=false loads the class without running its static initializers; they run
            // on first use in getExternalImpl.
            mImplementationClass = Class.forName(mExternalImplementationClassName, false, ExternalImplementationProvider.class.getClassLoader());
        } catch (LinkageError | ClassNotFoundException | SecurityException e) {
            Log.w(TAG, mExternalImplementationNotAvailableMessage, e);
        }
    }

    // attempts to create/obtain the reference to the object that implements the interface
    private synchronized Interface_Type getExternalImpl() {
        Interface_Type implementationSingleton = null;
        if (mImplementationClass != null) {
            try {
                if (isExternalImplementationSingleton()) {
                    Method obtainSingletonInstance = mImplementationClass.getMethod(getExternalImplementationSingltonAccessMethod(), (Class[]) null);
                    // The cast is unchecked, so a returned object of the wrong type fails only
                    // later, at the caller's use site.
                    implementationSingleton = (Interface_Type) obtainSingletonInstance.invoke(null, (Object[]) null);
                } else {
                    // This path needs an accessible no-argument constructor.
                    implementationSingleton = (Interface_Type) mImplementationClass.newInstance();
                }
            } catch (LinkageError | IllegalAccessException | InstantiationException | SecurityException | NoSuchMethodException | InvocationTargetException exception) {
                // A class that is present but cannot be created is fatal, unlike a missing one.
                // mInstantiatedObject stays null, so the next get() tries again.
                Log.e(TAG, mExternalImplementationNotAvailableMessage, exception);
                throw new RuntimeException("An error has occurred while instantiating the following class: " + mImplementationClass.getCanonicalName(), exception);
            }
        }
        return implementationSingleton;
    }
}
