/*
 * Dagger binding that builds InstallRecoverDelegate objects and fills in their lazy
 * DownloadResponseDelegate field. attach must run before get or injectMembers, because the field
 * below stays null until the linker supplies it.
 */
package com.amazon.mas.client.pdiservice.install;

import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for InstallRecoverDelegate.
 */
public final class InstallRecoverDelegate$$InjectAdapter extends Binding<com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate> implements Provider<com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate>, MembersInjector<com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate> {
  /**
   * Binding for the Lazy wrapper, resolved in attach and read on each injection.
   */
  private Binding<Lazy<DownloadResponseDelegate>> downloadResponseDelegateLazy;

  public InstallRecoverDelegate$$InjectAdapter() {
    super("com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate", "members/com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate", false, com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate.class);
  }

  @Override
  public void attach(Linker linker) {
    // Asks the linker for the binding under its string key. InstallRecoverDelegate is passed as
    // the class that requires it.
    downloadResponseDelegateLazy = (Binding<Lazy<DownloadResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate>", com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members-injection dependency rather than a get dependency, since the value goes
    // into a field and not into the constructor.
    injectMembersBindings.add(downloadResponseDelegateLazy);
  }

  @Override
  public com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate get() {
    // get builds the object through its no-argument constructor, then injects its fields.
    com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate result = new com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate object) {
    // Stores the Lazy itself, so no DownloadResponseDelegate is created until the delegate calls
    // get on it.
    object.downloadResponseDelegateLazy = downloadResponseDelegateLazy.get();
  }

}
