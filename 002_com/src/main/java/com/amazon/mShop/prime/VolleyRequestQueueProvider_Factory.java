/*
 * Dagger factory held as a single enum constant, returning a new VolleyRequestQueueProvider on
 * each get call.
 */
package com.amazon.mShop.prime;

import dagger.internal.Factory;

public enum VolleyRequestQueueProvider_Factory implements Factory<VolleyRequestQueueProvider> {
  INSTANCE;

  @Override
  public VolleyRequestQueueProvider get() {  
    return new VolleyRequestQueueProvider();  
  }

  public static Factory<VolleyRequestQueueProvider> create() {  
    return INSTANCE;  
  }
}
