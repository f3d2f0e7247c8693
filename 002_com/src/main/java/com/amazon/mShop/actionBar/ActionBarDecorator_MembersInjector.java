/*
 * Injects ActionBarDecorator's single dependency, an OptionalService wrapper around
 * AmazonBooksService. The decorator receives the wrapper rather than the service itself, and the
 * provider is read only when injectMembers runs.
 */
package com.amazon.mShop.actionBar;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.shopkit.runtime.OptionalService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarDecorator_MembersInjector
    implements MembersInjector<ActionBarDecorator> {
  private final Provider<OptionalService<AmazonBooksService>>
      amazonBooksServiceOptionalServiceProvider;

  public ActionBarDecorator_MembersInjector(
      Provider<OptionalService<AmazonBooksService>> amazonBooksServiceOptionalServiceProvider) {
    // Checked only with assertions enabled, so in normal runs a null provider is accepted here.
    assert amazonBooksServiceOptionalServiceProvider != null;
    this.amazonBooksServiceOptionalServiceProvider = amazonBooksServiceOptionalServiceProvider;
  }

  public static MembersInjector<ActionBarDecorator> create(
      Provider<OptionalService<AmazonBooksService>> amazonBooksServiceOptionalServiceProvider) {
    return new ActionBarDecorator_MembersInjector(amazonBooksServiceOptionalServiceProvider);
  }

  @Override
  public void injectMembers(ActionBarDecorator instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so injecting two decorators makes two get calls; whether
    // they share a wrapper depends on the provider binding.
    instance.amazonBooksServiceOptionalService =
        amazonBooksServiceOptionalServiceProvider.get();
  }
}
