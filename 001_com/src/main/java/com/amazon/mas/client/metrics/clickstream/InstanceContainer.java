package com.amazon.mas.client.metrics.clickstream;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.Lazy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.inject.Inject;

/**
 * Singleton class providing access to Clickstream post-injection instances
 */
final class InstanceContainer {

    // Singleton pattern
    private static InstanceContainer instance;

    /**
     * Lazy fields defer each dependency until its getter is first called. Context is injected
     * directly.
     */
    @Inject
    Lazy<DeviceInspector> deviceInspector;

    @Inject
    Lazy<WebHttpClient> httpClient;
  
    @Inject
    Context context;
    
    @Inject
    Lazy<ServiceConfigLocator> serviceConfigLocator;
    
    @Inject
    Lazy<WebRequestFactory> webRequestFactory;
    
    @Inject 
    Lazy<AccountSummaryProvider> accountSummaryProvider;
    

    /**
     * Materialize the singleton instance
     */
    public static synchronized InstanceContainer getInstance() {
        // The first call builds the container, which runs member injection and creates the
        // executor.
        if (instance == null) {
            instance = new InstanceContainer();
        }
        return instance;
    }

    public ExecutorService getLogger() {
        return logger;
    }

    public ServiceConfigLocator getServiceConfigLocator() {
        return serviceConfigLocator.get();
    }

    public WebHttpClient getHttpClient() {
        return httpClient.get();
    }
    
    public WebRequestFactory getWebRequestFactory() {
        return webRequestFactory.get();
    }

    public DeviceInspector getDeviceInspector() {
        return deviceInspector.get();
    }
    
    public Context getContext() {
        return context;
    }

    public AccountSummaryProvider getAccountSummaryProvider() {
        return accountSummaryProvider.get();
    }

    
    
    /**
     * Fixed-size thread pool to perform clickstream logging operations, with 
     * lowest priority (asynchronous operation)
     */
    private static ExecutorService logger;

    /**
     * Creates the single instance of the InstanceContainer, utilizing
     * dependency injection to create instances of necessary classes.
     */
    @SuppressWarnings("deprecation")
    private InstanceContainer() {
        // Injection runs first, so the getters work once the constructor returns. The single
        // worker thread then runs logging tasks one at a time, in submission order.
        DaggerAndroid.inject(this);
        
        // Create the log executor service
        logger = Executors.newFixedThreadPool(1, new MinPriorityThreadFactory());
    }

    /***
     * Thread factory assigns minimum priority to requests 
     */
    final static class MinPriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Minimum priority keeps logging from competing with other app threads for the
            // processor.
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        }
    }
}
