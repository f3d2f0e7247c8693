/*
 * Builds an extension registry by hand with one extension point, whose extension lists three
 * chrome-extension elements: the layout manager, the fragment controller and the canary container.
 * It then resolves them through ChromeExtensionManagerImpl for an AppCompat activity that has been
 * set up. The checks cover the content view that the layout manager builds: its fragment switch
 * view is the fragment controller's own view, and the canary container sits directly under the
 * root container.
 */
package com.amazon.mShop.chrome.layout;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.canary.CanaryFragmentContainerExtension;
import com.amazon.mShop.chrome.SubnavService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerImpl;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.rendering.FragmentController;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;
import com.amazon.vsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChromeLayoutManagerTest {

    /** The content view that MainActivity sets outside AppCX rendering. */
    @Test
    public void contentHoldsTheFragmentSwitchViewAndTheCanaryContainer() {
        final String point = "com.amazon.mShop.chrome.extension.main";
        // The cast assumes RegistryFactory hands back the internal implementation, whose
        // on-callbacks fill the registry below.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl(point + ".plugin", null);
        registry.onPlugin(plugin);
        registry.onExtensionPoint(new ExtensionPointImpl(point, null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(point + ".extensions", null, point, plugin);
        for (Class<?> clazz : new Class<?>[] {ChromeLayoutManager.class, FragmentController.class,
                CanaryFragmentContainerExtension.class}) {
            final ConfigurationElementImpl element = new ConfigurationElementImpl("chrome-extension", extension, extension);
            // The class attribute carries the fully qualified name of each extension class, and
            // getExtension resolves it later.
            element.putAttribute("class", clazz.getName());
            extension.addConfigurationElement(element);
        }
        registry.onExtension(extension);
        registry.completed();
        final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        final Activity activity = controller.get();
        // The theme is set before setup because an AppCompat activity needs an AppCompat theme
        // when it is created.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
        // The context and subnav services are null, and the layout and fragment paths exercised
        // here work with the activity alone.
        final ChromeExtensionManager manager = new ChromeExtensionManagerImpl(point, new ChromeExtensionManagerImpl.Dependencies() {
            @Override public Activity getActivity() { return activity; }
            @Override public ContextService getContextService() { return null; }
            @Override public SubnavService getSubnavService() { return null; }
        });

        final ChromeLayoutManager layoutManager = manager.getExtension(StandardChromeExtension.ROOT_LAYOUT);
        final View content = layoutManager.getContentView(activity);

        final FragmentController fragments = manager.getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        // The check is for the same view object, so the layout manager must place the fragment
        // controller's own view into the content.
        assertSame(content.findViewById(R.id.fragment_switch_view), fragments.getFragmentSwitchView());
        final View canary = content.findViewById(R.id.canary_fragment_container);
        assertNotNull(canary);
        // The canary container's parent is the root container itself, not a layout nested deeper
        // inside it.
        assertSame(content.findViewById(R.id.root_container), canary.getParent());
        assertNotNull(((ViewGroup) fragments.getFragmentSwitchView()).findViewById(R.id.fragment_switch_view_container));
    }
}
