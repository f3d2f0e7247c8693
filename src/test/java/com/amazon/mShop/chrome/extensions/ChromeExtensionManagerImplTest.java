/*
 * Tests ChromeExtensionManagerImpl against a real extension registry. managerOf registers a
 * plug-in, an extension point and one chrome-extension element per given class, then builds the
 * manager for that point with a live activity and null context and subnav services. The first test
 * wires UpdateNotificationExtension and checks that an update reaches only the listener whose
 * source class matches. The second wires SoftKeyboardDetectorExtension, feeds insets with the IME
 * shown twice and then hidden, and checks what each keyboard listener gets.
 */
package com.amazon.mShop.chrome.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses a plain Application, so the program's own application class is not created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromeExtensionManagerImplTest {

    /** A chrome extension that tells of its updates. */
    public static class Source implements UpdateNotificationSource {
        /**
         * Set only by setPublisher, so it stays null until the manager has wired this source; the
         * test raises its update through it.
         */
        Publisher mPublisher;

        @Override
        public void setPublisher(final Publisher publisher) {
            mPublisher = publisher;
        }
    }

    /** Listens to the updates of every {@link Source}. */
    public static class SourceListener implements UpdateNotificationAggregatedListener<Source> {
        /**
         * Every source handed to onExtensionUpdated, in arrival order.
         */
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
        /**
         * Must stay empty in the update test, since Source is not a TabExtension.
         */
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

    /** Follows the soft keyboard both ways. */
    public static class KeyboardListener implements SoftKeyboardStateListener {
        /**
         * Event names in call order, so the test checks both order and count.
         */
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onSoftKeyboardOpened() {
            mEvents.add("opened");
        }

        @Override
        public void onSoftKeyboardClosed() {
            mEvents.add("closed");
        }
    }

    /** Hands back what to undo when the soft keyboard closes. */
    public static class UndoingKeyboardListener implements SoftKeyboardStateListenerV2 {
        final List<String> mEvents = new ArrayList<>();

        @Override
        public Runnable onSoftKeyboardOpened() {
            mEvents.add("opened");
            // The returned Runnable adds "undone"; the test expects it to run when the keyboard
            // closes, since this interface has no close method of its own.
            return () -> mEvents.add("undone");
        }
    }

    /**
     * Registers the classes as chrome extensions of a plug-in point of their own, the way the
     * program's extension initializer does, and builds the manager of that point.
     */
    private static ChromeExtensionManager managerOf(final String extensionPoint, final Class<?>... classes) {
        // The cast requires the registry from RegistryFactory to be an ExtensionRegistryImpl, or a
        // ClassCastException ends the test.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        // The plug-in, point and extension ids all derive from extensionPoint, so each test
        // registers a point of its own.
        final PluginImpl plugin = new PluginImpl(extensionPoint + ".plugin", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl(extensionPoint, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(extensionPoint + ".extensions", null, extensionPoint, plugin);
        for (final Class<?> clazz : classes) {
            final ConfigurationElementImpl element = new ConfigurationElementImpl("chrome-extension", extension, extension);
            // The class attribute names the class that the manager creates for this element.
            element.putAttribute("class", clazz.getName());
            extension.addConfigurationElement(element);
        }
        // Order kept: plug-in, then extension point, then the extension with all its elements,
        // then completed().
        registry.onExtension(extension);
        registry.completed();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the activity is real; the context and subnav services are null, so the extensions
        // used here must work without them.
        return new ChromeExtensionManagerImpl(extensionPoint, new ChromeExtensionManagerImpl.Dependencies() {
            @Override public Activity getActivity() { return activity; }
            @Override public ContextService getContextService() { return null; }
            @Override public SubnavService getSubnavService() { return null; }
        });
    }

    @Test
    public void handsEachUpdateToTheListenersOfItsSourceType() {
        final ChromeExtensionManager manager = managerOf("com.amazon.mShop.chrome.extension.updates",
                UpdateNotificationExtension.class, Source.class, SourceListener.class, TabListener.class);

        // getExtension returns the manager's own instance, so the test reaches the publisher the
        // manager set on it.
        final Source source = manager.getExtension(Source.class);
        source.mPublisher.notifyUpdated();

        final SourceListener sourceListener = manager.getExtension(SourceListener.class);
        assertEquals(1, sourceListener.mUpdates.size());
        // The listener receives the very source instance that raised the update.
        assertSame(source, sourceListener.mUpdates.get(0));
        // TabListener gets nothing, because the update's source is not of its source type.
        assertTrue(manager.<TabListener>getExtension(TabListener.class).mUpdates.isEmpty());
    }

    @Test
    public void tellsKeyboardListenersOfEachInsetsChangeAndUndoesOnClosing() {
        final ChromeExtensionManager manager = managerOf("com.amazon.mShop.chrome.extension.keyboard",
                SoftKeyboardDetectorExtension.class, KeyboardListener.class, UndoingKeyboardListener.class);
        final View root = new View(RuntimeEnvironment.getApplication());
        // Insets built with only the IME visibility set, one shown and one hidden.
        final WindowInsetsCompat shown = new WindowInsetsCompat.Builder()
                .setVisible(WindowInsetsCompat.Type.ime(), true).build();
        final WindowInsetsCompat hidden = new WindowInsetsCompat.Builder()
                .setVisible(WindowInsetsCompat.Type.ime(), false).build();

        manager.execute(RootViewWindowInsetsListener.class, listener -> listener.onWindowInsetsApplied(root, shown));
        // The second shown insets repeat the state, and each listener still sees only one
        // "opened", so only changes are passed on.
        manager.execute(RootViewWindowInsetsListener.class, listener -> listener.onWindowInsetsApplied(root, shown));
        manager.execute(RootViewWindowInsetsListener.class, listener -> listener.onWindowInsetsApplied(root, hidden));

        // Trace: shown, shown, hidden gives opened then closed for the plain listener, and opened
        // then undone for the V2 one.
        assertEquals(Arrays.asList("opened", "closed"),
                manager.<KeyboardListener>getExtension(KeyboardListener.class).mEvents);
        assertEquals(Arrays.asList("opened", "undone"),
                manager.<UndoingKeyboardListener>getExtension(UndoingKeyboardListener.class).mEvents);
    }
}
