/*
 * Injects the AmazonImageInfo field of AmazonImageBuilder instances. attach looks up that binding
 * by class name, getDependencies reports it as a members dependency, and injectMembers copies its
 * value into the field, so attach must run first.
 */
package com.amazon.mas.client.images;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding} implementation which injects the members of {@link com.amazon.mas.client.images.AmazonImageBuilder}.
 *
 */
public final class AmazonImageBuilder$$InjectAdapter extends Binding<AmazonImageBuilder> implements MembersInjector<AmazonImageBuilder> {
  private Binding<AmazonImageInfo> amazonImageInfo;

  public AmazonImageBuilder$$InjectAdapter() {
    // The null provide key makes this adapter inject members only, so it never constructs
    // builders; builders inject themselves from their private constructor.
    super(null, "members/com.amazon.mas.client.images.AmazonImageBuilder", false, AmazonImageBuilder.class);
  }

  @Override
  public void attach(Linker linker) {
    amazonImageInfo = (Binding<AmazonImageInfo>) linker.requestBinding("com.amazon.mas.client.images.AmazonImageInfo", AmazonImageBuilder.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(amazonImageInfo);
  }

  @Override
  public void injectMembers(AmazonImageBuilder object) {
    object.amazonImageInfo = amazonImageInfo.get();
  }

}
