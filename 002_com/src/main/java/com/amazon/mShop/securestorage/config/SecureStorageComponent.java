/*
 * Dagger component that members-injects the factory implementation, the three listeners and the
 * ShopKit module from SecureStorageModule's bindings. Singleton-scoped bindings are shared by
 * everything this one component injects.
 */
package com.amazon.mShop.securestorage.config;

import com.amazon.mShop.securestorage.impl.SecureStorageFactoryImpl;
import com.amazon.mShop.securestorage.impl.SecureStorageShopkitModule;
import com.amazon.mShop.securestorage.listener.SecureStorageKillSwitchListener;
import com.amazon.mShop.securestorage.listener.SecureStorageStartupListener;
import com.amazon.mShop.securestorage.listener.SecureStorageUserListener;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The secure storage's object graph, built from {@link SecureStorageModule}.
 */
@Singleton
@Component(modules = SecureStorageModule.class)
public interface SecureStorageComponent {

    void inject(SecureStorageFactoryImpl injectee);

    void inject(SecureStorageUserListener injectee);

    void inject(SecureStorageStartupListener injectee);

    void inject(SecureStorageKillSwitchListener injectee);

    void inject(SecureStorageShopkitModule injectee);
}
