/*
 * Checks that A11yAndroidService names accessibility services by the class of their Android
 * service. The test fills Robolectric's shadow AccessibilityManager with an installed list and an
 * enabled list. It then asks the A11yService which names it recognises and which of them are
 * enabled.
 */
package com.amazon.mobile.a11y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class A11yAndroidServiceTest {

    /**
     * Builds a service description whose component comes from a flattened "package/class" string,
     * written by reflection into the framework class's private mComponentName field. A leading dot
     * in the class part is resolved against the package by ComponentName.unflattenFromString.
     */
    private static AccessibilityServiceInfo service(final String id) {
        final AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mComponentName", ComponentName.unflattenFromString(id));
        return info;
    }

    @Test
    public void knowsServicesByTheClassOfTheirAndroidService() {
        final Context context = RuntimeEnvironment.getApplication();
        final ShadowAccessibilityManager manager =
                shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        final AccessibilityServiceInfo talkBack = service("com.google.android.marvin.talkback/.TalkBackService");
        // Three services are installed and the third is one the service does not recognise, so the
        // ordered list asserted below checks both the mapping and the filtering.
        manager.setInstalledAccessibilityServiceList(Arrays.asList(talkBack,
                service("com.google.android.marvin.talkback/com.google.android.accessibility.selecttospeak.SelectToSpeakService"),
                service("org.example.reader/.ReaderService")));
        // Only the first service is enabled, so the two isServiceEnabled checks below get
        // different answers.
        manager.setEnabledAccessibilityServiceList(Collections.singletonList(talkBack));

        final A11yService a11y = new A11yAndroidService(context);
        // The names follow the installed order, and the reader service adds no entry.
        assertEquals(Arrays.asList("TALKBACK", "SELECT_TO_SPEAK"), a11y.getAvailableServices());
        assertTrue(a11y.isServiceEnabled(A11yServiceName.TALKBACK));
        assertFalse(a11y.isServiceEnabled(A11yServiceName.SELECT_TO_SPEAK));
    }
}
