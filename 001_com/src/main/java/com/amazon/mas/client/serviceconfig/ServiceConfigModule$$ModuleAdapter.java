package com.amazon.mas.client.serviceconfig;

import dagger.internal.ModuleAdapter;

public final class ServiceConfigModule$$ModuleAdapter extends ModuleAdapter<ServiceConfigModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.serviceconfig.ServiceConfigLocator", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ServiceConfigModule$$ModuleAdapter() {
    super(ServiceConfigModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public ServiceConfigModule newModule() {
    return new ServiceConfigModule();
  }
}
