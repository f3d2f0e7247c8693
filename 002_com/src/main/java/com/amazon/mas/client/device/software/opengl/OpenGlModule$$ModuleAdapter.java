/*
 * Describes OpenGlModule to Dagger's runtime without reflection: no entry points to inject, no
 * static injections, no included modules and no overriding, and it is flagged incomplete and
 * library. newModule gives a fresh module each time.
 */
package com.amazon.mas.client.device.software.opengl;

import dagger.internal.ModuleAdapter;

public final class OpenGlModule$$ModuleAdapter extends ModuleAdapter<OpenGlModule> {
  private static final String[] INJECTS = { };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public OpenGlModule$$ModuleAdapter() {
    super(OpenGlModule.class, INJECTS, STATIC_INJECTIONS, false /* overrides */, INCLUDES, false /* complete */, true /* library */);
  }

  @Override public OpenGlModule newModule() {
    return new OpenGlModule();
  }
}
