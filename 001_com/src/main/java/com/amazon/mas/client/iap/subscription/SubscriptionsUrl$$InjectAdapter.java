/*
 * Dagger members-injection adapter that fills the SoftwareEvaluator field of SubscriptionsUrl.
 * attach must run first to resolve the binding, getDependencies reports it to the graph, and
 * injectMembers then copies its value into the object.
 */
package com.amazon.mas.client.iap.subscription;

import com.amazon.mas.client.device.software.SoftwareEvaluator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class SubscriptionsUrl$$InjectAdapter extends Binding<SubscriptionsUrl>
		implements MembersInjector<SubscriptionsUrl> {
	private Binding<SoftwareEvaluator> softwareEvaluator;

	public SubscriptionsUrl$$InjectAdapter() {
		// Registered under a members key only, with no provide key, and not as a singleton.
		super(null, "members/com.amazon.mas.client.iap.subscription.SubscriptionsUrl",
				false, SubscriptionsUrl.class);
	}

	@Override
	public void attach(Linker linker) {
		// The binding is looked up by the SoftwareEvaluator class name, with SubscriptionsUrl
		// recorded as the requester.
		softwareEvaluator = (Binding<SoftwareEvaluator>) linker
				.requestBinding(
						"com.amazon.mas.client.device.software.SoftwareEvaluator",
						SubscriptionsUrl.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(softwareEvaluator);
	}

	@Override
	public void injectMembers(SubscriptionsUrl object) {
		// Relies on attach having set the binding, otherwise this field is null.
		object.softwareEvaluator = softwareEvaluator.get();
	}
}
