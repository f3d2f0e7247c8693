/*
 * Wires PdiService into Dagger's runtime graph without reflection. attach asks the Linker for one
 * binding per injected dependency, and getDependencies reports them all as members-injection
 * needs. injectMembers copies a Lazy from each binding into the matching field of a service
 * instance, and get builds a fresh PdiService and runs that same injection. attach must finish
 * before get or injectMembers is called, or the binding fields are still null.
 */
package com.amazon.mas.client.pdiservice;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;
import com.amazon.mas.client.pdiservice.install.InstallAsinDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate;
import com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate;
import com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate;
import com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate;
import com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate;
import com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate;
import com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that injects the members of, and provides, a PdiService.
 */
public final class PdiService$$InjectAdapter extends Binding<PdiService> implements MembersInjector<PdiService>, Provider<PdiService> {
  /**
   * Each field holds the graph's binding for a Lazy wrapper, not for the delegate itself, so
   * resolving it here does not construct the delegate. The names mirror PdiService's fields as
   * they stand: removeFromDownloadQueueLazy is typed for InstallEnqueuedDelegate and
   * removeFromInstallQueueLazy for InstallCompleteDelegate.
   */
  private  Binding<Lazy<AccountSummaryProvider>> accountSummaryProviderLazy;
	private  Binding<Lazy<DownloadResponseDelegate>> downloadResponseDelegateLazy;
	private  Binding<Lazy<FetchDownloadDelegate>> fetchDownloadDelegateLazy;
	private  Binding<Lazy<InstallAsinDelegate>> installAsinDelegateLazy;
	private  Binding<Lazy<InstallCleanupDelegate>> installCleanupDelegateLazy;
	private  Binding<Lazy<InstallRecoverDelegate>> installRecoverDelegateLazy;
	private  Binding<Lazy<OrphanApkCleanupDelegate>> orphanApkCleanupDelegateLazy;
	private  Binding<Lazy<PurchaseResponseDelegate>> purchaseResponseDelegateLazy;
	private  Binding<Lazy<InstallEnqueuedDelegate>> removeFromDownloadQueueLazy;
	private  Binding<Lazy<InstallCompleteDelegate>> removeFromInstallQueueLazy;

  public PdiService$$InjectAdapter() {
    // The first key lets the graph provide PdiService and the second lets it inject members into
    // an existing instance. false marks the binding as not a singleton, so every get call yields a
    // new service, and PdiService.class is recorded as the type that requires it.
    super("com.amazon.mas.client.pdiservice.PdiService", "members/com.amazon.mas.client.pdiservice.PdiService", false, PdiService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are the fully qualified generic type strings the Linker resolves. PdiService.class is
    // passed as the requester so that a missing binding is reported against it, and this adapter's
    // class loader is used to load the named types.
    purchaseResponseDelegateLazy = (Binding<Lazy<PurchaseResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.PurchaseResponseDelegate>", PdiService.class, getClass().getClassLoader());
        downloadResponseDelegateLazy = (Binding<Lazy<DownloadResponseDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate>", PdiService.class, getClass().getClassLoader());
        fetchDownloadDelegateLazy = (Binding<Lazy<FetchDownloadDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate>", PdiService.class, getClass().getClassLoader());
        removeFromDownloadQueueLazy = (Binding<Lazy<InstallEnqueuedDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallEnqueuedDelegate>", PdiService.class, getClass().getClassLoader());
        removeFromInstallQueueLazy = (Binding<Lazy<InstallCompleteDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallCompleteDelegate>", PdiService.class, getClass().getClassLoader());
        installAsinDelegateLazy = (Binding<Lazy<InstallAsinDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallAsinDelegate>", PdiService.class, getClass().getClassLoader());
        installCleanupDelegateLazy = (Binding<Lazy<InstallCleanupDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallCleanupDelegate>", PdiService.class, getClass().getClassLoader());
        accountSummaryProviderLazy = (Binding<Lazy<AccountSummaryProvider>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.account.summary.AccountSummaryProvider>", PdiService.class, getClass().getClassLoader());
        orphanApkCleanupDelegateLazy = (Binding<Lazy<OrphanApkCleanupDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.migration.OrphanApkCleanupDelegate>", PdiService.class, getClass().getClassLoader());
        installRecoverDelegateLazy = (Binding<Lazy<InstallRecoverDelegate>>) linker.requestBinding("dagger.Lazy<com.amazon.mas.client.pdiservice.install.InstallRecoverDelegate>", PdiService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because PdiService is built through its no-argument
    // constructor. Every dependency is a field, so all ten are members-injection dependencies,
    // listed in the same order attach requested them.
    injectMembersBindings.add(purchaseResponseDelegateLazy);
    injectMembersBindings.add(downloadResponseDelegateLazy);
    injectMembersBindings.add(fetchDownloadDelegateLazy);
    injectMembersBindings.add(removeFromDownloadQueueLazy);
    injectMembersBindings.add(removeFromInstallQueueLazy);
    injectMembersBindings.add(installAsinDelegateLazy);
    injectMembersBindings.add(installCleanupDelegateLazy);
    injectMembersBindings.add(accountSummaryProviderLazy);
    injectMembersBindings.add(orphanApkCleanupDelegateLazy);
    injectMembersBindings.add(installRecoverDelegateLazy);
  }

  @Override
  public PdiService get() {
    // Construction and injection are kept as separate steps so that injectMembers can also fill
    // instances created outside this adapter.
    PdiService result = new PdiService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PdiService object) {
    // Each get on a binding returns a Lazy. The delegate it wraps is created only when PdiService
    // calls get on that Lazy while handling an intent, so delegates for actions that never arrive
    // are not built.
    object.purchaseResponseDelegateLazy = purchaseResponseDelegateLazy.get();
    object.downloadResponseDelegateLazy = downloadResponseDelegateLazy.get();
    object.fetchDownloadDelegateLazy = fetchDownloadDelegateLazy.get();
    object.removeFromDownloadQueueLazy = removeFromDownloadQueueLazy.get();
    object.removeFromInstallQueueLazy = removeFromInstallQueueLazy.get();
    object.installAsinDelegateLazy = installAsinDelegateLazy.get();
    object.installCleanupDelegateLazy = installCleanupDelegateLazy.get();
    object.accountSummaryProviderLazy = accountSummaryProviderLazy.get();
    object.orphanApkCleanupDelegateLazy = orphanApkCleanupDelegateLazy.get();
    object.installRecoverDelegateLazy = installRecoverDelegateLazy.get();
  }
}
