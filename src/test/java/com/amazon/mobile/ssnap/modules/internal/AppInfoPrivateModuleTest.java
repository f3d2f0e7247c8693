/*
 * Checks the name AppInfoPrivateModule registers under and the constants it exports to JavaScript:
 * the values of two keys, and that there are seven keys in all.
 */
package com.amazon.mobile.ssnap.modules.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInfoPrivateModuleTest {

    @Test
    public void exportsTheShellNamesUnderTheKeysJavaScriptReads() {
        AppInfoPrivateModule module = new AppInfoPrivateModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        Map<String, Object> constants = module.getConstants();

        assertEquals("AppInfoPrivate", module.getName());
        assertEquals("ssnap-shell", constants.get("SSNAP_SHELL_MODULE_NAME"));
        assertEquals("memoryWarning", constants.get("LOW_MEMORY_EVENT_NAME"));
        // The total fixes the key count, so a key added or dropped fails the test even though only
        // two keys are checked by name.
        assertEquals(7, constants.size());
    }
}
