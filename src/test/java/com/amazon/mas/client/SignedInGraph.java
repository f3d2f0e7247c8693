package com.amazon.mas.client;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.ObjectGraph;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gives the process's graph a signed-in customer, in place of the sign-in stand-in's none: a new graph
 * of the program's modules whose account summary answers the given getters.
 */
public final class SignedInGraph {

    private SignedInGraph() {
    }

    public static void signIn(final Context app, final Map<String, Object> summary) {
        final AccountSummary account = (AccountSummary) Proxy.newProxyInstance(AccountSummary.class.getClassLoader(),
                new Class<?>[] {AccountSummary.class}, (proxy, method, args) -> summary.get(method.getName()));
        final AccountSummaryProvider accounts = (AccountSummaryProvider) Proxy.newProxyInstance(
                AccountSummaryProvider.class.getClassLoader(), new Class<?>[] {AccountSummaryProvider.class},
                (proxy, method, args) -> "getAccountSummary".equals(method.getName()) ? account
                        : method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        try {
            final Field modules = DaggerAndroid.class.getDeclaredField("MODULES");
            modules.setAccessible(true);
            final List<Object> all = new ArrayList<>();
            all.add(new ContextModule(app));
            for (final Class<?> module : (Class<?>[]) modules.get(null)) {
                all.add(module);
            }
            all.add(new SignedIn(accounts));
            final Field graph = DaggerAndroid.class.getDeclaredField("objectGraph");
            graph.setAccessible(true);
            graph.set(null, ObjectGraph.create(all.toArray()));
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A module that overrides the account summaries. */
    public static final class SignedIn {
        final AccountSummaryProvider accounts;

        SignedIn(final AccountSummaryProvider accounts) {
            this.accounts = accounts;
        }
    }

    /** Its adapter, as Dagger 1's code generation would write it. */
    public static final class SignedIn$$ModuleAdapter extends ModuleAdapter<SignedIn> {
        public SignedIn$$ModuleAdapter() {
            super(SignedIn.class, new String[0], new Class<?>[0], true, new Class<?>[0], false, true);
        }

        @Override
        public void getBindings(final BindingsGroup bindings, final SignedIn module) {
            final String key = AccountSummaryProvider.class.getName();
            bindings.contributeProvidesBinding(key,
                    new ProvidesBinding<AccountSummaryProvider>(key, true, SignedIn.class.getName(), "accounts") {
                        @Override
                        public AccountSummaryProvider get() {
                            return module.accounts;
                        }
                    });
        }
    }
}
