/*
 * Declares the dependency module for the PFM-COR services. It names the two services it injects,
 * includes the authentication, device-information and device-service modules, and provides one
 * private SharedPreferences file named MASClientPFMCoR under the qualifier
 * pfmCorSharedPreferences.
 */
package com.amazon.mas.client.pfmcor;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module(
    injects = {
        PfmCorService.class, PfmCorScheduleService.class
    },
    library = true,
    complete = true,
    includes = {
            AuthenticationModule.class,
            DeviceInformationModule.class,
            MasDsClientModule.class,
    }
)
public class PfmCorModule {

    @Provides @Named("pfmCorSharedPreferences")
    public SharedPreferences providesPrivateSharedPreferences(final Context ctx) {
        return ctx.getSharedPreferences("MASClientPFMCoR", Context.MODE_PRIVATE);
    }

}
