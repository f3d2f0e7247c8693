/*
 * Describes AmazonDownloadModule to Dagger's runtime. It gives the members-injection key for
 * AmzCallbackService, includes DownloadModule, and sets the incomplete, non-overriding and
 * non-library flags, plus a factory that makes a fresh module instance.
 */
package com.amazon.mas.client.download.inject;

import dagger.internal.ModuleAdapter;

public final class AmazonDownloadModule$$ModuleAdapter extends ModuleAdapter<AmazonDownloadModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.download.service.AmzCallbackService" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { DownloadModule.class };

  public AmazonDownloadModule$$ModuleAdapter() {
    super(AmazonDownloadModule.class, INJECTS, STATIC_INJECTIONS,
        false /*overrides */,
        INCLUDES,
        false /*complete*/,
        false /*library*/);
  }


  @Override public AmazonDownloadModule newModule() {
    return new AmazonDownloadModule();
  }
}
