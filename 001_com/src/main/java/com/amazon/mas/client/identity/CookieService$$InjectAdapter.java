/*
 * Dagger binding that builds CookieService through its injected constructor. attach resolves
 * bindings for the five constructor arguments, and getDependencies reports them as provision
 * dependencies. get calls each binding in constructor order to create a fresh instance.
 */
package com.amazon.mas.client.identity;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.cache.CacheManager;
import com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration;
import com.amazon.mas.client.util.encryption.Obfuscator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Implements Provider but not MembersInjector, since CookieService is filled only through its
 * constructor and has no injected fields.
 */
public final class CookieService$$InjectAdapter extends Binding<CookieService> implements Provider<CookieService> {
  private Binding<CacheManager> cacheManager;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<IapPhysicalConfiguration> physicalConfig;
  private Binding<Obfuscator> obfuscator;
  private Binding<MAPCookieRetriever> cookieRetriever;

  public CookieService$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get builds a new
    // CookieService.
    super("com.amazon.mas.client.identity.CookieService", "members/com.amazon.mas.client.identity.CookieService", false, com.amazon.mas.client.identity.CookieService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name. Passing CookieService.class records which class
    // required the binding, for error reporting.
    cacheManager = (Binding<CacheManager>) linker.requestBinding("com.amazon.mas.client.iap.cache.CacheManager", CookieService.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", CookieService.class, getClass().getClassLoader());
    physicalConfig = (Binding<IapPhysicalConfiguration>) linker.requestBinding("com.amazon.mas.client.iap.physical.util.IapPhysicalConfiguration", CookieService.class, getClass().getClassLoader());
    obfuscator = (Binding<Obfuscator>) linker.requestBinding("com.amazon.mas.client.util.encryption.Obfuscator", CookieService.class, getClass().getClassLoader());
    cookieRetriever = (Binding<MAPCookieRetriever>) linker.requestBinding("com.amazon.mas.client.identity.MAPCookieRetriever", CookieService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings go into getBindings and none into injectMembersBindings, because every
    // dependency arrives through the constructor.
    getBindings.add(cacheManager);
    getBindings.add(deviceInspector);
    getBindings.add(physicalConfig);
    getBindings.add(obfuscator);
    getBindings.add(cookieRetriever);
  }

  @Override
  public CookieService get() {
    // Arguments must stay in constructor order. A null from any binding makes the constructor
    // throw IllegalArgumentException.
    CookieService result = new CookieService(cacheManager.get(), deviceInspector.get(), physicalConfig.get(), obfuscator.get(), cookieRetriever.get());
    return result;
  }

}
