/*
 * Describes ContentMetadataModule to Dagger with no injected entry points, static injections or
 * included modules, and with the flags not overriding, incomplete and library, matching its
 * annotation. newModule returns a fresh instance each call.
 */
package com.amazon.mas.client.iap.content;

import dagger.internal.ModuleAdapter;

public final class ContentMetadataModule$$ModuleAdapter extends ModuleAdapter<ContentMetadataModule> {
  private static final String[] INJECTS = {  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public ContentMetadataModule$$ModuleAdapter() {
    super(ContentMetadataModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public ContentMetadataModule newModule() {
    return new ContentMetadataModule();
  }
}
