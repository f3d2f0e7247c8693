/*
 * Describes TestDriveActivityModule to the Dagger object graph. It names TestDriveActivity member
 * injection as the module's entry point, pulls in the authentication, device information and
 * dialog modules, declares no static injections, and creates the module instance on request.
 */
package com.amazon.testdrive;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.venezia.auth.AuthenticatedActivityModule;
import com.amazon.venezia.auth.SSOFailureDialogModule;

import dagger.internal.ModuleAdapter;

/**
 * Provides the dagger information contained in the TestDriveActivityModule.
 */
public final class TestDriveActivityModule$$ModuleAdapter extends ModuleAdapter<TestDriveActivityModule> {
  private static final String[] INJECTS = {
      "members/com.amazon.testdrive.TestDriveActivity"};
  private static final Class<?>[] STATIC_INJECTIONS = {};
  private static final Class<?>[] INCLUDES = {
      AuthenticatedActivityModule.class, AuthenticationModule.class, DeviceInformationModule.class, SSOFailureDialogModule.class};

  public TestDriveActivityModule$$ModuleAdapter() {
    // The flags mark the module as not overriding other bindings, as complete, and as a library
    // module.
    super(TestDriveActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public TestDriveActivityModule newModule() {
    return new TestDriveActivityModule();
  }
}
