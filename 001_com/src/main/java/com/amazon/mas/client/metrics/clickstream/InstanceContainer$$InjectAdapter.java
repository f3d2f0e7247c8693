/*
 * Dagger members injector for InstanceContainer. attach looks up one binding per injected field,
 * getDependencies reports them all as field dependencies, and injectMembers copies each resolved
 * value into the matching field. Five of the six bindings are keyed as dagger.Lazy, so injection
 * stores a wrapper. The real DeviceInspector, WebHttpClient, ServiceConfigLocator,
 * WebRequestFactory or AccountSummaryProvider is created only when InstanceContainer calls get()
 * on it. Context is injected directly.
 */
package com.amazon.mas.client.metrics.clickstream;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * InjectAdapter for the InstanceContainer. 
 */
public final class InstanceContainer$$InjectAdapter extends Binding<InstanceContainer> implements MembersInjector<InstanceContainer> {
  private Binding<Lazy<DeviceInspector>> deviceInspector;
  private Binding<Lazy<WebHttpClient>> httpClient;
  private Binding<Context> context;
  private Binding<Lazy<ServiceConfigLocator>> serviceConfigLocator;
  private Binding<Lazy<WebRequestFactory>> webRequestFactory;
  private Binding<Lazy<AccountSummaryProvider>> accountSummaryProvider;

  public InstanceContainer$$InjectAdapter() {
    // The null provide key means the graph cannot supply InstanceContainer itself, only fill the
    // fields of an existing instance. InstanceContainer does this for itself in its private
    // constructor through DaggerAndroid.inject. The false flag marks the binding as not a
    // singleton.
    super(null, "members/com.amazon.mas.client.metrics.clickstream.InstanceContainer", false, com.amazon.mas.client.metrics.clickstream.InstanceContainer.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceInspector = (Binding<Lazy<DeviceInspector>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.device.DeviceInspector>", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
    httpClient = (Binding<Lazy<WebHttpClient>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.http.WebHttpClient>", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
    context = (Binding<Context>) linker.requestBinding("android.content.Context", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
    serviceConfigLocator = (Binding<Lazy<ServiceConfigLocator>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.serviceconfig.ServiceConfigLocator>", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
    webRequestFactory = (Binding<Lazy<WebRequestFactory>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.http.WebRequestFactory>", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", com.amazon.mas.client.metrics.clickstream.InstanceContainer.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into injectMembersBindings because they fill fields after construction rather
    // than feeding a constructor.
    injectMembersBindings.add(deviceInspector);
    injectMembersBindings.add(httpClient);
    injectMembersBindings.add(context);
    injectMembersBindings.add(serviceConfigLocator);
    injectMembersBindings.add(webRequestFactory);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public void injectMembers(InstanceContainer object) {
    // These direct assignments need the fields to stay non-private and in this package. Renaming a
    // field in InstanceContainer requires the same change here and in the matching key string in
    // attach.
    object.deviceInspector = deviceInspector.get();
    object.httpClient = httpClient.get();
    object.context = context.get();
    object.serviceConfigLocator = serviceConfigLocator.get();
    object.webRequestFactory = webRequestFactory.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
