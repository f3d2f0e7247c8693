package com.amazon.aee.resolver.impl;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The export experience resolver's object graph, built from {@link EEResolverModule}.
 */
@Singleton
@Component(modules = EEResolverModule.class)
public interface EEResolverComponent {

    void inject(EEResolverStartup startup);
}
