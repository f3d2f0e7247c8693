/*
 * Dagger 1 adapter that registers NoConnectionModule as a non-overriding, incomplete library
 * module with no injects, static injections or includes; newModule returns a fresh instance each
 * call.
 */
package com.amazon.venezia.connectivity;

import dagger.internal.ModuleAdapter;

public final class NoConnectionModule$$ModuleAdapter extends ModuleAdapter<NoConnectionModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public NoConnectionModule$$ModuleAdapter() {
    super(NoConnectionModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public NoConnectionModule newModule() {
    return new NoConnectionModule();
  }
}
