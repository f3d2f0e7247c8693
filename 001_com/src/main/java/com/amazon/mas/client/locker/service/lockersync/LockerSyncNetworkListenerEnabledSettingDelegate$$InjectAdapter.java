/*
 * Provides LockerSyncNetworkListenerEnabledSettingDelegate to Dagger as a binding and provider.
 * The delegate needs no dependencies, so this class has no attach step, and each get call builds a
 * new instance.
 */
package com.amazon.mas.client.locker.service.lockersync;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class LockerSyncNetworkListenerEnabledSettingDelegate$$InjectAdapter extends Binding<LockerSyncNetworkListenerEnabledSettingDelegate> implements Provider<LockerSyncNetworkListenerEnabledSettingDelegate> {
    public LockerSyncNetworkListenerEnabledSettingDelegate$$InjectAdapter() {
        // The first key is used for get requests and the second, with the members/ prefix, for
        // members injection; false means the binding is not a singleton.
        super("com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate", "members/com.amazon.mas.client.locker.service.lockersync.LockerSyncNetworkListenerEnabledSettingDelegate", false, LockerSyncNetworkListenerEnabledSettingDelegate.class);
    }

    @Override
    public LockerSyncNetworkListenerEnabledSettingDelegate get() {
        LockerSyncNetworkListenerEnabledSettingDelegate result = new LockerSyncNetworkListenerEnabledSettingDelegate();
        return result;
    }
}
