/*
 * Dagger members injector for AutomotiveDataPlatformStripeWidget. It holds one Provider for each
 * injected field, and injectMembers pulls a value from each provider and writes it straight into
 * the widget's package-private fields. create is the factory, and the two static methods set a
 * single field from a given provider.
 */
package com.amazon.retailsearch.android.ui.results.layout.widget;

import com.amazon.retailsearch.interaction.SearchDataSource;
import com.amazon.retailsearch.interaction.UserInteractionListener;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * An injector for the AutomotiveDataPlatformStripeWidget that injects the userInteractionListener and the
 * searchDataSource.
 */
public final class AutomotiveDataPlatformStripeWidget_MembersInjector implements MembersInjector<AutomotiveDataPlatformStripeWidget> {

    private final Provider<UserInteractionListener> userInteractionListenerProvider;
    private final Provider<SearchDataSource> searchDataSourceProvider;

    public AutomotiveDataPlatformStripeWidget_MembersInjector(Provider<UserInteractionListener> userInteractionListenerProvider,
                                                              Provider<SearchDataSource> searchDataSourceProvider) {
        // These asserts only fire when the JVM runs with assertions enabled; otherwise a null
        // provider is stored and fails later at get.
        assert userInteractionListenerProvider != null;
        this.userInteractionListenerProvider = userInteractionListenerProvider;
        assert searchDataSourceProvider != null;
        this.searchDataSourceProvider = searchDataSourceProvider;
    }

    public static MembersInjector<AutomotiveDataPlatformStripeWidget> create(
            Provider<UserInteractionListener> userInteractionListenerProvider, Provider<SearchDataSource> searchDataSourceProvider) {
        return new AutomotiveDataPlatformStripeWidget_MembersInjector(userInteractionListenerProvider, searchDataSourceProvider);
    }

    @Override
    public void injectMembers(AutomotiveDataPlatformStripeWidget instance) {
        // An explicit throw, unlike the asserts, so a null widget fails even with assertions off.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get again; whether this returns a shared or a new instance depends
        // on the provider's binding.
        instance.userInteractionListener = userInteractionListenerProvider.get();
        instance.searchDataSource = searchDataSourceProvider.get();
    }

    /**
     * No null check on instance here, so a null widget fails with a NullPointerException on the
     * assignment.
     */
    public static void injectUserInteractionListener(AutomotiveDataPlatformStripeWidget instance,
                                                     Provider<UserInteractionListener> userInteractionListenerProvider) {
        instance.userInteractionListener = userInteractionListenerProvider.get();
    }

    public static void injectSearchDataSource(AutomotiveDataPlatformStripeWidget instance,
                                              Provider<SearchDataSource> searchDataSourceProvider) {
        instance.searchDataSource = searchDataSourceProvider.get();
    }
}
