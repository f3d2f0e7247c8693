/*
 * Dagger binding that creates AppManagerCloudDeleteDelegate through its no-argument constructor.
 * With no dependencies it needs no attach step, and get returns a new instance on each call.
 */
package com.amazon.mas.client.locker.service.appmgr;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AppManagerCloudDeleteDelegate$$InjectAdapter extends Binding<AppManagerCloudDeleteDelegate>
  implements Provider<AppManagerCloudDeleteDelegate> {

  public AppManagerCloudDeleteDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate", "members/com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate", false, AppManagerCloudDeleteDelegate.class);
  }

  @Override
  public AppManagerCloudDeleteDelegate get() {
    AppManagerCloudDeleteDelegate result = new AppManagerCloudDeleteDelegate();
    return result;
  }

}
