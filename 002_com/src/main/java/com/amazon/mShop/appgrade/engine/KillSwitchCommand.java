/*
 * Locks the app down to a single kill-switch screen. execute disables each activity, service,
 * receiver and provider that is currently enabled, enables AppgradeKillSwitchActivity alone, and
 * has the controller show the intent from the factory. cancel undoes this: it resets every
 * component, disabled ones included, to its manifest default and closes the view. Each state
 * change goes through PackageManager with DONT_KILL_APP, so the running process is not stopped.
 * isActive is fixed at true.
 */
package com.amazon.mShop.appgrade.engine;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static android.content.pm.PackageManager.DONT_KILL_APP;
import static android.content.pm.PackageManager.GET_ACTIVITIES;
import static android.content.pm.PackageManager.GET_PROVIDERS;
import static android.content.pm.PackageManager.GET_RECEIVERS;
import static android.content.pm.PackageManager.GET_SERVICES;
import static android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.amazon.mShop.appgrade.ui.AppgradeKillSwitchActivity;
import com.amazon.mShop.appgrade.ui.controller.Controller;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class KillSwitchCommand implements Command {
    private final String id;
    private final CommandType type;
    private final Context context;
    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "generated code")
    private final IntentFactory intentFactory;
    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "generated code")
    private final Controller controller;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void execute() {
        PackageManager packageManager = context.getPackageManager();

        // Only enabled components are listed; if the kill-switch activity belongs to this package,
        // the loop disables it as well.
        PackageInfo packageInfo = getPackageInfo(packageManager, false /* includeDisabled */);
        updateAllComponents(packageManager, packageInfo, COMPONENT_ENABLED_STATE_DISABLED);

        // Order matters. Enabling after the bulk disable leaves this activity as the one enabled
        // component; done first, the loop would switch it off again.
        ComponentName componentName = new ComponentName(context, AppgradeKillSwitchActivity.class);
        packageManager.setComponentEnabledSetting(
                componentName, COMPONENT_ENABLED_STATE_ENABLED, DONT_KILL_APP);

        // The intent is created only now, once the component states have changed.
        controller.startView(intentFactory.createIntent());
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void cancel() {
        PackageManager packageManager = context.getPackageManager();

        // Disabled components must be listed so the ones turned off by execute are found; DEFAULT
        // returns each to whatever state its manifest declares.
        PackageInfo packageInfo = getPackageInfo(packageManager, true /* includeDisabled */);
        updateAllComponents(packageManager, packageInfo, COMPONENT_ENABLED_STATE_DEFAULT);

        controller.closeView();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * The flag decides whether MATCH_DISABLED_COMPONENTS stays set. With false the bit is cleared,
     * so the returned arrays hold only enabled components. A missing package becomes an unchecked
     * RuntimeException.
     */
    private PackageInfo getPackageInfo(PackageManager packageManager, boolean disabledComponents) {
        int flags = MATCH_DISABLED_COMPONENTS
                | GET_ACTIVITIES
                | GET_SERVICES
                | GET_RECEIVERS
                | GET_PROVIDERS;
        if (!disabledComponents) {
            flags &= ~MATCH_DISABLED_COMPONENTS;
        }

        try {
            return packageManager.getPackageInfo(context.getPackageName(), flags);
        } catch (NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void updateAllComponents(PackageManager packageManager, PackageInfo packageInfo, int componentState) {
        updateComponents(packageManager, componentState, packageInfo.activities);
        updateComponents(packageManager, componentState, packageInfo.services);
        updateComponents(packageManager, componentState, packageInfo.receivers);
        updateComponents(packageManager, componentState, packageInfo.providers);
    }

    private void updateComponents(PackageManager packageManager, int componentState, ComponentInfo[] componentInfos) {
        // PackageInfo leaves an array null when the package declares no component of that kind.
        if (componentInfos == null) {
            return;
        }

        for (ComponentInfo componentInfo : componentInfos) {
            ComponentName componentName = new ComponentName(context, componentInfo.name);
            packageManager.setComponentEnabledSetting(
                    componentName, componentState, DONT_KILL_APP);
        }
    }
}
