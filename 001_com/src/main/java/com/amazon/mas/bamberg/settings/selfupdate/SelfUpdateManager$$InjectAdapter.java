/*
 * Fills the five injected fields of an existing SelfUpdateManager. attach asks the linker for
 * bindings of ResourceCache, SharedPreferences, UserPreferences, SoftwareEvaluator and
 * FeatureConfigLocator, and getDependencies reports all five as member dependencies. injectMembers
 * then copies each binding's current value into the matching package-private field. attach has to
 * run first, since the binding fields stay null until then. There is no get method here, so this
 * adapter only injects into a manager that was already built.
 */
package com.amazon.mas.bamberg.settings.selfupdate;

import android.content.SharedPreferences;

import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.client.settings.UserPreferences;
import com.amazon.mcc.resources.ResourceCache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link dagger.MembersInjector} for {@link SelfUpdateManager}
 */
public final class SelfUpdateManager$$InjectAdapter extends Binding<SelfUpdateManager> implements MembersInjector<SelfUpdateManager>
{
    private Binding<FeatureConfigLocator> featureConfigLocator;
    // direct fields
    private Binding<ResourceCache> resourceCache;
    private Binding<SharedPreferences> sharedPreferences;
    private Binding<UserPreferences> userPreferences;
    private Binding<SoftwareEvaluator> softwareEvaluator;

    public SelfUpdateManager$$InjectAdapter()
    {
        // A null provide key means this binding cannot create managers. It only injects into one
        // made elsewhere, such as by the manager's constructor, which calls
        // DaggerAndroid.inject(this).
        super(null, "members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager", false, SelfUpdateManager.class);
    }

    @Override
    public void attach(Linker linker)
    {
        // direct fields
        // @javax.inject.Inject()
        // /members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager.resourceCache
        resourceCache = (Binding<ResourceCache>) linker.requestBinding("com.amazon.mcc.resources.ResourceCache", SelfUpdateManager.class, getClass().getClassLoader());
        // @javax.inject.Inject()
        // /members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager.sharedPreferences
        sharedPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", SelfUpdateManager.class, getClass().getClassLoader());
        // @Inject()
        // members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager.userPreferences
        userPreferences = (Binding<UserPreferences>) linker.requestBinding("com.amazon.mas.client.settings.UserPreferences", SelfUpdateManager.class, getClass()
                .getClassLoader());
        // @Inject()
        // members/com.amazon.mas.bamberg.settings.selfupdate.SelfUpdateManager.softwareEvaluator
        softwareEvaluator = (Binding<SoftwareEvaluator>) linker.requestBinding("com.amazon.mas.client.device.software.SoftwareEvaluator", SelfUpdateManager.class, getClass()
                .getClassLoader());
        // Each lookup key is the fully qualified type name, and SelfUpdateManager.class is passed
        // as the class that needs the binding.
        featureConfigLocator = (Binding<FeatureConfigLocator>) linker.requestBinding("com.amazon.mas.client.featureconfig.FeatureConfigLocator",
                                        SelfUpdateManager.class,
                                        getClass().getClassLoader());

    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        // direct fields
        injectMembersBindings.add(resourceCache);
        injectMembersBindings.add(sharedPreferences);
        injectMembersBindings.add(userPreferences);
        injectMembersBindings.add(softwareEvaluator);
        // This set must name every binding requested in attach and read in injectMembers, so the
        // graph links all five before injection.
        injectMembersBindings.add(featureConfigLocator);

    }

    @Override
    public void injectMembers(SelfUpdateManager object)
    {
        // direct fields
        object.resourceCache = resourceCache.get();
        object.sharedPreferences = sharedPreferences.get();
        object.userPreferences = userPreferences.get();
        object.softwareEvaluator = softwareEvaluator.get();
        // Assignment order does not matter to the manager: its constructor reads these fields only
        // after inject returns, when setInitialState passes resourceCache and userPreferences to
        // the states.
        object.featureConfigLocator = featureConfigLocator.get();
    }

}
