/*
 * Lets the Dagger object graph build AndroidNotificationBuilderFactory through its no-argument
 * constructor, which needs no dependencies to resolve.
 */
package com.amazon.mas.notification;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class AndroidNotificationBuilderFactory$$InjectAdapter extends Binding<AndroidNotificationBuilderFactory> implements Provider<AndroidNotificationBuilderFactory> {

  public AndroidNotificationBuilderFactory$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get returns a new factory.
    super("com.amazon.mas.notification.AndroidNotificationBuilderFactory", "members/com.amazon.mas.notification.AndroidNotificationBuilderFactory", false, com.amazon.mas.notification.AndroidNotificationBuilderFactory.class);
  }

  @Override
  public com.amazon.mas.notification.AndroidNotificationBuilderFactory get() {
    AndroidNotificationBuilderFactory result = new AndroidNotificationBuilderFactory();
    return result;
  }

}
