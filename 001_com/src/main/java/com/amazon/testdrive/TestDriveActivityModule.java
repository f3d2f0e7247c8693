package com.amazon.testdrive;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.venezia.auth.AuthenticatedActivityModule;
import com.amazon.venezia.auth.SSOFailureDialogModule;

import dagger.Module;

/**
 * Creates TestDriveActivity dependencies.
 */
@Module(
        library = true,
        injects = TestDriveActivity.class,
        includes = {AuthenticatedActivityModule.class, AuthenticationModule.class, DeviceInformationModule.class,
                SSOFailureDialogModule.class}
)
public class TestDriveActivityModule {

}
