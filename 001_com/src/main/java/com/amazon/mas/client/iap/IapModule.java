/*
 * Declares the Dagger 1 module that wires the in-app purchase client: it names the included
 * modules that supply its dependencies and the classes it may inject, and provides managers,
 * stores, a request interceptor list and a purchase fragment. Only CatalogManager is a singleton;
 * every other provider builds a new object per request, and several managers are layered over a
 * TransactionStore that wraps IAPDataStore. The interceptor provider reads account data through
 * AccountSummaryProvider whenever an interceptor asks, and returns null while the account is not
 * ready.
 */
package com.amazon.mas.client.iap;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.iap.IAP;
import com.amazon.iap.IapClientModule;
import com.amazon.iap.client.interceptor.CustomerCorInterceptor;
import com.amazon.iap.client.interceptor.CustomerDataProvider;
import com.amazon.iap.client.interceptor.CustomerPfmInterceptor;
import com.amazon.iap.client.interceptor.DeviceLanguageInterceptor;
import com.amazon.iap.client.interceptor.IAPErrorTypeInterceptor;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.interceptor.ServiceEndpointInterceptor;
import com.amazon.iap.client.interceptor.SessionIdInterceptor;
import com.amazon.iap.client.interceptor.SignatureInterceptor;
import com.amazon.iap.client.interceptor.UserAgentInterceptor;
import com.amazon.iap.client.util.WebRequestConfiguration;
import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.CacheFactory;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.catalog.CatalogManagerImpl;
import com.amazon.mas.client.iap.challenge.IapChallengeModule;
import com.amazon.mas.client.iap.command.IapCommandModule;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.consumable.ConsumableManagerImpl;
import com.amazon.mas.client.iap.database.PersistenceTable;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.datastore.IAPDataStoreModule;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManagerImpl;
import com.amazon.mas.client.iap.install.InstallCompletedBroadcastReceiver;
import com.amazon.mas.client.iap.messaging.IapDeviceMessageReceiver;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.payment.IapPaymentInstrumentManager;
import com.amazon.mas.client.iap.payment.NullIapPaymentInstrumentManagerImpl;
import com.amazon.mas.client.iap.purchase.AbstractPurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchase.LegacyPurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchase.PurchaseActivity;
import com.amazon.mas.client.iap.purchase.PurchaseWebViewFragment;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManager;
import com.amazon.mas.client.iap.purchasehistory.PurchaseHistoryManagerImpl;
import com.amazon.mas.client.iap.service.ClearCheckpointDelegate;
import com.amazon.mas.client.iap.service.IapServiceModule;
import com.amazon.mas.client.iap.service.SyncPurchasesDelegate;
import com.amazon.mas.client.iap.subscription.LegacySubscriptionsWebViewFragment;
import com.amazon.mas.client.iap.subscription.SubscriptionModule;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.subscription.SubscriptionsManagerImpl;
import com.amazon.mas.client.iap.subscription.SubscriptionsWebViewFragment;
import com.amazon.mas.client.iap.timing.TimingEventModule;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.IAPClientPreferences;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.web.WebViewModule;
import com.amazon.mas.client.metrics.clickstream.ClickStreamSessionManager;
import com.amazon.mas.client.metrics.inject.MetricsModule;
import com.amazon.mas.client.serviceconfig.ServiceConfigModule;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Dependency Injection
 */
@dagger.Module(
    includes = { AuthenticationModule.class, 
                 ContextModule.class, 
                 DeviceInformationModule.class, 
                 IapChallengeModule.class,
                 IapClientModule.class,
                 IapCommandModule.class, 
                 IapCommonModule.class, 
                 IAPDataStoreModule.class,
                 IapServiceModule.class,     
                 MetricsModule.class,
                 ServiceConfigModule.class,
                 SubscriptionModule.class, 
                 TimingEventModule.class,
                 WebViewModule.class },
    injects = { ClearCheckpointDelegate.class, 
                CustomerInfo.class, 
                IapConfig.class, 
                IapDeviceMessageReceiver.class, 
                InstallCompletedBroadcastReceiver.class, 
                IapMetricLoggerImpl.class, 
                LegacyPurchaseWebViewFragment.class, 
                LegacySubscriptionsWebViewFragment.class, 
                PurchaseActivity.class,
                PurchaseWebViewFragment.class, 
                ServiceEndpointInterceptor.class, 
                SubscriptionsWebViewFragment.class, 
                SyncPurchasesDelegate.class,
                ConsumableManagerImpl.class,
                SubscriptionsWebViewFragment.class },
    complete = false, 
    library = true )
public class IapModule
{
  
  
  // Binds the payment instrument manager to the Null implementation, with no dependencies.
  @Provides
  public IapPaymentInstrumentManager getIapPaymentInstrumentManager()
  {
    return new NullIapPaymentInstrumentManagerImpl();
  }
  
  
  // Asks the cache factory for its HARD_IN_MEMORY_TTL cache type on each request, since this
  // provider is not singleton.
  @Provides
  public Cache getCache()
  {
    return CacheFactory.getCache( CacheFactory.CacheType.HARD_IN_MEMORY_TTL );
    
  }
  
  // @Singleton makes the graph reuse one CatalogManagerImpl, so catalog state held inside it is
  // shared by every entitlement manager built from this graph.
  @Provides
  @Singleton
  public CatalogManager getCatalogManager( IAP iAP, Cache cache, AccountSummaryProvider accountSummaryProvider )
  {
    return new CatalogManagerImpl( iAP, cache, accountSummaryProvider );
  }
  
