/*
 * Binds the notification interfaces to their Android classes for Dagger; the concrete objects are
 * built by constructor injection and returned unchanged.
 */
package com.amazon.mas.notification;

import com.amazon.android.dagger.application.ContextModule;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger directives for the Android notifications provider.
 *
 */

@Module (includes = {ContextModule.class}, library = true)
public class MASNotificationModule {

	@Provides
	public MASNotificationBuilderFactory provideMASNotificationBuilderFactory(AndroidNotificationBuilderFactory impl) {
		return (MASNotificationBuilderFactory) impl;
	}
	
	// Unscoped, so each injection of MASNotificationManager gets a new AndroidNotificationManager.
	@Provides
    public MASNotificationManager provideMASNotificationManager(AndroidNotificationManager impl) {
        return (MASNotificationManager) impl;
    }
}
