/*
 * Dagger binding that builds FetchDownloadDelegate by constructor injection. attach() looks up the
 * seven dependency bindings by their fully qualified type names. getDependencies() reports those
 * bindings to the graph, and get() reads each one to call the constructor. The linker must run
 * attach() before get(), because the binding fields stay null until then.
 */
package com.amazon.mas.client.pdiservice.purchase;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.pdiservice.PdiPolicyProvider;
import com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link FetchDownloadDelegate} objects.
 */
public final class FetchDownloadDelegate$$InjectAdapter extends Binding<FetchDownloadDelegate>
        implements Provider<FetchDownloadDelegate> {
    /**
     * One binding is held per constructor parameter, and each is filled by attach().
     */
    private Binding<MasDsClient> dsClient;
    private Binding<TemporaryApkLocationGenerator> apkLocation;
    private Binding<SecureBroadcastManager> secureBroadcastManager;
    private Binding<AccountSummaryProvider> accountProvider;
    private Binding<SoftwareEvaluator> softwareEvaluator;
    private Binding<Context> context;
    private Binding<PdiPolicyProvider> pdiPolicy;

    /**
     * The first key is the provide key and the second is the members-injection key. The third
     * argument is the singleton flag, left false here.
     */
    public FetchDownloadDelegate$$InjectAdapter() {
        super("com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate", "members/com.amazon.mas.client.pdiservice.purchase.FetchDownloadDelegate", false, FetchDownloadDelegate.class);
    }

    /**
     * Requests the bindings for the constructor arguments of this type.
     */
    @Override
    public void attach(Linker linker) {
        // Each request uses the dependency's fully qualified class name as its key and names
        // FetchDownloadDelegate as the requiring type. Request order does not matter, but the
        // order of the get() calls below must follow the constructor's parameter order.
        dsClient = (Binding<MasDsClient>) linker.requestBinding("com.amazon.mas.client.deviceservice.MasDsClient", FetchDownloadDelegate.class, getClass().getClassLoader());
        apkLocation = (Binding<TemporaryApkLocationGenerator>) linker.requestBinding("com.amazon.mas.client.pdiservice.TemporaryApkLocationGenerator", FetchDownloadDelegate.class, getClass().getClassLoader());
        secureBroadcastManager = (Binding<SecureBroadcastManager>) linker.requestBinding("com.amazon.mas.client.security.broadcast.SecureBroadcastManager", FetchDownloadDelegate.class, getClass().getClassLoader());
        accountProvider = (Binding<AccountSummaryProvider>) linker.requestBinding("com.amazon.mas.client.account.summary.AccountSummaryProvider", FetchDownloadDelegate.class, getClass().getClassLoader());
        softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", FetchDownloadDelegate.class, getClass().getClassLoader());
        context = (Binding<Context>) linker.requestBinding("android.content.Context", FetchDownloadDelegate.class, getClass().getClassLoader());
        pdiPolicy = (Binding<PdiPolicyProvider>) linker.requestBinding("com.amazon.mas.client.pdiservice.PdiPolicyProvider", FetchDownloadDelegate.class, getClass().getClassLoader());
    }

    /**
     * Adds the dependencies of this type to {@code getBindings}.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven bindings go into getBindings. Nothing is added to injectMembersBindings
        // because the type uses no field injection.
        getBindings.add(dsClient);
        getBindings.add(apkLocation);
        getBindings.add(secureBroadcastManager);
        getBindings.add(accountProvider);
        getBindings.add(softwareEvaluator);
        getBindings.add(context);
        getBindings.add(pdiPolicy);
    }

    /**
     * Returns a fully injected instance of this class.
     */
    @Override
    public FetchDownloadDelegate get() {
        // Arguments run in constructor order: client, APK location generator, broadcast manager,
        // account provider, evaluator, context, policy. Swapping two of the same type would
        // compile silently, so keep this aligned with the constructor.
        FetchDownloadDelegate result = new FetchDownloadDelegate(dsClient.get(), apkLocation.get(), secureBroadcastManager.get(), accountProvider.get(), softwareEvaluator.get(), context.get(), pdiPolicy.get());
        return result;
    }

}
