package com.amazon.android.dagger;

import android.content.Context;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.authentication.AuthenticationModule;
import com.amazon.mas.client.download.inject.DownloadModule;
import com.amazon.mas.client.featureconfig.FeatureConfigModule;
import com.amazon.mas.client.grovercp.GroverContentProviderModule;
import com.amazon.mas.client.install.inject.InstallModule;
import com.amazon.mas.client.locker.inject.LockerModule;
import com.amazon.mas.client.pdiservice.PdiServiceModule;
import com.amazon.mas.client.pfmcor.PfmCorModule;
import com.amazon.mas.client.purchaseservice.PurchaseServiceModule;

import dagger.ObjectGraph;

/**
 * The process's Dagger 1 object graph, for the classes that the platform creates (services,
 * receivers, providers, activities, fragments) and that therefore get their dependencies by
 * asking for them with {@link #inject(Object)}.
 */
public final class DaggerAndroid {

    /**
     * The modules whose injects lists name the classes that call {@link #inject(Object)}; the
     * modules they include come with them.
     */
    private static final Class<?>[] MODULES = {
        AuthenticationModule.class,
        DownloadModule.class,
        FeatureConfigModule.class,
        GroverContentProviderModule.class,
        InstallModule.class,
        LockerModule.class,
        PdiServiceModule.class,
        PfmCorModule.class,
        PurchaseServiceModule.class,
        com.amazon.mas.client.selfupdate.SelfUpdateModule.class,
        com.amazon.mas.client.appupdateservice.UpdateServiceModule.class,
        com.amazon.mas.client.pdiservice.metrics.PdiLoggerModule.class,
        com.amazon.mcc.crashreporter.CrashReporterModule.class,
        com.amazon.testdrive.TestDriveActivityModule.class,
        com.amazon.mcc.resources.DynamicResourceModule.class,
        com.amazon.mas.client.iap.challenge.IapChallengeModule.class,
        com.amazon.mas.client.ui.myapps.MyAppsModule.class,
        com.amazon.mas.bamberg.settings.SettingsModule.class,
        com.amazon.mas.client.iap.IapModule.class,
    };

    private static ObjectGraph objectGraph;

    private DaggerAndroid() {
    }

    /**
     * Creates the graph once for the process, on the application's context. The first
     * {@link com.amazon.android.dagger.application.DaggerContentProvider} that the platform starts
     * calls this, before the application and its components are created; without one, the first
     * component that injects itself does.
     */
    public static synchronized void createObjectGraph(final Context context) {
        if (objectGraph == null) {
            final Object[] modules = new Object[MODULES.length + 1];
            modules[0] = new ContextModule(context.getApplicationContext());
            System.arraycopy(MODULES, 0, modules, 1, MODULES.length);
            objectGraph = ObjectGraph.create(modules);
        }
    }

    /**
     * Sets the injectable fields of the instance from the process's graph. A component that is a
     * context (an attached service or activity) creates the graph on its application's context if
     * no provider has yet.
     *
     * @return the instance
     * @throws IllegalStateException if no graph has been created yet and the instance is no context
     */
    public static <T> T inject(final T instance) {
        final ObjectGraph graph;
        synchronized (DaggerAndroid.class) {
            if (objectGraph == null && instance instanceof Context) {
                createObjectGraph((Context) instance);
            }
            graph = objectGraph;
        }
        if (graph == null) {
            throw new IllegalStateException("No object graph yet: it is created by the first DaggerContentProvider or component that starts");
        }
        return graph.inject(instance);
    }
}
