/*
 * Declares a page-load extension point by hand in the shared extension registry, adds one
 * extension whose "listener" element names ReloadListener by class, then fires a reload through a
 * new PageLoadEventDispatcher. The test checks that the listener got exactly one event carrying
 * the same WebView and URL. The static sReloads list is how the listener passes that event back to
 * the test.
 */
package com.amazon.platform.extension.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.webkit.WebView;

import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageLoadEventDispatcherTest {

    /**
     * Static because the registry makes the listener from its class name, so the test has no
     * instance to read from. Nothing clears it, so the size check of 1 holds only while a single
     * reload is fired into it per run.
     */
    static final List<PageLoadEvent> sReloads = new ArrayList<>();

    /**
     * Public, static and nested so it can be built from the name written into the "class"
     * attribute below. It overrides only onPageReload; the no-op base class covers the other
     * callbacks.
     */
    public static final class ReloadListener extends NoOpPageLoadListener {
        @Override
        public void onPageReload(PageLoadEvent pageLoadEvent) {
            sReloads.add(pageLoadEvent);
        }
    }

    @Test
    public void reloadReachesTheListenersOfThePageLoadExtensionPoint() {
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl("com.amazon.platform.core", null);
        // The extension point is declared before the extension that contributes to it, and both
        // share one plugin.
        registry.onExtensionPoint(new ExtensionPointImpl(PageLoadEventDispatcher.PAGE_LOAD_EVENTS, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(null, null, PageLoadEventDispatcher.PAGE_LOAD_EVENTS, plugin);
        registry.onExtension(extension);
        // The element name "listener" and its "class" attribute are how the dispatcher is expected
        // to find ReloadListener.
        final ConfigurationElementImpl listener = new ConfigurationElementImpl("listener", extension, extension);
        listener.putAttribute("class", ReloadListener.class.getName());
        extension.addConfigurationElement(listener);
        // Registration ends with completed(), after the element is attached and before any event
        // is fired.
        registry.completed();
        final WebView webView = new WebView(RuntimeEnvironment.getApplication());

        // A dispatcher made on the spot still reaches the listener, so the outcome depends only on
        // what the registry holds.
        new PageLoadEventDispatcher().fireOnPageReload(webView, "https://www.example.com/gp/home");

        assertEquals(1, sReloads.size());
        // assertSame checks that the very same WebView is handed through, not an equal one.
        assertSame(webView, sReloads.get(0).getView());
        assertEquals("https://www.example.com/gp/home", sReloads.get(0).getUrl());
    }
}
