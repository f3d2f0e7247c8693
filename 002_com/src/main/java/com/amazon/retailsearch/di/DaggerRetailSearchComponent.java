/*
 * Wires the retail search component. A Builder supplies a RetailSearchInternalModule, creating a
 * default one when none was set, and initialize turns that module's factories into providers. Each
 * module provider is wrapped in DoubleCheck, so its object is built once on first request and
 * reused for later calls. The getters hand out these cached objects, and
 * injectSearchCallInterceptor sets the interceptor's context from the same cached Context
 * provider.
 */
package com.amazon.retailsearch.di;

import android.content.Context;

import com.amazon.ansel.fetch.LoaderContext;
import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.retailsearch.android.api.experimentation.WeblabClient;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.client.AndroidWebClientFactory;
import com.amazon.retailsearch.client.SearchCallInterceptor;
import com.amazon.retailsearch.client.SearchCallInterceptor_MembersInjector;
import com.amazon.retailsearch.j2me.client.util.RetailSearchAndroidPlatform;
import com.amazon.retailsearch.log.SearchLog;
import com.amazon.retailsearch.metrics.RetailSearchDCMLogger;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerRetailSearchComponent implements RetailSearchComponent {
    private Provider<Context> provideContextProvider;
    private Provider<LoaderContext> provideLoaderContextProvider;
    private Provider<ResourceProvider> provideResourceProvider;
    private Provider<RetailSearchAndroidPlatform> provideRetailSearchAndroidPlatformProvider;
    private Provider<WeblabClient> provideWeblabClientProvider;
    private MembersInjector<SearchCallInterceptor> searchCallInterceptorMembersInjector;

    public static final class Builder {
        private RetailSearchInternalModule retailSearchInternalModule;

        private Builder() {
        }

        /**
         * build never fails on a missing module: a null module is replaced with a fresh
         * RetailSearchInternalModule before the component is constructed.
         */
        public RetailSearchComponent build() {
            if (this.retailSearchInternalModule == null) {
                this.retailSearchInternalModule = new RetailSearchInternalModule();
            }
            return new DaggerRetailSearchComponent(this);
        }

        public Builder retailSearchInternalModule(RetailSearchInternalModule retailSearchInternalModule) {
            // Preconditions.checkNotNull throws on a null argument, so an explicit null cannot
            // reach build; skip this call instead to get the default module.
            this.retailSearchInternalModule = Preconditions.checkNotNull(retailSearchInternalModule);
            return this;
        }
    }

    @Override
    public Context getContext() {
        return this.provideContextProvider.get();
    }

    @Override
    public RetailSearchAndroidPlatform getRetailSearchAndroidPlatform() {
        return this.provideRetailSearchAndroidPlatformProvider.get();
    }

    @Override
    public LoaderContext getLoaderContext() {
        return this.provideLoaderContextProvider.get();
    }

    @Override
    public ResourceProvider getResourceProvider() {
        return this.provideResourceProvider.get();
    }

    @Override
    public WeblabClient getWeblabClient() {
        return this.provideWeblabClientProvider.get();
    }

    @Override
    public void injectRetailSearchInitializer(RetailSearchInitializer retailSearchInitializer) {
        // No members are injected here: the no-op injector leaves retailSearchInitializer
        // unchanged. The same holds for the next three inject methods.
        MembersInjectors.noOp().injectMembers(retailSearchInitializer);
    }

    @Override
    public void injectRetailSearchDCMLogger(RetailSearchDCMLogger retailSearchDCMLogger) {
        MembersInjectors.noOp().injectMembers(retailSearchDCMLogger);
    }

    @Override
    public void injectRetailSearchLogger(SearchLog searchLog) {
        MembersInjectors.noOp().injectMembers(searchLog);
    }

    @Override
    public void injectAndroidWebClientFactory(AndroidWebClientFactory androidWebClientFactory) {
        MembersInjectors.noOp().injectMembers(androidWebClientFactory);
    }

    @Override
    public void injectSearchCallInterceptor(SearchCallInterceptor searchCallInterceptor) {
        // Only this inject method changes its argument; a null argument makes the injector throw
        // NullPointerException.
        this.searchCallInterceptorMembersInjector.injectMembers(searchCallInterceptor);
    }

    private void initialize(Builder builder) {
        // Order matters here. Each provider must be assigned before it is passed to a later
        // factory: the platform and loader context providers take provideContextProvider, and the
        // resource provider takes provideLoaderContextProvider. Reordering these lines would hand
        // a still-null field to a factory.
        this.provideContextProvider = DoubleCheck.provider(RetailSearchInternalModule_ProvideContextFactory.create(builder.retailSearchInternalModule));
        this.provideRetailSearchAndroidPlatformProvider = DoubleCheck.provider(RetailSearchInternalModule_ProvideRetailSearchAndroidPlatformFactory.create(builder.retailSearchInternalModule, this.provideContextProvider));
        this.provideLoaderContextProvider = DoubleCheck.provider(RetailSearchInternalModule_ProvideLoaderContextFactory.create(builder.retailSearchInternalModule, this.provideContextProvider));
        this.provideResourceProvider = DoubleCheck.provider(RetailSearchInternalModule_ProvideResourceProviderFactory.create(builder.retailSearchInternalModule, this.provideLoaderContextProvider));
        // The Weblab client factory takes only the module, not the context provider.
        this.provideWeblabClientProvider = DoubleCheck.provider(RetailSearchInternalModule_ProvideWeblabClientFactory.create(builder.retailSearchInternalModule));
        // The injector itself is not wrapped in DoubleCheck, but it reads the shared, cached
        // Context provider on each injection.
        this.searchCallInterceptorMembersInjector = SearchCallInterceptor_MembersInjector.create(this.provideContextProvider);
    }

    private DaggerRetailSearchComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Shortcut for builder().build(), which always uses a default RetailSearchInternalModule.
     */
    public static RetailSearchComponent create() {
        return builder().build();
    }
}
