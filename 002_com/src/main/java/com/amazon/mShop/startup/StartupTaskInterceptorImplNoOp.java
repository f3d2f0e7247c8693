/*
 * Interceptor used when debugging is off; both callbacks do nothing, so registrations are neither
 * stored nor checked.
 */
package com.amazon.mShop.startup;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;

class StartupTaskInterceptorImplNoOp extends StartupTaskInterceptor {

    @Override
    public void onTaskRegistered(final StartupTaskDescriptor descriptor) {

    }

    @Override
    public void onAppStarted() {

    }
}
