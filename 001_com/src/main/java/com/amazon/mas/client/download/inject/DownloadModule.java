package com.amazon.mas.client.download.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.download.service.DownloadService;
import com.amazon.mas.client.download.service.DownloadTask;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.metrics.inject.MetricsModule;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * This is the Dagger File used to resolve dependency injection.
 */
@Module(includes = {ContextModule.class, DeviceInformationModule.class, MetricsModule.class},
        complete=false,
        injects = {DownloadService.class, DownloadTask.class})
public class DownloadModule {

    /** The client whose responses the downloader reads itself (AmazonDownloader's header probe). */
    @Provides
    @Named("nonconsuming")
    WebHttpClient provideNonConsumingHttpClient(final WebHttpClient client) {
        return client;
    }
}
