/*
 * Registers a startup task, with {"app_gateway_activity"} as the fourth base-class argument.
 * Unless the location-detection weblab treatment is "C", the task builds GPSUtils by reflection
 * from the application context and calls its recordGPSInfoFromServer method. Because the class and
 * method are reached by name, a missing class or method fails only at run time. That failure is
 * caught and logged like any other error in the task.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.weblab.Weblab;

import java.lang.reflect.Method;

/**
 * This task descriptor will execute a startup task to record the customer's GPS
 * status so subsequent location detection can be performed without prompting.
 */
public class CustomerGPSStatusTaskDescriptor extends StartupTaskDescriptor {

    public CustomerGPSStatusTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskGPSStatus", new GPSStatusStartupTask("taskGPSStatus"), priority,
                new String[] { "app_gateway_activity" }, null);
    }

    // Simple implementation of a task. It just looks like a runnable object, but it could do anything
    private static class GPSStatusStartupTask extends SingleExecutionStartupTask {

        public GPSStatusStartupTask(final String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            try {
                final String treatment = Weblab.MSHOP_ANDROID_LOCATION_DETECTION_GATING.getWeblab()
                        .getTreatmentAssignment();
                // Only treatment "C" skips the work; any other assignment goes on to record GPS
                // info.
                if (!treatment.equals("C")) {
                    final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
                    final Context context = service.getApplicationContext();
                    final Class<?> gpsUtilsClass = Class.forName("com.amazon.mShop.location.GPSUtils");
                    final Object gpsUtils = gpsUtilsClass.getConstructor(Context.class).newInstance(context);
                    if (gpsUtils != null) {
                        final Method call = gpsUtils.getClass().getMethod("recordGPSInfoFromServer");
                        call.invoke(gpsUtils);
                    }
                }
            } catch (final Throwable e) {
                // Throwable is caught rather than only Exception, so errors raised while loading
                // or initialising GPSUtils are also logged here. The tag is the runtime simple
                // name of the task class.
                DebugUtil.Log.e(getClass().getSimpleName(), "Error during CustomerGPSStatusTaskDescriptor run", e);
            }
        }
    }

}
