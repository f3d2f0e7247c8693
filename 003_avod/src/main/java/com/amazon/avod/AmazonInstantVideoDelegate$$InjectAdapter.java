/*
 * Lets the dependency injector build and fill in an AmazonInstantVideoDelegate. attach looks up
 * the bindings for the set of OnAppInitialization hooks and for the ReactiveCache provider by
 * their key strings, and getDependencies reports both as member-injection dependencies.
 * injectMembers copies their values into the delegate's two package-visible fields, and get runs
 * the no-argument constructor and then injectMembers.
 */
package com.amazon.avod;

import com.amazon.avod.app.OnAppInitialization;
import com.amazon.avod.playbackclient.reactivecache.ReactiveCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AmazonInstantVideoDelegate$$InjectAdapter extends Binding<AmazonInstantVideoDelegate> implements Provider<AmazonInstantVideoDelegate>, MembersInjector<AmazonInstantVideoDelegate> {
  private Binding<Set<OnAppInitialization>> mOnAppInitializationsSet;
  private Binding<Provider<ReactiveCache>> mReactiveCache;

  public AmazonInstantVideoDelegate$$InjectAdapter() {
    // Keys for providing and for member injection; false marks the binding as not a singleton, so
    // each get builds a new delegate rather than returning getInstance.
    super("com.amazon.avod.AmazonInstantVideoDelegate", "members/com.amazon.avod.AmazonInstantVideoDelegate", false, AmazonInstantVideoDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    mOnAppInitializationsSet = linker.requestBinding("java.util.Set<com.amazon.avod.app.OnAppInitialization>", AmazonInstantVideoDelegate.class, getClass().getClassLoader());
    mReactiveCache = linker.requestBinding("javax.inject.Provider<com.amazon.avod.playbackclient.reactivecache.ReactiveCache>", AmazonInstantVideoDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mOnAppInitializationsSet);
    injectMembersBindings.add(mReactiveCache);
  }

  @Override
  public AmazonInstantVideoDelegate get() {
    AmazonInstantVideoDelegate result = new AmazonInstantVideoDelegate();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AmazonInstantVideoDelegate object) {
    object.mOnAppInitializationsSet = mOnAppInitializationsSet.get();
    object.mReactiveCache = mReactiveCache.get();
  }
}
