package com.amazon.testdrive;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.venezia.auth.AuthenticatedActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Allows the TestDriveActivity to get injected when instances of it are created at runtime.
 */
public final class TestDriveActivity$$InjectAdapter extends Binding<TestDriveActivity> implements MembersInjector<TestDriveActivity>, Provider<TestDriveActivity> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<DeviceInspector> deviceInspector;
  private Binding<AuthenticatedActivity> supertype;

  public TestDriveActivity$$InjectAdapter() {
    // Provide key, members key, not a singleton, and the class that requires it; each get()
    // therefore builds a new activity.
    super("com.amazon.testdrive.TestDriveActivity", "members/com.amazon.testdrive.TestDriveActivity", false, TestDriveActivity.class);
  }

  /**
   * Links the various components to each other.
   * @param linker The linker.
   */
  @Override public void attach(Linker linker) {
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", TestDriveActivity.class, getClass().getClassLoader());
    deviceInspector = (Binding<DeviceInspector>) linker.requestBinding("com.amazon.mas.client.device.DeviceInspector", TestDriveActivity.class, getClass().getClassLoader());
    // Supertype members go through their own binding, so the fields AuthenticatedActivity injects
    // are filled as well.
    supertype = (Binding<AuthenticatedActivity>) linker.requestBinding("members/com.amazon.venezia.auth.AuthenticatedActivity", TestDriveActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Provides a set of all the dependencies.
   * @param getBindings Is not used but needed for the method signature.
   * @param injectMembersBindings The bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members-injection dependencies are listed, because get() uses the no-argument
    // constructor and needs nothing to construct.
    injectMembersBindings.add(accountSummaryProvider);
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(supertype);
  }

  @Override public TestDriveActivity get() {
    TestDriveActivity result = new TestDriveActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member variables.
   * @param object The object.
   */
  @Override public void injectMembers(TestDriveActivity object) {
    // This class's own fields are set first, then the supertype's members.
    object.accountSummaryProvider = accountSummaryProvider.get();
    object.deviceInspector = deviceInspector.get();
    supertype.injectMembers(object);
  }
}
