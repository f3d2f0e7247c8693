/*
 * Dagger factory whose single shared INSTANCE builds a new RequestQueueManager on every get()
 * call.
 */
package com.amazon.mShop.chrome.network;

import dagger.internal.Factory;

public enum RequestQueueManager_Factory implements Factory<RequestQueueManager> {
  INSTANCE;
  @Override
  public RequestQueueManager get() {
    return new RequestQueueManager();
  }
  public static Factory<RequestQueueManager> create() {
    return INSTANCE;
  }
}