  // Receives the singleton catalog but a TransactionStore built for this call.
  @Provides
  public EntitlementManager getEntitlementManager( IAPDataStore dataStore, TransactionStore transactions, IAP iAP,
                                                   CatalogManager catalog )
  {
    return new EntitlementManagerImpl( dataStore, transactions, iAP, catalog);
  }
  
  @Provides
  public SubscriptionsManager getSubscriptionsManager( IAPDataStore dataStore, TransactionStore transactions, IAP iAP )
  {
    return new SubscriptionsManagerImpl(dataStore, transactions, iAP);
  }
  
  @Provides
  public ConsumableManager getConsumableManager( IAPDataStore dataStore, TransactionStore transactions, IAP iAP )
  {
    return new ConsumableManagerImpl(dataStore, transactions, iAP);
  }

  @Provides
  public PurchaseHistoryManager getPurchaseHistoryManager( IapConfig iapConfig,
                                                           EntitlementManager entitlementManager, 
                                                           SubscriptionsManager subscriptionsManager,
                                                           ConsumableManager consumableManager, 
                                                           TransactionStore transactionStore,
                                                           DeviceInspector deviceInspector, 
                                                           IAPDataStore dataStore )
  {
    return new PurchaseHistoryManagerImpl( iapConfig, entitlementManager, subscriptionsManager, consumableManager,
                                           transactionStore, deviceInspector, dataStore );
  }
  
  // Each call wraps the given data store in a new TransactionStore.
  @Provides
  public TransactionStore getTransactionStore( IAPDataStore dataStore )
  {
    return new TransactionStore( dataStore ); 
  }
  
  // The @Named qualifier keeps this list apart from any other List<Interceptor> binding in the
  // graph.
  @Provides
  @Named( "iap_digital_interceptors" )
  public List<Interceptor> getInterceptors( Context context, final AccountSummaryProvider accountSummaryProvider,
                                            ClickStreamSessionManager clickStreamSessionManager,
                                            final WebRequestConfiguration webRequestConfig )
  {
    // Build customer data provider.
    CustomerDataProvider customerDataProvider = new CustomerDataProvider()
    {
      // Read lazily each time the interceptor asks, so country of residence follows the account
      // once it becomes ready; before that the method returns null.
      @Override
      public String getCustomerCor()
      {
        return ( accountSummaryProvider.isAccountReady( null )) ? 
               accountSummaryProvider.getAccountSummary().getCountryOfResidence() : null;
      }
      
      @Override
      public String getCustomerPfm()
      {
        // Same readiness check as getCustomerCor, returning the preferred marketplace or null.
        return ( accountSummaryProvider.isAccountReady( null )) ? 
               accountSummaryProvider.getAccountSummary().getPreferredMarketplace() : null;
      }
    };
   
    // Build interceptor list.
    List<Interceptor> interceptors = new ArrayList<>();
    // A signature interceptor is added only when requests are not MAP-signed, which keeps one
    // signing step per request.
    if ( !webRequestConfig.isMapSignedRequests() ) 
    {
      interceptors.add( new SignatureInterceptor( new SignatureInterceptor.DeviceCredentialProvider()  {
        @Override
        public String getDeviceToken(){ 
          // Device token and key are read on each call, giving null while the account is not
          // ready.
          return ( accountSummaryProvider.isAccountReady( null )) ?  
                 accountSummaryProvider.getAccountSummary().getDeviceToken() : null;
        }
  
        @Override
        public String getDeviceKey(){
          return ( accountSummaryProvider.isAccountReady( null )) ?  
                 accountSummaryProvider.getAccountSummary().getDeviceKey() : null;
        }      
      } ));    
    }
    
    // Order of additions sets list order: signature (if present), user agent, COR, PFM, session
    // id, device language, service endpoint, error type.
    interceptors.add( new UserAgentInterceptor( ApplicationHelper.getSuitableVersionNameOfCurrentPackage( context )));
    interceptors.add( new CustomerCorInterceptor( customerDataProvider, 4 ));
    interceptors.add( new CustomerPfmInterceptor( customerDataProvider, 4 ));
    // The session id is read once, when the list is built, so a list provided earlier keeps
    // whatever value getSessionId returned then.
    interceptors.add( new SessionIdInterceptor( clickStreamSessionManager.getSessionId() ));
    // Device language is likewise fixed at build time, unlike COR and PFM, which are read through
    // the provider on demand.
    interceptors.add( new DeviceLanguageInterceptor( IapCommonModule.getDeviceLanguage() ));
    interceptors.add( new ServiceEndpointInterceptor( ServiceEndpointInterceptor.ServiceName.IAP ));
    interceptors.add( new IAPErrorTypeInterceptor() );
    
    // With MAP-signed requests the list holds 7 interceptors; otherwise 8, with
    // SignatureInterceptor first.
    return interceptors;
  }

  @Provides
  public PersistenceTable getPersistenceTable( Context context )
  {
    // A new PersistenceTable is built per request from the injected Context.
    return new PersistenceTable( context );
  }
  
  @Provides
  public AbstractPurchaseWebViewFragment getAbstractPurchaseWebViewFragment( IAPClientPreferences iapClientPreferences )
  {
    // If useAndroidWebview() returns true, the legacy fragment is returned; otherwise
    // PurchaseWebViewFragment. Either way a new instance is created per request.
    return ( iapClientPreferences.useAndroidWebview()) ? new LegacyPurchaseWebViewFragment() :
                                                         new PurchaseWebViewFragment();
  }
}
