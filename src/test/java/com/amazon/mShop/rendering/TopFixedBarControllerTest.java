/*
 * Registers the top-fixed extension point by hand in the extension registry, with one extension
 * whose elements name the controller and three bars. It then builds a ChromeExtensionManager over
 * that point for a real activity. The registry calls run in order: plugin, point, extension, then
 * completed, and all of them come before the manager reads from it. The controller and the bars
 * are fetched from the same manager, so their instances are the ones it manages. One bar update
 * must fill the container with only the visible bars, in order of affinity.
 */
package com.amazon.mShop.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.extensions.BarExtension;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerImpl;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopFixedBarControllerTest {

    /** A top bar of a given content affinity. */
    public abstract static class Bar implements BarExtension.TopFixed {
        /**
         * Created lazily on the first getView and then reused, so the test can compare the view
         * the controller placed with the one the bar handed out.
         */
        View mView;

        @Override
        public View getView(Context context) {
            if (mView == null) {
                mView = new View(context);
            }
            return mView;
        }

        @Override
        public int getHeightInPixels(Resources resources) {
            // Every bar reports 10 pixels. The last assertion expects this as the child's layout
            // height.
            return 10;
        }

        @Override
        public boolean isVisible() {
            // Visible by default. Only HiddenBar overrides this.
            return true;
        }

        @Override
        public void setVisible(boolean visible) {
        }
    }

    public static class LowBar extends Bar {
        @Override
        public int getContentAffinity() {
            // LowBar and HighBar differ only in affinity, 1 and 5, which decides their order in
            // the container.
            return 1;
        }
    }

    public static class HighBar extends Bar {
        @Override
        public int getContentAffinity() {
            return 5;
        }
    }

    public static class HiddenBar extends Bar {
        @Override
        public int getContentAffinity() {
            return 9;
        }

        @Override
        public boolean isVisible() {
            // HiddenBar has the highest affinity, 9, but it is not visible, so it must be left out
            // of the container.
            return false;
        }
    }

    @Test
    public void anUpdatePutsTheVisibleTopBarsInTheContainerByAffinity() {
        final String point = "com.amazon.mShop.chrome.extension.topfixed";
        // The cast reaches the registration methods of the implementation behind RegistryFactory.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl(point + ".plugin", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl(point, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(point + ".extensions", null, point, plugin);
        // Each class, including the controller itself, becomes one chrome-extension element whose
        // class attribute holds its name, all under one extension.
        for (Class<?> clazz : new Class<?>[] {TopFixedBarController.class, LowBar.class, HighBar.class, HiddenBar.class}) {
            final ConfigurationElementImpl element = new ConfigurationElementImpl("chrome-extension", extension, extension);
            element.putAttribute("class", clazz.getName());
            extension.addConfigurationElement(element);
        }
        registry.onExtension(extension);
        registry.completed();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dependencies give only the activity; the context and subnav services are null here.
        final ChromeExtensionManager manager = new ChromeExtensionManagerImpl(point, new ChromeExtensionManagerImpl.Dependencies() {
            @Override public Activity getActivity() { return activity; }
            @Override public ContextService getContextService() { return null; }
            @Override public SubnavService getSubnavService() { return null; }
        });

        final TopFixedBarController controller = manager.getExtension(TopFixedBarController.class);
        final LinearLayout container = new LinearLayout(activity);
        controller.attachToRoot(container, activity);
        final LowBar low = manager.getExtension(LowBar.class);
        // A single update from one bar must rebuild the container from every visible bar. With
        // affinities 1 and 5, and 9 hidden, the result is two children: the 5 bar first and the 1
        // bar second, so higher affinity comes first.
        controller.onExtensionUpdated(low);

        assertEquals(2, container.getChildCount());
        assertSame(manager.<HighBar>getExtension(HighBar.class).mView, container.getChildAt(0));
        assertSame(low.mView, container.getChildAt(1));
        assertEquals(10, container.getChildAt(1).getLayoutParams().height);
    }
}
