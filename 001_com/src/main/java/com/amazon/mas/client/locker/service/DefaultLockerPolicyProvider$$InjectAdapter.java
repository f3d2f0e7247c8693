/*
 * Lets the dependency injector build DefaultLockerPolicyProvider: the binding is registered under
 * its type key and its members key, and get calls the no-argument constructor, so each call
 * returns a new object.
 */
package com.amazon.mas.client.locker.service;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@link DefaultLockerPolicyProvider}.
 */
public final class DefaultLockerPolicyProvider$$InjectAdapter extends Binding<DefaultLockerPolicyProvider> implements Provider<DefaultLockerPolicyProvider> {

    public DefaultLockerPolicyProvider$$InjectAdapter() {
        // The false argument marks the binding as not a singleton.
        super("com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", "members/com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider", false, DefaultLockerPolicyProvider.class);
    }

    /**
     * Return the <code>@Provides</code> instance.
     */
    @Override
    public DefaultLockerPolicyProvider get() {
        DefaultLockerPolicyProvider result = new DefaultLockerPolicyProvider();
        return result;
    }
}
