/*
 * Dagger binding that builds a BasicDownloader through its four-argument constructor. attach looks
 * up a binding for each dependency by its key, getDependencies reports those same four bindings to
 * the graph, and get asks each one for an instance and passes them to the constructor. attach must
 * run before get, because the binding fields stay null until then.
 */
package com.amazon.mas.client.download.service;

import android.content.Context;

import com.amazon.mas.client.download.policy.DownloadPolicyProvider;
import com.amazon.mas.client.metrics.MASLogger;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * InjectAdapter for BasicDownloader Class
 */
public final class BasicDownloader$$InjectAdapter extends Binding<BasicDownloader> implements Provider<BasicDownloader> {
    private Binding<Context> context;
    private Binding<DownloadPolicyProvider> policyProvider;
    private Binding<DownloadStatusUpdater> statusUpdater;
    private Binding<MASLogger> metricsLogger;

    public BasicDownloader$$InjectAdapter() {
        // The first key serves provision and the "members/" key serves member injection. The false
        // flag marks the binding as not a singleton, so each get call builds a new
        // BasicDownloader.
        super("com.amazon.mas.client.download.service.BasicDownloader", "members/com.amazon.mas.client.download.service.BasicDownloader", false, BasicDownloader.class);
    }

    @Override
    public void attach(Linker linker) {
        context = (Binding<Context>) linker.requestBinding("android.content.Context", BasicDownloader.class, getClass().getClassLoader());
        policyProvider = (Binding<DownloadPolicyProvider>) linker.requestBinding("com.amazon.mas.client.download.policy.DownloadPolicyProvider", BasicDownloader.class, getClass().getClassLoader());
        statusUpdater = (Binding<DownloadStatusUpdater>) linker.requestBinding("com.amazon.mas.client.download.service.DownloadStatusUpdater", BasicDownloader.class, getClass().getClassLoader());
        metricsLogger = (Binding<MASLogger>) linker.requestBinding("com.amazon.mas.client.metrics.MASLogger", BasicDownloader.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(context);
        getBindings.add(policyProvider);
        getBindings.add(statusUpdater);
        getBindings.add(metricsLogger);
    }

    @Override
    public BasicDownloader get() {
        // The arguments follow the constructor's parameter order: context, policy provider, status
        // updater, then metrics logger.
        BasicDownloader result = new BasicDownloader(context.get(), policyProvider.get(), statusUpdater.get(), metricsLogger.get());
        return result;
    }
}
