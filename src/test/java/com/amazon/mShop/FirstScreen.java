package com.amazon.mShop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.platform.service.ShopKitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program from the launcher intent, as Android does: the launcher's activity (the startup
 * screen) is built, then each activity that the program starts in turn, until the startup sequence has
 * run to its last task (the SSO welcome, which waits for the gateway), so the screens that a test opens
 * next start as in a running program. An activity that is started again while one of its kind runs and
 * its launch mode or flags keep one (the home) gets the new intent instead.
 */
public final class FirstScreen {

    private static final List<ActivityController<? extends Activity>> sStarted = new ArrayList<>();

    private FirstScreen() {
    }

    public static Application start() {
        final Application application = RuntimeEnvironment.getApplication();
        sStarted.clear();
        final StartupTaskService service = ShopKitProvider.getService(StartupTaskService.class);
        if (service.isConditionSatisfied("taskSSOWelcome")) {
            // An earlier test of the class started the program in this process: the customer left that start,
            // and the launcher starts the program again (a warm boot runs the start's tasks anew).
            StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(true);
        }
        final Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        open(application, launch);
        for (int i = 0; i < 500 && !service.isConditionSatisfied("taskSSOWelcome"); i++) {
            openStarted(application);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        openStarted(application);
        shadowOf(application).clearNextStartedActivities();
        return application;
    }

    /**
     * @return the last activity of the class that the start opened and that still runs, or null
     */
    public static <T extends Activity> T activity(final Class<T> activityClass) {
        T found = null;
        for (ActivityController<? extends Activity> controller : sStarted) {
            final Activity activity = controller.get();
            if (activityClass.isInstance(activity) && !activity.isFinishing() && !activity.isDestroyed()) {
                found = activityClass.cast(activity);
            }
        }
        return found;
    }

    /**
     * Brings the running activity of the class to the front, as Android does when the screens above it
     * close: it is paused and resumed.
     */
    public static void toFront(final Class<? extends Activity> activityClass) {
        final Activity activity = activity(activityClass);
        for (ActivityController<? extends Activity> controller : sStarted) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /**
     * Closes the activities that have finished, as Android does: they are paused, the last running
     * activity comes to the front, and then they stop and are destroyed.
     */
    public static void closeFinished() {
        final List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        ActivityController<? extends Activity> front = null;
        for (ActivityController<? extends Activity> controller : sStarted) {
            if (controller.get().isDestroyed()) {
                continue;
            }
            if (controller.get().isFinishing()) {
                finished.add(controller.pause());
            } else {
                front = controller;
            }
        }
        if (front != null) {
            front.pause().resume();
        }
        for (ActivityController<? extends Activity> controller : finished) {
            controller.stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the activities that the program has started since, in their order, as Android would.
     */
    public static void openStarted(final Application application) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) != null) {
            open(application, next);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void open(final Application application, final Intent intent) {
        final ActivityInfo info = resolve(application, intent);
        if (info == null) {
            // Android refuses to start an activity that no declaration takes.
            return;
        }
        final Class<? extends Activity> activityClass;
        try {
            activityClass = Class.forName(info.targetActivity != null ? info.targetActivity : info.name)
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Declared activity without a class: " + info.name, e);
        }
        final boolean keepsOne = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = sStarted.size() - 1; keepsOne && i >= 0; i--) {
            final ActivityController<? extends Activity> running = sStarted.get(i);
            if (running.get().getClass() == activityClass && !running.get().isFinishing()
                    && !running.get().isDestroyed()) {
                running.newIntent(intent);
                return;
            }
        }
        sStarted.add(Robolectric.buildActivity(activityClass, intent).setup());
    }

    private static ActivityInfo resolve(final Application application, final Intent intent) {
        final PackageManager packageManager = application.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            final ResolveInfo resolved = packageManager.resolveActivity(intent, 0);
            if (resolved == null || !application.getPackageName().equals(resolved.activityInfo.packageName)) {
                return null;
            }
            component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        try {
            return packageManager.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
