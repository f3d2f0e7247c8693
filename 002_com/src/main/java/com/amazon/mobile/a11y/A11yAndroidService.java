/*
 * Answers accessibility questions by matching the ids of the services that Android reports against
 * the names in A11yServiceName. The enabled check reads the list of enabled services across all
 * feedback types, and the availability check reads the list of installed services.
 */
package com.amazon.mobile.a11y;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link A11yService} that asks Android's accessibility manager.
 */
public class A11yAndroidService implements A11yService {
    private final AccessibilityManager mAccessibilityManager;

    public A11yAndroidService(final Context context) {
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public boolean isServiceEnabled(final A11yServiceName serviceName) {
        // FEEDBACK_ALL_MASK takes in services of every feedback type, so a service counts as
        // enabled whatever feedback it gives.
        return contains(mAccessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_ALL_MASK), serviceName);
    }

    @Override
    public List<String> getAvailableServices() {
        final List<AccessibilityServiceInfo> installed = mAccessibilityManager.getInstalledAccessibilityServiceList();
        final List<String> available = new ArrayList<>();
        // The result follows the enum's declaration order, and each known name appears at most
        // once however many matching services are installed.
        for (final A11yServiceName serviceName : A11yServiceName.values()) {
            if (contains(installed, serviceName)) {
                available.add(serviceName.name());
            }
        }
        return available;
    }

    /**
     * A linear scan that stops at the first service whose id names the service; an empty list
     * gives false.
     */
    private static boolean contains(final List<AccessibilityServiceInfo> services, final A11yServiceName serviceName) {
        for (final AccessibilityServiceInfo service : services) {
            if (serviceName.isServiceId(service.getId())) {
                return true;
            }
        }
        return false;
    }
}
