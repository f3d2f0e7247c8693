package com.amazon.mcc.crashreporter;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.settings.UserPreferencesModule;
import com.amazon.mcc.crashreporter.android.CrashReportService;
import com.amazon.mcc.crashreporter.details.DeviceDetailsDecorator;
import com.amazon.venezia.command.crashreporter.CrashReporterKiwiModule;

/**
 * Provides CrashReporter services via dependency injection.
 */
@dagger.Module(
        complete = true,
        library = true,
        includes = {
                UserPreferencesModule.class,
                DeviceInformationModule.class,
                CrashReporterKiwiModule.class
        },
        injects = {
                CrashReportService.class,
                DeviceDetailsDecorator.class
        })
public class CrashReporterModule {
}
