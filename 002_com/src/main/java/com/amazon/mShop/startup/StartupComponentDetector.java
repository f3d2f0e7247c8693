/*
 * Reads the current thread's message queue through reflection to tell which kind of app component
 * the process is being started for, returning a class name where one can be found.
 * getStartupComponent caches the first answer in a static field, while findStartupComponent does
 * the work with an injectable ReflectionHelper, walking the queue's private message chain and
 * stopping at the first message whose what code matches one of the three cases below. When the
 * queue holds no messages, MessageCountPrinter reads a Looper dump to report a content provider
 * start.
 */
package com.amazon.mShop.startup;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.util.Printer;

import java.lang.reflect.Field;

/**
 * Tries to figure out what component a user is launching.
 *
 * Stops going through the message queue as soon as we figure out what component we should be returning.
 *
 */
public class StartupComponentDetector {

    private static final String TAG = StartupComponentDetector.class.getSimpleName();
    /**
     * Cached result, null until the first getStartupComponent call.
     */
    private static String sStartupComponent;

    private StartupComponentDetector() {

    }

    /**
     * Gets the startup component from the message queue.
     */
    public static String getStartupComponent() {
        // Every result, "Unknown" included, is non-null, so the queue is scanned only once per
        // process.
        if (sStartupComponent == null) {
            sStartupComponent = findStartupComponent(Looper.myQueue(), new ReflectionHelper());
        }
        return sStartupComponent;
    }

    /*package*/ static String findStartupComponent(final MessageQueue messageQueue, final ReflectionHelper reflectionHelper) {
        // Base label kept when nothing matches; the suffixes below are appended to it, so a match
        // without a readable class name yields for example "Unknown_Activity".
        String startupComponent = "Unknown";
        try {
            boolean foundStartupComponent = false;
            // Head of the queue's pending message list, read from a private field.
            Message msg = (Message) reflectionHelper.getValue(messageQueue, "mMessages");
            if (msg == null) {
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    final MessageCountPrinter messageCountPrinter = new MessageCountPrinter();
                    // The dump is written line by line to the printer, which only records whether
                    // a "Total messages: 0" line appeared.
                    looper.dump(messageCountPrinter, "");
                    if (messageCountPrinter.hasNoMessages()) {
                        startupComponent = "ContentProvider";
                    }
                }
            } else  {
                while (!foundStartupComponent && msg != null) {
                    // message codes of the framework's ActivityThread handler
                    switch (msg.what) {
                        case 100: // launch activity
                            // Set before extraction so that, if the intent has no component or
                            // reading its field throws, the returned label is "Unknown_Activity"
                            // rather than plain "Unknown".
                            startupComponent += "_Activity";
                            startupComponent = extractFromIntent(reflectionHelper, msg.obj, startupComponent);
                            foundStartupComponent = true;
                            break;
                        case 113: // receiver
                            startupComponent += "_BroadcastReceiver";
                            startupComponent = extractFromIntent(reflectionHelper, msg.obj, startupComponent);
                            foundStartupComponent = true;
                            break;
                        case 114: // create service
                            startupComponent += "_Service";
                            startupComponent = extractFromServiceInfo(reflectionHelper, msg.obj, startupComponent);
                            foundStartupComponent = true;
                            break;
                        default:
                            // Follows the private link to the next queued message; a null link
                            // ends the loop and keeps "Unknown".
                            msg = (Message) reflectionHelper.getValue(msg, "next");
                    }
                }
            }
        } catch (NoSuchFieldException ex) {
            // Reflection failures are logged, not thrown; the method returns whatever label was
            // built before the failure.
            Log.e(TAG, "Failed to get startup component", ex);
        } catch (IllegalAccessException ex) {
            Log.e(TAG, "Failed to get startup component", ex);
        }
        return startupComponent;
    }

    /*package*/ static String extractFromIntent(final ReflectionHelper reflectionHelper, final Object obj,
                                                final String startupComponent) throws NoSuchFieldException, IllegalAccessException {
        String updatedStartupComponent = startupComponent;
        Intent i = (Intent) reflectionHelper.getValue(obj, "intent");
        if (i != null) {
            ComponentName component = i.getComponent();
            if (component != null) {
                // Replaces the "Unknown_..." label entirely with the fully qualified class named
                // by the intent.
                updatedStartupComponent = component.getClassName();
            }
        }
        return updatedStartupComponent;
    }

    /*package*/ static String extractFromServiceInfo(final ReflectionHelper reflectionHelper, final Object obj,
                                                final String startupComponent) throws NoSuchFieldException, IllegalAccessException {
        String updatedStartupComponent = startupComponent;
        ServiceInfo info = (ServiceInfo) reflectionHelper.getValue(obj, "info");
        if (info != null) {
            // The service's class name from its ServiceInfo.
            updatedStartupComponent = info.name;
        }
        return updatedStartupComponent;
    }

    /*package*/ static class ReflectionHelper {
        public Object getValue(final Object instance, final String fieldName) throws NoSuchFieldException, IllegalAccessException {
            Object value = null;
            if (instance != null) {
                // getDeclaredField looks only at the runtime class itself, not its superclasses,
                // so a field declared higher up raises NoSuchFieldException; a null instance
                // returns null without any lookup.
                Field field = instance.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                value = field.get(instance);
            }
            return value;
        }
    }

    /*package*/ static class MessageCountPrinter implements Printer {
        private boolean mNoMessages = false;

        @Override
        public void println(String msg) {
            if (msg != null && msg.contains("Total messages: 0")) {
                // Once set, the flag is never cleared for this printer.
                mNoMessages = true;
            }
        }

        boolean hasNoMessages() {
            return mNoMessages;
        }
    }
}
