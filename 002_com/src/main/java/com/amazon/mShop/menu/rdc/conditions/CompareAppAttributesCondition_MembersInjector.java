/*
 * Field-injects an AttributeEvaluatorService into an already constructed
 * CompareAppAttributesCondition. Each injectMembers call asks the provider for a value, so whether
 * instances share one service depends on the provider.
 */
package com.amazon.mShop.menu.rdc.conditions;

import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompareAppAttributesCondition_MembersInjector implements MembersInjector<CompareAppAttributesCondition> {
  private final Provider<AttributeEvaluatorService> mAttributeEvaluatorServiceProvider;

  public CompareAppAttributesCondition_MembersInjector(
      Provider<AttributeEvaluatorService> mAttributeEvaluatorServiceProvider) {
    this.mAttributeEvaluatorServiceProvider = mAttributeEvaluatorServiceProvider;
  }

  public static MembersInjector<CompareAppAttributesCondition> create(
      Provider<AttributeEvaluatorService> mAttributeEvaluatorServiceProvider) {
    return new CompareAppAttributesCondition_MembersInjector(mAttributeEvaluatorServiceProvider);
  }

  @Override
  public void injectMembers(CompareAppAttributesCondition instance) {
    // A null target fails fast, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field assignment requires mAttributeEvaluatorService to be non-private and visible
    // from this package.
    instance.mAttributeEvaluatorService = mAttributeEvaluatorServiceProvider.get();
  }
}
