/*
 * Fills the static recorder field of PhysicalPurchaseMetricHelper. attach asks the linker for the
 * IapMetricRecorder binding, and inject, which must run after attach, copies its value into the
 * static field.
 */
package com.amazon.mas.client.iap.physical.util;

import com.amazon.mas.client.iap.metric.IapMetricRecorder;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class PhysicalPurchaseMetricHelper$$StaticInjection extends StaticInjection {
  private Binding<IapMetricRecorder> recorder;

  @Override
  public void attach(Linker linker) {
    recorder = (Binding<IapMetricRecorder>) linker.requestBinding("com.amazon.mas.client.iap.metric.IapMetricRecorder", PhysicalPurchaseMetricHelper.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    // Until this runs the helper's recorder is null, and recordMetric dereferences it.
    PhysicalPurchaseMetricHelper.recorder = (com.amazon.mas.client.iap.metric.IapMetricRecorder) recorder.get();
  }
}
