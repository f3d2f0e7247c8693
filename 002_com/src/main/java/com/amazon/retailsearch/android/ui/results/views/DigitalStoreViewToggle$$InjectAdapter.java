/*
 * Dagger members-injection binding that fills DigitalStoreViewToggle's package-visible
 * preferencesManager field. attach must run before injectMembers, because attach resolves the
 * UserPreferenceManager binding that injectMembers reads. getDependencies reports that binding so
 * the linker can account for it.
 */
package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.retailsearch.userpreferences.UserPreferenceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DigitalStoreViewToggle$$InjectAdapter extends Binding<DigitalStoreViewToggle> implements MembersInjector<DigitalStoreViewToggle> {
    public DigitalStoreViewToggle$$InjectAdapter() {  // NOPMD
       // The null provide key with a members/ key makes this a members-only binding, and false
       // marks it as not a singleton.
       super(null, "members/com.amazon.retailsearch.android.ui.results.views.DigitalStoreViewToggle", false /* singleton */, DigitalStoreViewToggle.class);
     }

     private Binding<UserPreferenceManager> preferencesManager;

     @Override
     public void attach(Linker linker) {
       preferencesManager = (Binding<UserPreferenceManager>) linker.requestBinding("com.amazon.retailsearch.userpreferences.UserPreferenceManager", DigitalStoreViewToggle.class, getClass().getClassLoader());
     }

     @Override
     public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
       injectMembersBindings.add(preferencesManager);
     }

     @Override
     public void injectMembers(DigitalStoreViewToggle object) {
       // Every call asks the binding for an instance; whether that instance is shared depends on
       // how UserPreferenceManager is bound.
       object.preferencesManager = preferencesManager.get();
     }
}
