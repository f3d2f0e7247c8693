/*
 * Gives Dagger the settings declared on SubscriptionModule: an injects list keyed as members of
 * SubscriptionsUrl, not complete, a library, and no overrides. It also builds the module on
 * request.
 */
package com.amazon.mas.client.iap.subscription;

import dagger.internal.ModuleAdapter;

public final class SubscriptionModule$$ModuleAdapter extends ModuleAdapter<SubscriptionModule> {
  private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.subscription.SubscriptionsUrl",  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = {  };

  public SubscriptionModule$$ModuleAdapter() {
    super(SubscriptionModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public SubscriptionModule newModule() {
    return new SubscriptionModule();
  }
}
