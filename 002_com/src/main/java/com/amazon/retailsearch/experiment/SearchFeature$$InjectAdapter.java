/*
 * Lets Dagger fill the searchDataSource field of a SearchFeature: attach looks up the
 * SearchDataSource binding from the linker, getDependencies reports it, and injectMembers copies
 * its value into the object, so attach must run before injectMembers.
 */
package com.amazon.retailsearch.experiment;

import com.amazon.retailsearch.interaction.SearchDataSource;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Helper class which injects the dependencies of an injectable object
 *
 */
public final class SearchFeature$$InjectAdapter extends Binding<SearchFeature> implements MembersInjector<SearchFeature> {

    private Binding<SearchDataSource> searchDataSource;

    public SearchFeature$$InjectAdapter() {
        // A null provide key with only a members key means this binding injects fields of existing
        // instances but never creates one; false marks it non-singleton.
        super(null, "members/com.amazon.retailsearch.experiment.SearchFeature", false, SearchFeature.class);
    }

    @Override
    public void attach(final Linker linker) {
        searchDataSource = (Binding<SearchDataSource>) linker.requestBinding("com.amazon.retailsearch.interaction.SearchDataSource",
                SearchFeature.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(searchDataSource);
    }

    @Override
    public void injectMembers(final SearchFeature object) {
        object.searchDataSource = searchDataSource.get();
    }
}
