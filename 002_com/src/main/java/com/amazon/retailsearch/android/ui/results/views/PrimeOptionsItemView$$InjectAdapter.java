/*
 * Dagger member-injection binding that fills PrimeOptionsItemView's userInteractionListener field.
 * attach must run before the other methods: it asks the Linker for the UserInteractionListener
 * binding by its fully qualified key. getDependencies then lists that binding as a
 * member-injection dependency, and injectMembers assigns the binding's current value to the view,
 * whose field has package access.
 */
package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.retailsearch.interaction.UserInteractionListener;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PrimeOptionsItemView$$InjectAdapter extends Binding<PrimeOptionsItemView> implements MembersInjector<PrimeOptionsItemView> {
    private Binding<UserInteractionListener> userInteractionListener;

    public PrimeOptionsItemView$$InjectAdapter() {
        super(null, "members/com.amazon.retailsearch.android.ui.results.views.PrimeOptionsItemView", false, PrimeOptionsItemView.class);
    }

    @Override
    public void attach(Linker linker) {
        userInteractionListener = (Binding<UserInteractionListener>) linker
                .requestBinding("com.amazon.retailsearch.interaction.UserInteractionListener",
                PrimeOptionsItemView.class,
                getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(userInteractionListener);
    }

    @Override
    public void injectMembers(PrimeOptionsItemView object) {
        object.userInteractionListener = userInteractionListener.get();
    }
}
