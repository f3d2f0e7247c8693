package com.amazon.retailsearch.di;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Dagger adapter for {@link RetailSearchDaggerModule}.
 */
public final class RetailSearchDaggerModule$$ModuleAdapter extends ModuleAdapter<RetailSearchDaggerModule> {
  private static final String[] INJECTS = {
      "members/com.amazon.retailsearch.experiment.SearchFeature",
  };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public RetailSearchDaggerModule$$ModuleAdapter() {
    // Not overriding, not complete, and library, as the @Module declaration says.
    super(RetailSearchDaggerModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override public RetailSearchDaggerModule newModule() {
    return new RetailSearchDaggerModule();
  }

  @Override public void getBindings(BindingsGroup map, RetailSearchDaggerModule module) {
    // No provider methods: SearchDataSource comes from its @Inject constructor.
  }
}
