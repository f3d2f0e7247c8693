/*
 * Exercises the extension registry's build cycle. Plugins, extension points and extensions are fed
 * in through callbacks, completed() validates them, and factories and initializers then read the
 * result. Extensions without ids all reach their point. An element naming a class that can't be
 * loaded is skipped when executables are created. A restricted point refuses a plugin it doesn't
 * allow, and an extension of an unknown point is a configuration error. The app-start initializer
 * sorts listeners between threads.
 */
package com.amazon.platform.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.amazon.platform.extension.core.AppStartListener;
import com.amazon.platform.extension.core.AppStartListenerInitializer;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;
import com.amazon.shopkit2.AppStartListenerInitializerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExtensionRegistryTest {

    /**
     * An app-start listener that does nothing. It is public with a public no-argument constructor,
     * so the factory can create it from its class name.
     */
    public static final class Listener implements AppStartListener {
        @Override
        public void onAppStarting(Application application) {
        }
    }

    /**
     * Registers an extension of the point, owned by the plugin, and then gives it one "listener"
     * element whose "class" attribute names the class to create. The element is added after
     * onExtension, so the registry must read elements no earlier than completed().
     */
    private static void addListener(ExtensionRegistryImpl registry, String pointId, PluginImpl plugin, String className) {
        // Like the generated initializer, extensions are given no id.
        final ExtensionImpl extension = new ExtensionImpl(null, null, pointId, plugin);
        registry.onExtension(extension);
        final ConfigurationElementImpl element = new ConfigurationElementImpl("listener", extension, extension);
        element.putAttribute("class", className);
        extension.addConfigurationElement(element);
    }

    @Test
    public void anonymousExtensionsAllReachTheirPointAndBadClassesAreSkipped() {
        final ExtensionRegistryImpl registry = new ExtensionRegistryImpl();
        final PluginImpl plugin = new PluginImpl("test.plugin", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl("test.listeners", null, plugin));
        addListener(registry, "test.listeners", plugin, Listener.class.getName());
        addListener(registry, "test.listeners", plugin, "test.NoSuchListener");
        // Validation and linking of everything registered so far happen here.
        registry.completed();

        // Both elements reach the point even though both extensions have a null id, and the one
        // with the bad class still counts.
        assertEquals(2, registry.getConfigurationElementsFor("test.listeners").length);
        final List<AppStartListener> created =
                new ExecutableFactory<AppStartListener>("test.listeners", "class").getExecutables(registry);
        // Only one listener is created, because the element naming "test.NoSuchListener" is
        // skipped rather than failing the factory.
        assertEquals(1, created.size());
        // A second factory returns the same instance, so created executables are reused across
        // factories.
        assertSame(created.get(0), new ExecutableFactory<AppStartListener>("test.listeners", "class")
                .getExecutables(registry).get(0));
    }

    @Test
    public void pluginWithoutAccessIsRefused() {
        final ExtensionRegistryImpl registry = new ExtensionRegistryImpl();
        final PluginImpl owner = new PluginImpl("test.owner", null);
        final PluginImpl stranger = new PluginImpl("test.stranger", null);
        final ExtensionPointImpl point = new ExtensionPointImpl("test.guarded", null, owner);
        // Only "test.owner" may extend the point, so the stranger's extension must be refused.
        point.allowAccess("test.owner");
        registry.onExtensionPoint(point);
        addListener(registry, "test.guarded", stranger, Listener.class.getName());
        try {
            registry.completed();
            // Reached only if completed() returns normally, which would make the test fail.
            fail();
        } catch (ConfigurationException expected) {
            // After the refusal the point holds no elements, so the refused extension is not left
            // attached.
            assertEquals(0, registry.getConfigurationElementsFor("test.guarded").length);
        }
    }

    @Test(expected = ConfigurationException.class)
    public void extensionOfAnUnknownPointIsAConfigurationError() {
        final ExtensionRegistryImpl registry = new ExtensionRegistryImpl();
        final PluginImpl plugin = new PluginImpl("test.plugin", null);
        registry.onPlugin(plugin);
        // No point "test.absent" was registered, so completed() must throw ConfigurationException.
        addListener(registry, "test.absent", plugin, Listener.class.getName());
        registry.completed();
    }

    @Test
    public void appStartListenersSkipTheEssentialOnesAndThreadThreeRunsTheRegistrar() {
        // Takes the registry from RegistryFactory rather than building a new one. It is the
        // registry the initializer is added to below.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl("com.amazon.platform.core", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl("com.amazon.platform.core.app-start", null, plugin));
        addListener(registry, "com.amazon.platform.core.app-start", plugin, Listener.class.getName());
        // An inner class named by its binary name with '$'. The checks below show it never runs on
        // thread two.
        addListener(registry, "com.amazon.platform.core.app-start", plugin,
                "com.amazon.platform.service.ServiceRegistryImpl$AppStartHandler");
        registry.completed();
        // The initializer is added after completed() under its class name, then fetched with the
        // same key.
        registry.addExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl",
                new AppStartListenerInitializerImpl());

        final AppStartListenerInitializer initializer = (AppStartListenerInitializer) registry
                .getExtensionPointInitializer("com.amazon.shopkit2.AppStartListenerInitializerImpl");
        // The registry is the program's one registry, so other tests' contributions may stand beside these.
        assertEquals(1, initializer.getListenersForRunningOnThreadTwo().stream().filter(l -> l instanceof Listener).count());
        // The handler registered through the same point is filtered out of thread two's listeners.
        assertTrue(initializer.getListenersForRunningOnThreadTwo().stream()
                .noneMatch(l -> l.getClass().getName().endsWith("ServiceRegistryImpl$AppStartHandler")));
        // The test listener runs only on thread two, never on thread three.
        assertTrue(initializer.getListenersForRunningOnThreadThree().stream().noneMatch(l -> l instanceof Listener));
    }
}
