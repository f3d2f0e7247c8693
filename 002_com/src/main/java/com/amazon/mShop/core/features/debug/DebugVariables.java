package com.amazon.mShop.core.features.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.debug.Variable;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.RegistryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug variables that the com.amazon.platform.core.debug extension point declares, each with
 * a name, a description, a type ("boolean", "integer" or "string") and maybe a default value. The
 * values set for them are kept in shared preferences.
 */
public final class DebugVariables {

    static final String EXTENSION_POINT = "com.amazon.platform.core.debug";
    static final String PREFERENCES_NAME = "com.amazon.mShop.debugVariables";

    private DebugVariables() {
    }

    /**
     * @return The variable declarations, in the order of the registry.
     */
    public static List<ConfigurationElement> getDeclarations() {
        final List<ConfigurationElement> declarations = new ArrayList<>();
        for (ConfigurationElement element : RegistryFactory.getRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            if ("variable".equals(element.getName())) {
                declarations.add(element);
            }
        }
        return declarations;
    }

    /**
     * @return The variable, or null if none of that name is declared with a value of that type.
     */
    public static <T> Variable<T> getVariable(Context context, Class<T> type, String name) {
        for (ConfigurationElement declaration : getDeclarations()) {
            if (name.equals(declaration.getAttribute("name"))) {
                return type.equals(getType(declaration))
                        ? new PreferenceVariable<>(getPreferences(context), type, name, declaration.getAttribute("defaultValue"))
                        : null;
            }
        }
        return null;
    }

    /**
     * Sets the value of a variable, or clears it with null.
     */
    public static void setValue(Context context, String name, Object value) {
        final SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value == null) {
            editor.remove(name);
        } else {
            editor.putString(name, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * @return The class of the declared type's values, or null for an unknown type.
     */
    public static Class<?> getType(ConfigurationElement declaration) {
        final String type = declaration.getAttribute("type");
        if ("boolean".equals(type)) {
            return Boolean.class;
        } else if ("integer".equals(type) || "int".equals(type)) {
            return Integer.class;
        } else if ("string".equals(type)) {
            return String.class;
        }
        return null;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static final class PreferenceVariable<T> implements Variable<T> {
        private final SharedPreferences mPreferences;
        private final Class<T> mType;
        private final String mName;
        private final String mDefaultValue;

        PreferenceVariable(SharedPreferences preferences, Class<T> type, String name, String defaultValue) {
            mPreferences = preferences;
            mType = type;
            mName = name;
            mDefaultValue = defaultValue;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public boolean isSet() {
            return mPreferences.contains(mName);
        }

        @Override
        public T getValue() {
            final String value = mPreferences.getString(mName, mDefaultValue);
            if (value == null) {
                return null;
            } else if (mType == Boolean.class) {
                return mType.cast(Boolean.valueOf(value));
            } else if (mType == Integer.class) {
                return mType.cast(Integer.valueOf(value));
            }
            return mType.cast(value);
        }
    }
}
