/*
 * Builds, in code, a scrolling list with one entry for each declared debug variable. A Boolean
 * variable gets a switch that shows its current value and writes each change back through
 * DebugVariables.setValue at once. A variable of another known type is shown read-only as "name =
 * value". Every declaration, of any type, ends with a line holding its description.
 */
package com.amazon.mShop.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.core.services.debug.Variable;
import com.amazon.mShop.core.features.debug.DebugVariables;
import com.amazon.platform.extension.ConfigurationElement;

/**
 * Shows the app's debug variables: a switch for each boolean one, which sets its value, and the
 * current value of the others.
 */
public class DebugSettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout variables = new LinearLayout(this);
        variables.setOrientation(LinearLayout.VERTICAL);
        for (ConfigurationElement declaration : DebugVariables.getDeclarations()) {
            final String name = declaration.getAttribute("name");
            final Class<?> type = DebugVariables.getType(declaration);
            // Class objects are unique per type, so == is enough here.
            if (type == Boolean.class) {
                final Variable<Boolean> variable = DebugVariables.getVariable(this, Boolean.class, name);
                final Switch toggle = new Switch(this);
                toggle.setText(name);
                // A null value shows the switch unchecked.
                toggle.setChecked(Boolean.TRUE.equals(variable.getValue()));
                toggle.setOnCheckedChangeListener((button, checked) -> DebugVariables.setValue(this, name, checked));
                variables.addView(toggle);
            } else if (type != null) {
                final TextView value = new TextView(this);
                value.setText(name + " = " + DebugVariables.getVariable(this, type, name).getValue());
                variables.addView(value);
            }
            // Added after the switch or value row, so each description sits under its own
            // variable.
            final TextView description = new TextView(this);
            description.setText(declaration.getAttribute("description"));
            variables.addView(description);
        }
        // A ScrollView takes a single child, so the whole list is wrapped in it.
        final ScrollView content = new ScrollView(this);
        content.addView(variables);
        setContentView(content);
    }
}
