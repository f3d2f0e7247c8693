/*
 * Dagger binding that builds GroverContentProvider instances and fills their two injected fields.
 * attach must run first: it resolves the bindings for the service client, the account summary
 * provider and the parent class's members, and get or injectMembers would throw
 * NullPointerException on unresolved bindings. getDependencies reports those three so the graph
 * can check them, and injectMembers assigns the fields before handing the object to the parent's
 * injector.
 */
package com.amazon.mas.client.grovercp;

import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * An injector for {@link com.amazon.mas.client.grovercp.GroverContentProvider}.
 */
public final class GroverContentProvider$$InjectAdapter extends Binding<GroverContentProvider>
		implements MembersInjector<GroverContentProvider>, Provider<GroverContentProvider> {
	private Binding<MasDsClient> masDsClient;
	private Binding<AccountSummaryProvider> accountSummaryProvider;
	private Binding<DaggerContentProvider> supertype;

	public GroverContentProvider$$InjectAdapter() {
		// Registers under the provide key and the members key; false marks it as not a singleton,
		// so each get builds a new provider.
		super("com.amazon.mas.client.grovercp.GroverContentProvider", "members/com.amazon.mas.client.grovercp.GroverContentProvider", false, GroverContentProvider.class);
	}

	/**{@inheritDoc}*/
	@Override
	public void attach(Linker linker) {
		masDsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", GroverContentProvider.class, getClass().getClassLoader());
		accountSummaryProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", GroverContentProvider.class, getClass().getClassLoader());
		// Requested by members key so only the parent's field injection is applied, not its
		// construction.
		supertype = (Binding<DaggerContentProvider>) linker.requestBinding("members/com.amazon.android.dagger.application.DaggerContentProvider", GroverContentProvider.class, getClass().getClassLoader(), false, true);
	}

	/**{@inheritDoc}*/
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(masDsClient);
		injectMembersBindings.add(accountSummaryProvider);
		injectMembersBindings.add(supertype);
	}

	/**{@inheritDoc}*/
	@Override
	public GroverContentProvider get() {
		GroverContentProvider result = new GroverContentProvider();
		injectMembers(result);
		return result;
	}
	
	/**{@inheritDoc}*/
	@Override
	public void injectMembers(GroverContentProvider object) {
		object.masDsClient = masDsClient.get();
		object.accountSummaryProvider = accountSummaryProvider.get();
		supertype.injectMembers(object);
	}
}
