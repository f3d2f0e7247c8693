/*
 * A Dagger binding that builds the downloader through its constructor. attach looks up five
 * bindings by key string, and the HTTP client key carries the Named "nonconsuming" qualifier.
 * getDependencies reports those bindings to the linker so it can check the graph before anything
 * is created. get calls each binding's get and passes the results to the constructor in parameter
 * order, so attach must run before get.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebRequestFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AmazonDownloader$$InjectAdapter extends Binding<AmazonDownloader> implements Provider<AmazonDownloader> {
  private Binding<Context> context;
  private Binding<DownloadStatusUpdater> downloadStatusUpdater;
  private Binding<WebHttpClient> httpClient;
  private Binding<WebRequestFactory> requestFactory;
  private Binding<DownloadPolicyProvider> policyProvider;

  public AmazonDownloader$$InjectAdapter() {
    // The first key is used for provision and the second for members injection. The false flag
    // marks the binding as not a singleton, so every get call builds a new downloader.
    super("com.amazon.mas.client.download.service.AmazonDownloader", "members/com.amazon.mas.client.download.service.AmazonDownloader", false, AmazonDownloader.class);
  }

  @Override
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", AmazonDownloader.class, getClass().getClassLoader());
    downloadStatusUpdater = (Binding<DownloadStatusUpdater>) linker.requestBinding("com.amazon.mas.client.download.service.DownloadStatusUpdater", AmazonDownloader.class, getClass().getClassLoader());
    // This key string must match the qualifier on the constructor's httpClient parameter, or the
    // linker will look up a different binding.
    httpClient = (Binding<WebHttpClient>) linker.requestBinding("@javax.inject.Named(value=nonconsuming)/com.amazon.mas.client.http.WebHttpClient", AmazonDownloader.class, getClass().getClassLoader());
    requestFactory = (Binding<WebRequestFactory>) linker.requestBinding("com.amazon.mas.client.http.WebRequestFactory", AmazonDownloader.class, getClass().getClassLoader());
    policyProvider = (Binding<DownloadPolicyProvider>) linker.requestBinding("com.amazon.mas.client.download.policy.DownloadPolicyProvider", AmazonDownloader.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(context);
    getBindings.add(downloadStatusUpdater);
    getBindings.add(httpClient);
    getBindings.add(requestFactory);
    getBindings.add(policyProvider);
  }

  @Override
  public AmazonDownloader get() {
    AmazonDownloader result = new AmazonDownloader(context.get(), downloadStatusUpdater.get(), httpClient.get(), requestFactory.get(), policyProvider.get());
    return result;
  }

}
