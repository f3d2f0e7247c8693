/*
 * Sends counter and timer metrics for UI components through the DcmMetricsProvider service, which
 * is looked up from ShopKitProvider on every call. The method name is used as a format string: the
 * component's name fills the first specifier and any extra args fill the rest. The overloads
 * without an app name use "AppUI". logWithAll records a combined ":ALL" counter and, when an event
 * is given, a second counter for that event.
 */
package com.amazon.mShop.appCX;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.Lists;

public interface Metrics {
    enum Component {
        BottomSheet("bottom_sheet"),
        NavigationListener("nav_listener"),
        AppCXBottomSheet("appcx_bottom_sheet");

        private String name;

        Component(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    static void logWithAll(
            final String methodName,
            final String event,
            final Component component,
            Object... args
    ) {
        logWithAll("AppUI", methodName, event, component, args);
    }

    static void log(final String methodName, final Component component, Object... args) {
        log("AppUI", methodName, component, args);
    }

    static void logTime(final String methodName, final Component component, double time) {
        logTime("AppUI", methodName, component, time);
    }

    static void logWithAll(
            final String appName,
            final String methodName,
            final String event,
            final Component component,
            Object... args
    ) {
        // Only the component name is supplied here, so a methodName with more than one specifier
        // throws MissingFormatArgumentException; for "%s_open" with BottomSheet the counter is
        // "bottom_sheet_open:ALL".
        ShopKitProvider.getService(DcmMetricsProvider.class)
                .logCounter(
                        appName,
                        String.format(methodName + ":ALL", component.getName())
                );

        // An empty event skips the second counter; with event ":shown", the same example also logs
        // "bottom_sheet_open:shown" through log, which passes the extra args.
        if (!event.isEmpty()) {
            log(appName, methodName + event, component, args);
        }
    }

    static void log(
            final String appName,
            final String methodName,
            final Component component,
            Object... args
    ) {
        // Lists.asList puts the component name ahead of args, so it fills the first format
        // specifier.
        ShopKitProvider.getService(DcmMetricsProvider.class)
                .logCounter(
                        appName,
                        String.format(methodName, Lists.asList(component.getName(), args).toArray())
                );
    }

    static void logTime(
            final String appName,
            final String methodName,
            final Component component,
            double time,
            Object... args
    ) {
        // Same name formatting as log, but recorded as a timer that carries the given time.
        ShopKitProvider.getService(DcmMetricsProvider.class)
                .logTimer(
                        appName,
                        String.format(methodName, Lists.asList(component.getName(), args).toArray()),
                        time
                );
    }
}
