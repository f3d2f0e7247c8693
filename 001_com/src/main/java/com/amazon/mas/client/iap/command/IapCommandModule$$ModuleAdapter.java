/*
 * Describes IapCommandModule to Dagger with no injected entry points, static injections or
 * included modules, and with the flags not overriding, incomplete and library, matching its
 * annotation. newModule makes a fresh instance.
 */
package com.amazon.mas.client.iap.command;

import dagger.internal.ModuleAdapter;

public final class IapCommandModule$$ModuleAdapter extends ModuleAdapter<IapCommandModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public IapCommandModule$$ModuleAdapter() {
    super(IapCommandModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public IapCommandModule newModule() {
    return new IapCommandModule();
  }
}
