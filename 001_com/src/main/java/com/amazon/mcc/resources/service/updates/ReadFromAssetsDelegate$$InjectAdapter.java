/*
 * Builds ReadFromAssetsDelegate instances for the dependency graph. attach() requests bindings for
 * the path builder and the "resources" SharedPreferences, plus the ResourceUpdateDelegate members
 * binding. get() resolves both arguments, calls the constructor, then applies superclass member
 * injection. attach() has to run first, since the fields are null until it does.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.SharedPreferences;

import com.amazon.mcc.resources.files.ResourcePathBuilder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding of {@code ReadFromAssetsDelegate}, generated to implement
 * constructor injection.
 */
public final class ReadFromAssetsDelegate$$InjectAdapter extends
        Binding<ReadFromAssetsDelegate> implements
        MembersInjector<ReadFromAssetsDelegate>,
        Provider<ReadFromAssetsDelegate> {
    private Binding<ResourcePathBuilder> pathBuilder;
    private Binding<SharedPreferences> sharedPreferences;
    /**
     * Handles member injection for the superclass ResourceUpdateDelegate; it is never used to
     * supply a constructor argument.
     */
    private Binding<ResourceUpdateDelegate> supertype;

    /**
     * Constructs the binding.
     */
    public ReadFromAssetsDelegate$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get() call returns a new
        // delegate.
        super("com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate",
                "members/com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate",
                false, ReadFromAssetsDelegate.class);
    }

    /**
     * Attaches to the linker.
     * 
     * @param linker
     *            the linker
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(final Linker linker) {
        this.pathBuilder = (Binding<ResourcePathBuilder>) linker
                .requestBinding(
                        "com.amazon.mcc.resources.files.ResourcePathBuilder",
                        ReadFromAssetsDelegate.class, getClass()
                                .getClassLoader());
        // The Named prefix in the key matches the @Named("resources") qualifier on the
        // constructor's SharedPreferences parameter.
        this.sharedPreferences = (Binding<SharedPreferences>) linker
                .requestBinding(
                        "@javax.inject.Named(value=resources)/android.content.SharedPreferences",
                        ReadFromAssetsDelegate.class, getClass()
                                .getClassLoader());
        // The "members/" key and extra flags request the superclass's member injector instead of a
        // provided instance.
        this.supertype = (Binding<ResourceUpdateDelegate>) linker
                .requestBinding(
                        "members/com.amazon.mcc.resources.service.updates.ResourceUpdateDelegate",
                        ReadFromAssetsDelegate.class, getClass()
                                .getClassLoader(), false, true);
    }

    /**
     * Gets dependencies.
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings,
            final Set<Binding<?>> injectMembersBindings) {
        // Only constructor arguments are listed here; the superclass binding goes to the members
        // set below.
        getBindings.add(this.pathBuilder);
        getBindings.add(this.sharedPreferences);
        injectMembersBindings.add(this.supertype);
    }

    /**
     * Constructs the ReadFromAssetsDelegate.
     */
    @Override
    public ReadFromAssetsDelegate get() {
        // The order must match the constructor, which takes the path builder first and the
        // preferences second, the reverse of the superclass constructor's order.
        ReadFromAssetsDelegate result = new ReadFromAssetsDelegate(
                this.pathBuilder.get(), this.sharedPreferences.get());
        // Superclass members are injected only after construction completes.
        injectMembers(result);
        return result;
    }

    /**
     * Injects the members.
     */
    @Override
    public void injectMembers(final ReadFromAssetsDelegate object) {
        this.supertype.injectMembers(object);
    }

}
