/*
 * Builds AmazonImageInfo instances by constructor injection. attach looks up the HardwareEvaluator
 * binding, getDependencies lists it as needed for construction, and get passes its value to the
 * constructor, so attach must come before get.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which injects the constructor's parameters of {@link com.amazon.mas.client.images.AmazonImageInfo},
 * and returns instances of {@link com.amazon.mas.client.images.AmazonImageInfo}.
 *
 */
public final class AmazonImageInfo$$InjectAdapter extends Binding<AmazonImageInfo> implements Provider<AmazonImageInfo> {
  private Binding<HardwareEvaluator> hwEval;

  public AmazonImageInfo$$InjectAdapter() {
    // The first key lets other bindings request AmazonImageInfo by class name, and the false
    // argument marks it as not a singleton; get builds a new instance on each call.
    super("com.amazon.mas.client.images.AmazonImageInfo", "members/com.amazon.mas.client.images.AmazonImageInfo", false, AmazonImageInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    hwEval = (Binding<HardwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.hardware.HardwareEvaluator", AmazonImageInfo.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(hwEval);
  }

  @Override
  public AmazonImageInfo get() {
    AmazonImageInfo result = new AmazonImageInfo(hwEval.get());
    return result;
  }

}
