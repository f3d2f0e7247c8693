package com.amazon.mas.client.iap.command;

/**
 * The IAP commands' module: their actions are built by constructor injection, so it provides nothing itself.
 */
@dagger.Module(complete = false, library = true)
public class IapCommandModule {
}
