package com.amazon.mas.client.device.cookie;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.internal.ModuleAdapter;

/**
 * A manager of modules and it is responsible for instantiating, linking,
 * caching, scoping and evicting of dependency graphs.
 *
 * This is the contract between the generated code from the module class and
 * the Dagger implementation.
 */
public final class CookieBuilderModule$$ModuleAdapter extends ModuleAdapter<CookieBuilderModule> {
  /**
   * The "members/" key must match the injects list on CookieBuilderModule.
   */
  private static final String[] INJECTS = { "members/com.amazon.mas.client.device.cookie.CookieBuilder", };
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] { };
  private static final Class<?>[] INCLUDES = new Class<?>[] { DeviceInformationModule.class, };

  public CookieBuilderModule$$ModuleAdapter() {
    // The positional flags must match the @Module annotation: not overriding, complete, and not a
    // library.
    super(CookieBuilderModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * The module holds no state, so a plain new instance is enough.
   */
  @Override public CookieBuilderModule newModule() {
    return new CookieBuilderModule();
  }
}
