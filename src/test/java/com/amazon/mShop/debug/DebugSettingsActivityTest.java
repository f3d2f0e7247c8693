/*
 * Exercises the debug settings screen and the DebugVariables lookup against one boolean variable
 * declared by hand in the extension registry before every test. The screen is expected to show the
 * variable as a switch labelled with its name, and flipping that switch must mark the variable as
 * set with the new value. Without a flip, a lookup yields the declared default, while asking for
 * another value type or an unknown name yields null.
 */
package com.amazon.mShop.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.Switch;

import com.amazon.core.services.debug.Variable;
import com.amazon.mShop.core.features.debug.DebugVariables;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.extension.internal.ExtensionImpl;
import com.amazon.platform.extension.internal.ExtensionPointImpl;
import com.amazon.platform.extension.internal.ExtensionRegistryImpl;
import com.amazon.platform.extension.internal.PluginImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugSettingsActivityTest {

    @Before
    public void declareVariables() {
        // The cast assumes the factory returns the implementation class, whose registration
        // callbacks are used below.
        final ExtensionRegistryImpl registry = (ExtensionRegistryImpl) RegistryFactory.getRegistry();
        final PluginImpl plugin = new PluginImpl("com.amazon.mShop.core.features.debug.ext", null);
        registry.onExtensionPoint(new ExtensionPointImpl("com.amazon.platform.core.debug", null, plugin));
        final ExtensionImpl extension = new ExtensionImpl(null, null, "com.amazon.platform.core.debug", plugin);
        registry.onExtension(extension);
        // The tests rely on these attributes: the name is both the lookup key and the switch
        // label, defaultValue "false" is what an unset lookup returns, and type "boolean" makes
        // the variable reachable as Boolean but not as String.
        final ConfigurationElementImpl variable = new ConfigurationElementImpl("variable", extension, extension);
        variable.putAttribute("defaultValue", "false");
        variable.putAttribute("name", "runtimeConfig.forceBuiltin");
        variable.putAttribute("description", "Force runtime config to use built in config");
        variable.putAttribute("type", "boolean");
        extension.addConfigurationElement(variable);
        // completed() comes last, after the extension point and the extension are registered and
        // the element is attached.
        registry.completed();
    }

    @Test
    public void theSwitchOfABooleanVariableSetsIt() {
        final DebugSettingsActivity activity = Robolectric.buildActivity(DebugSettingsActivity.class).setup().get();
        // Walks from the content root to its first child, the scroll container, then to that
        // child's first child, whose first child must be the switch; any change to the screen's
        // view nesting breaks these indexes.
        final ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        final Switch toggle = (Switch) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertEquals("runtimeConfig.forceBuiltin", toggle.getText().toString());
        assertFalse(toggle.isChecked());

        toggle.setChecked(true);

        final Variable<Boolean> variable =
                DebugVariables.getVariable(activity, Boolean.class, "runtimeConfig.forceBuiltin");
        assertTrue(variable.isSet());
        assertTrue(variable.getValue());
    }

    @Test
    public void unsetVariableGivesItsDefaultAndAnotherTypeOrNameGivesNone() {
        final Application context = RuntimeEnvironment.getApplication();
        final Variable<Boolean> variable = DebugVariables.getVariable(context, Boolean.class, "runtimeConfig.forceBuiltin");
        assertFalse(variable.isSet());
        assertFalse(variable.getValue());
        assertNull(DebugVariables.getVariable(context, String.class, "runtimeConfig.forceBuiltin"));
        assertNull(DebugVariables.getVariable(context, Boolean.class, "no.such.variable"));
    }
}
