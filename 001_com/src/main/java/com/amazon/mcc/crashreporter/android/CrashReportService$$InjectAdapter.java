/*
 * Dagger binding that creates CrashReportService instances and fills their injected field. attach
 * must run first to resolve the UserPreferences binding and the supertype's members binding.
 * getDependencies reports both as member-injection dependencies, and injectMembers sets
 * userPreferences before handing over to the supertype injector. Each get call builds a new,
 * unscoped instance.
 */
package com.amazon.mcc.crashreporter.android;

import com.amazon.mas.client.settings.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CrashReportService$$InjectAdapter extends Binding<CrashReportService> implements MembersInjector<CrashReportService>, Provider<CrashReportService> {
  private Binding<UserPreferences> userPreferences;
  private Binding<AbstractCrashReporterService> supertype;

  public CrashReportService$$InjectAdapter() {
    // The first key is the provided type and the second the members key listed in the module's
    // INJECTS; NOT_SINGLETON means no instance is cached.
    super("com.amazon.mcc.crashreporter.android.CrashReportService", "members/com.amazon.mcc.crashreporter.android.CrashReportService", NOT_SINGLETON, CrashReportService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", CrashReportService.class, getClass().getClassLoader());
    // The trailing false and true mean the supertype need not have injectable members and the
    // lookup is treated as a library binding.
    supertype = (Binding<AbstractCrashReporterService>) linker.requestBinding("members/com.amazon.mcc.crashreporter.android.AbstractCrashReporterService", CrashReportService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(userPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CrashReportService get() {
    CrashReportService result = new CrashReportService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CrashReportService object) {
    object.userPreferences = userPreferences.get();
    supertype.injectMembers(object);
  }

}
