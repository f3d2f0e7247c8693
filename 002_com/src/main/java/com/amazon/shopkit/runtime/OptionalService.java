/*
 * Holds a service that may or may not be available, in one of three forms: a fixed instance, a
 * shared empty value, or a provider that is asked again on each check. Callers must call
 * isPresent() before get(). Present and Absent give fixed answers. Dynamic's get() only returns
 * what its most recent isPresent() call found.
 */
package com.amazon.shopkit.runtime;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public abstract class OptionalService<T> {

    /**
     * Rejects null with an explicit NullPointerException, unlike ofNullable, which turns null into
     * empty().
     */
    public static <T> OptionalService<T> of(T serviceInstance) throws NullPointerException {
        if (serviceInstance == null) {
            throw new NullPointerException("Provided optional service cannot be null.");
        }

        return new Present<T>(serviceInstance);
    }

    public static <T> OptionalService<T> ofNullable(@Nullable T serviceInstance) {
        if (serviceInstance == null){
            return empty();
        }

        return new Present<T>(serviceInstance);
    }

    /**
     * Both arguments are checked here so that the Dynamic form never holds a null provider or
     * caller.
     */
    public static <T> OptionalService<T> of(DynamicServiceProvider<T> dynamicServiceProvider, ModuleInformation callerInfo) throws NullPointerException {
        if (dynamicServiceProvider == null) {
            throw new NullPointerException("The dynamic service provider cannot be null.");
        }

        if (callerInfo == null) {
            throw new NullPointerException("The caller information must be present.");
        }

        return new Dynamic<T>(dynamicServiceProvider, callerInfo);
    }

    public static <T> OptionalService<T> empty() {
        // Shares the single raw Absent instance across every type argument, which works because
        // Absent holds no value.
        return Absent.INSTANCE;
    }

    public abstract T get() throws IllegalStateException;

    public abstract boolean isPresent();

    private static class Present<T> extends OptionalService<T> {

        private final T mServiceInstance;

        public Present(T serviceInstance) {
            mServiceInstance = serviceInstance;
        }

        @Override
        public T get() throws IllegalStateException {
            return mServiceInstance;
        }

        @Override
        public boolean isPresent() {
            return true;
        }
    }

    private static class Absent<T> extends OptionalService<T> {

        /**
         * Raw type, so that empty() can return it for any T through an unchecked conversion.
         */
        public static final Absent INSTANCE = new Absent<>();

        @Override
        public T get() throws IllegalStateException {
            throw new IllegalStateException("Optional Service is not available. Did you remember to call isPresent() first?");
        }

        @Override
        public boolean isPresent() {
            return false;
        }
    }

    private static class Dynamic<T> extends OptionalService<T> {

        private final DynamicServiceProvider<T> mDynamicServiceProvider;
        private final ModuleInformation mModuleInformation;
        /**
         * Filled only by isPresent(). It keeps the last answer until the next check, even if the
         * provider's answer changes in between.
         */
        private T mCurrentServiceInstance;

        private Dynamic(DynamicServiceProvider<T> dynamicServiceProvider, ModuleInformation moduleInformation){
            mDynamicServiceProvider = dynamicServiceProvider;
            mModuleInformation = moduleInformation;
        }

        @Override
        public T get() throws IllegalStateException {
            T serviceInstance = mCurrentServiceInstance;
            // Calling get() before any isPresent() throws here, even when the provider could
            // supply a service.
            if(serviceInstance == null){
                throw new IllegalStateException("Optional Service is not available.");
            }

            return serviceInstance;
        }

        @Override
        public boolean isPresent() {
            // Asks the provider again on every call, passing the caller's module information, and
            // caches the result for get(). A later null result clears an earlier instance.
            mCurrentServiceInstance = mDynamicServiceProvider.get(mModuleInformation); //dynamically updating this

            return mCurrentServiceInstance != null;
        }
    }
}
