/*
 * Registers a startup task that sets up the Cloud Drive library and then passes user sign-in and
 * sign-out events on to it. The descriptor gives the base class the task name, the task, the
 * priority, and null for both trailing sets. When the task runs, it sets up the library with the
 * application context and registers a user listener. It then records in CloudDriveAvailability
 * whether both steps succeeded. Later sign-in and sign-out events reach the library by reflection,
 * through a class loader taken from SecondDexEntry.
 */
package com.amazon.mShop.startup.task;

import android.util.Log;

import com.amazon.mShop.android.platform.dex.SecondDexEntry;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.clouddrive.CloudDriveAvailability;
import com.amazon.mShop.clouddrive.CloudDriveUtils;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Method;

class CloudDriveTaskDescriptor extends StartupTaskDescriptor {

	private static final String TAG = CloudDriveTaskDescriptor.class
			.getSimpleName();

	public CloudDriveTaskDescriptor(final StartupTaskService.Priority priority) {
		super("taskCloudDrive", new CloudDriveTask("taskCloudDrive"),
				priority, (ImmutableSet<String>) null, (ImmutableSet<String>) null);
	}

	// Simple implementation of a task. It just looks like a runnable object, but it could do anything
    private static class CloudDriveTask extends SingleExecutionStartupTask {
    	
    	/**
    	 * The listener is an instance field so that one listener object is registered in run. Its
    	 * userUpdated does nothing, so only sign-in and sign-out reach the library.
    	 */
    	private final UserListener sCloudDriveListener = new UserListener() {
			
			@Override
			public void userUpdated(final User user) {
			}
			
			@Override
			public void userSignedOut() {
				updateSignInStatus(false);
			}
			
			@Override
			public void userSignedIn(final User user) {
				updateSignInStatus(true);
			}
			
			// Loads the library class by name through SecondDexEntry's class loader and calls its
			// static getInstance, which is why invoke gets a null receiver. It then calls the
			// no-argument signIn or signOut on the returned instance. Any failure is logged and
			// dropped, including a missing class or method or an exception thrown inside the
			// invoked call.
			private void updateSignInStatus(final boolean isSignedIn) {
				Class<?> libClass;
				try {
					libClass = SecondDexEntry.getInstance().getClassLoader()
							.loadClass("com.amazon.clouddrive.library.CloudDriveLibrary");
					final Method getInstance = libClass.getDeclaredMethod("getInstance");
	    			final Object cloudDriveLib = getInstance.invoke(null);
	    			final Method signIn = libClass.getDeclaredMethod(isSignedIn ? "signIn" : "signOut");
	    			signIn.invoke(cloudDriveLib);
				} catch (final Exception e) {
					Log.e(TAG, "Cloud Drive sign in failed.", e);
				}
			}
		};

        public CloudDriveTask(String taskName) {
            super(taskName);
        }

        @Override
		public void run() {
        	// Starts false, so a failure in setup or in listener registration reports Cloud Drive
        	// as not initialized.
        	boolean isInitialized = false;
        	
        	try {
        		final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
    			CloudDriveUtils.setupCloudDriveLibrary(service.getApplicationContext());
    			// Reached only if setup returned normally, so the listener is never registered
    			// after a failed setup.
    			User.addUserListener(sCloudDriveListener);
    			isInitialized = true;
    		} catch (final Exception e) {
    			Log.e(TAG, "Cloud Drive Photos initialization failed.", e);
    		}
        	
    		// Runs after both the success path and the catch block, so CloudDriveAvailability
    		// learns the outcome either way.
    		CloudDriveAvailability.getInstance().setCloudDriveInitialized(isInitialized);
        }
    }
}
