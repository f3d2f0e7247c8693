/*
 * Dagger binding that fills the four injected fields of PasswordChallengeDialog; it only injects
 * members and never constructs the dialog. attach looks up one binding per field by its type key
 * through the Linker, getDependencies reports those bindings as members-injection dependencies,
 * and injectMembers copies each binding's value into the dialog. attach must run before
 * injectMembers, since the binding fields stay null until then.
 */
package com.amazon.mas.client.parentalcontrols.dialogs;

import com.amazon.iap.IAP;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PasswordChallengeDialog$$InjectAdapter extends Binding<PasswordChallengeDialog> implements MembersInjector<PasswordChallengeDialog> {
  private Binding<AccountSummaryProvider> accountSummaryProvider;
  private Binding<IAP> iap;
  private Binding<ParentalControlsHelper> parentalControls;
  private Binding<ResourceCache> resourceCache;

  public PasswordChallengeDialog$$InjectAdapter() {
    // The null provide key means this binding only does members injection; false marks it as not a
    // singleton.
    super(null, "members/com.amazon.mas.client.parentalcontrols.dialogs.PasswordChallengeDialog", false, PasswordChallengeDialog.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field, and the dialog class is passed as
    // the requester.
    resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", PasswordChallengeDialog.class, getClass().getClassLoader());
    parentalControls = (Binding<ParentalControlsHelper>) linker.requestBinding("com.amazon.mas.client.parentalcontrols.ParentalControlsHelper", PasswordChallengeDialog.class, getClass().getClassLoader());
    iap = (Binding<IAP>) linker.requestBinding("com.amazon.iap.IAP", PasswordChallengeDialog.class, getClass().getClassLoader());
    accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", PasswordChallengeDialog.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members-injection set and none into getBindings, because nothing is
    // constructed here.
    injectMembersBindings.add(resourceCache);
    injectMembersBindings.add(parentalControls);
    injectMembersBindings.add(iap);
    injectMembersBindings.add(accountSummaryProvider);
  }

  @Override
  public void injectMembers(PasswordChallengeDialog object) {
    // Each get() is called once per dialog, so the dialog holds whatever instance its binding
    // returns at injection time.
    object.resourceCache = resourceCache.get();
    object.parentalControls = parentalControls.get();
    object.iap = iap.get();
    object.accountSummaryProvider = accountSummaryProvider.get();
  }
}
