package com.amazon.mShop.chrome.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateNotificationExtensionTest {
    private static final String EXTENSION_POINT = "com.amazon.mShop.chrome.extension.test";

    /** A chrome extension that tells of its updates. */
    public static class Source implements UpdateNotificationSource {
        Publisher mPublisher;

        @Override
        public void setPublisher(final Publisher publisher) {
            mPublisher = publisher;
        }
    }

    /** Listens to the updates of every {@link Source}. */
    public static class SourceListener implements UpdateNotificationAggregatedListener<Source> {
        final List<Source> mUpdates = new ArrayList<>();

        @Override
        public Class<Source> getNotificationSourceClass() {
            return Source.class;
        }

        @Override
        public void onExtensionUpdated(final Source updated) {
            mUpdates.add(updated);
        }
    }

    /** Listens to the updates of tabs, which the source is not. */
    public static class TabListener implements UpdateNotificationAggregatedListener<TabExtension> {
        final List<TabExtension> mUpdates = new ArrayList<>();

        @Override
        public Class<TabExtension> getNotificationSourceClass() {
            return TabExtension.class;
        }

        @Override
        public void onExtensionUpdated(final TabExtension updated) {
            mUpdates.add(updated);
        }
    }

    private static void registerChromeExtensions(final Class<?>... classes) {
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl("com.amazon.mShop.chrome.test", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl(EXTENSION_POINT, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl("com.amazon.mShop.chrome.test.extensions", null, EXTENSION_POINT, plugin);
        for (final Class<?> clazz : classes) {
            final ConfigurationElementImpl element = new ConfigurationElementImpl("chrome-extension", extension, extension);
            element.putAttribute("class", clazz.getName());
            extension.addConfigurationElement(element);
        }
        registry.onExtension(extension);
        registry.completed();
    }

    @Test
    public void handsEachUpdateToTheListenersOfItsSourceType() {
        registerChromeExtensions(UpdateNotificationExtension.class, Source.class, SourceListener.class, TabListener.class);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ChromeExtensionManager manager = new ChromeExtensionManagerImpl(EXTENSION_POINT,
                new ChromeExtensionManagerImpl.Dependencies() {
                    @Override public Activity getActivity() { return activity; }
                    @Override public ContextService getContextService() { return null; }
                    @Override public SubnavService getSubnavService() { return null; }
                });

        final Source source = manager.getExtension(Source.class);
        source.mPublisher.notifyUpdated();

        final SourceListener sourceListener = manager.getExtension(SourceListener.class);
        assertEquals(1, sourceListener.mUpdates.size());
        assertSame(source, sourceListener.mUpdates.get(0));
        assertTrue(manager.<TabListener>getExtension(TabListener.class).mUpdates.isEmpty());
    }
}
