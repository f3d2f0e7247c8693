/*
 * Declares a Dagger module that includes four other modules and may inject ResourceUpdateService.
 * It provides the private preferences file named resources under the Named qualifier.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.BasicBuildDetectorModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mcc.resources.service.ResourceUpdateService;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * The dynamic resources: the resource cache and the update service, with the preferences they share.
 */
@Module(
        includes = {
                AuthenticationModule.class,
                BasicBuildDetectorModule.class,
                ContextModule.class,
                FeatureConfigModule.class
        },
        injects = ResourceUpdateService.class,
        library = true
)
public class DynamicResourceModule {

    @Provides
    @Named("resources")
    SharedPreferences provideResourcesPreferences(final Context context) {
        // The binding is not scoped, so each injection calls this again; every call opens the same
        // private file named resources.
        return context.getSharedPreferences("resources", Context.MODE_PRIVATE);
    }
}
