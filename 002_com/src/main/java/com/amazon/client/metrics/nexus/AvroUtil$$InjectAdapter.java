/*
 * Dagger binding that builds a new AvroUtil on each get() with its no-argument constructor; it
 * requests no other bindings, so it needs no attach step.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AvroUtil$$InjectAdapter extends Binding<AvroUtil> implements Provider<AvroUtil> {

  public AvroUtil$$InjectAdapter() {
    super("com.amazon.client.metrics.nexus.AvroUtil", "members/com.amazon.client.metrics.nexus.AvroUtil", false, AvroUtil.class);
  }

  @Override
  public AvroUtil get() {
    AvroUtil result = new AvroUtil();
    return result;
  }

}
