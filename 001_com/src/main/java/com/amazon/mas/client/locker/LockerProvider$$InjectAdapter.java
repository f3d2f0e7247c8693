/*
 * Dagger binding that builds a LockerProvider and fills its two injected fields. attach must run
 * first to resolve the bindings for SecureBroadcastManager, LockerPolicyProvider and the members
 * of DaggerContentProvider. get then constructs a LockerProvider and calls injectMembers, which
 * sets the fields and hands the same object to the supertype binding so inherited members are
 * injected too.
 */
package com.amazon.mas.client.locker;

import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding} implementation which also satisfies {@link javax.inject.Provider}. This implementation provides injection of fields and
 * methods.
 */
public final class LockerProvider$$InjectAdapter extends Binding<LockerProvider> implements MembersInjector<LockerProvider>, Provider<LockerProvider> {

	private Binding<SecureBroadcastManager> secureBroadcastManager;

	private Binding<LockerPolicyProvider> lockerPolicyProvider;

	private Binding<DaggerContentProvider> supertype;

	public LockerProvider$$InjectAdapter() {
		// Registers both the provide key and the "members/" key for LockerProvider; false marks
		// the binding as not a singleton, so each get builds a new instance.
		super("com.amazon.mas.client.locker.LockerProvider", "members/com.amazon.mas.client.locker.LockerProvider", false, LockerProvider.class);
	}

	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager",
				LockerProvider.class, getClass().getClassLoader());
		lockerPolicyProvider = (Binding<LockerPolicyProvider>) linker.requestBinding(
				"com.amazon.mas.client.locker.service.LockerPolicyProvider", LockerProvider.class, getClass().getClassLoader());
		// The supertype is requested by its "members/" key because only its field injection is
		// needed, never a new DaggerContentProvider.
		supertype = (Binding<DaggerContentProvider>) linker.requestBinding("members/com.amazon.android.dagger.application.DaggerContentProvider",
				LockerProvider.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(secureBroadcastManager);
		injectMembersBindings.add(lockerPolicyProvider);
		injectMembersBindings.add(supertype);
	}

	@Override
	public LockerProvider get() {
		LockerProvider result = new LockerProvider();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(final LockerProvider object) {
		object.secureBroadcastManager = secureBroadcastManager.get();
		object.lockerPolicyProvider = lockerPolicyProvider.get();
		supertype.injectMembers(object);
	}

}
