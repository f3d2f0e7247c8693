/*
 * Describes CrashReporterModule to Dagger's object graph: the two member-injection keys it serves,
 * the three modules it pulls in, and a factory for new module instances, with arguments mirroring
 * the @Module annotation.
 */
package com.amazon.mcc.crashreporter;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.venezia.command.crashreporter.CrashReporterKiwiModule;

import dagger.internal.ModuleAdapter;

public final class CrashReporterModule$$ModuleAdapter extends ModuleAdapter<CrashReporterModule> {
  private static final String[] INJECTS = { "members/com.amazon.mcc.crashreporter.android.CrashReportService", "members/com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { UserPreferencesModule.class, DeviceInformationModule.class, CrashReporterKiwiModule.class, };

  public CrashReporterModule$$ModuleAdapter() {
    // The false is the overrides flag, and the two trues match complete = true and library = true
    // in the annotation.
    super(CrashReporterModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public CrashReporterModule newModule() {
    return new CrashReporterModule();
  }
}
