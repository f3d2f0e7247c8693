package com.amazon.mas.client.iap.subscription;

/**
 * The subscription screens' classes that inject themselves.
 */
@dagger.Module(complete = false, library = true, injects = SubscriptionsUrl.class)
public class SubscriptionModule {
}
