package com.amazon.mas.client.iap.content;

/**
 * The content metadata module of the IAP client: it provides nothing itself.
 */
@dagger.Module(complete = false, library = true)
public class ContentMetadataModule {
}
