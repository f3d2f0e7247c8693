/*
 * Dagger binding that creates MAPCookieRetriever with its no-argument constructor. It then sets
 * the package-visible tokenManagement field from the resolved TokenManagement binding. attach must
 * run before get or injectMembers, since both dereference the binding that attach stores.
 */
package com.amazon.mas.client.identity;

import com.amazon.identity.auth.device.api.TokenManagement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MAPCookieRetriever$$InjectAdapter extends Binding<MAPCookieRetriever> implements MembersInjector<MAPCookieRetriever>, Provider<MAPCookieRetriever> {
  private Binding<TokenManagement> tokenManagement;

  public MAPCookieRetriever$$InjectAdapter() {
    super("com.amazon.mas.client.identity.MAPCookieRetriever", "members/com.amazon.mas.client.identity.MAPCookieRetriever", false, com.amazon.mas.client.identity.MAPCookieRetriever.class);
  }

  @Override
  public void attach(Linker linker) {
    tokenManagement = (Binding<TokenManagement>) linker.requestBinding("com.amazon.identity.auth.device.api.TokenManagement", MAPCookieRetriever.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed only as a members-injection dependency because the constructor takes nothing.
    // getBindings stays empty.
    injectMembersBindings.add(tokenManagement);
  }

  @Override
  public MAPCookieRetriever get() {
    MAPCookieRetriever result = new MAPCookieRetriever();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MAPCookieRetriever object) {
    // Each call pulls from the binding, so every injected retriever receives whatever instance the
    // TokenManagement binding provides.
    object.tokenManagement = tokenManagement.get();
  }

}
