package com.amazon.mas.client.selfupdate;

import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateAvailableReceiver;
import com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateReceiver;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;

/**
 * The self-update service and its delegates: they take the device service client, the accounts
 * and the application's context from the graph.
 */
@Module(includes = { MasDsClientModule.class, AuthenticationModule.class }, injects = SelfUpdateService.class,
        complete = false)
public class SelfUpdateModule {
}
