/*
 * Lets Dagger inject ConnectivityFragment, taking its ResourceCache binding from
 * DynamicResourceModule.
 */
package com.amazon.mas.client.iap.wifi;

import com.amazon.mcc.resources.DynamicResourceModule;

@dagger.Module(includes = {DynamicResourceModule.class}, injects = ConnectivityFragment.class)
public class ConnectivityFragmentModule {

}
