/*
 * Builds DownloaderFactory instances for a Dagger object graph by passing three linked bindings to
 * the factory's constructor. The linker calls attach first to fill the three binding fields.
 * getDependencies then reports those fields so the graph can check that they resolve. get may only
 * run after attach, since it reads the fields that attach sets.
 */
package com.amazon.mas.client.download.service;

import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.Lazy;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injectable type.
 */
public final class DownloaderFactory$$InjectAdapter extends Binding<DownloaderFactory> implements Provider<DownloaderFactory> {
  private Binding<SoftwareEvaluator> software;
  private Binding<Lazy<AmazonDownloader>> amazonDownloader;
  private Binding<Lazy<BasicDownloader>> basicDownloader;

  /**
   * Creates a binding to {@link DownloaderFactory}.
   */
  public DownloaderFactory$$InjectAdapter() {
    // Registers under the factory's type key and its members key. The false flag marks the binding
    // as not a singleton, so each get call builds a new factory.
    super("com.amazon.mas.client.download.service.DownloaderFactory", "members/com.amazon.mas.client.download.service.DownloaderFactory", false, DownloaderFactory.class);
  }

  /**
   * Links this binding to method parameter bindings.
   */
  @Override
  public void attach(Linker linker) {
    software = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", DownloaderFactory.class, getClass().getClassLoader());
    // The keys ask for Lazy wrappers, so the graph supplies deferred handles instead of building
    // both downloaders here.
    amazonDownloader = (Binding<Lazy<AmazonDownloader>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.download.service.AmazonDownloader>", DownloaderFactory.class, getClass().getClassLoader());
    basicDownloader = (Binding<Lazy<BasicDownloader>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.download.service.BasicDownloader>", DownloaderFactory.class, getClass().getClassLoader());
  }

  /**
   * Adds this binding's dependencies to {@code getBindings} and
   * {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(software);
    getBindings.add(amazonDownloader);
    getBindings.add(basicDownloader);
  }

  /**
   * Returns the fully-injected instance for this binding.
   */
  @Override
  public DownloaderFactory get() {
    DownloaderFactory result = new DownloaderFactory(software.get(), amazonDownloader.get(), basicDownloader.get());
    return result;
  }
}
