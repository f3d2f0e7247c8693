/*
 * Wraps SsnapModule.provideNexusMetricEventParser, which takes no arguments, as a Factory of
 * NexusMetricEventParser; each get asks the module and rejects null with NullPointerException.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.metrics.NexusMetricEventParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SsnapModule_ProvideNexusMetricEventParserFactory
    implements Factory<NexusMetricEventParser> {
  private final SsnapModule module;

  public SsnapModule_ProvideNexusMetricEventParserFactory(
      SsnapModule module) {
    this.module = module;
  }

  @Override
  public NexusMetricEventParser get() {
    // No caching here: every get is a new module call.
    return Preconditions.checkNotNull(
        module.provideNexusMetricEventParser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NexusMetricEventParser> create(
      SsnapModule module) {
    return new SsnapModule_ProvideNexusMetricEventParserFactory(module);
  }
}
