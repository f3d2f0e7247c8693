package com.amazon.retailsearch.di;

import com.amazon.retailsearch.experiment.SearchFeature;

import dagger.Module;

/**
 * The search library's graph: what {@link RetailSearchDaggerGraphController#inject} fills. Its
 * classes are built through their {@code @Inject} constructors.
 */
@Module(injects = SearchFeature.class, complete = false, library = true)
public final class RetailSearchDaggerModule {
}
