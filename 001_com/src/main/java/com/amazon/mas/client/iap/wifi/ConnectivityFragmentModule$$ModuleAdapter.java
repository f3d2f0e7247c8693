/*
 * Runtime description of ConnectivityFragmentModule for Dagger. It lists the fragment as an
 * injection target and DynamicResourceModule as an included module.
 */
package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.DynamicResourceModule;

import dagger.internal.ModuleAdapter;

public final class ConnectivityFragmentModule$$ModuleAdapter extends ModuleAdapter<ConnectivityFragmentModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.wifi.ConnectivityFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = { DynamicResourceModule.class, };

  public ConnectivityFragmentModule$$ModuleAdapter() {
    // complete is true, so the graph checks that every dependency of the fragment, here its
    // ResourceCache, is bound by this module or its includes.
    super(ConnectivityFragmentModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, true /* complete */, false /* library */);
  }

  @Override public ConnectivityFragmentModule newModule() {
    return new ConnectivityFragmentModule();
  }
}
