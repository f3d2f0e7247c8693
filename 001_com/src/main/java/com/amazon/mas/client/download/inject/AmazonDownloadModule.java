package com.amazon.mas.client.download.inject;

import dagger.Module;

/**
 * This is the Dagger File used to resolve dependency injection for
 * AmzCallbackService.
 */
@Module(includes = {DownloadModule.class}, complete=false, injects = {})
public class AmazonDownloadModule {
}
