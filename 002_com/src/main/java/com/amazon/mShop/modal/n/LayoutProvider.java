/*
 * Finds the ModalController for a modal class using the "com.amazon.mShop.modal.layout" extension
 * point. Registry elements are indexed by their "interface" attribute, and elements that lack
 * either the interface or the controller attribute are skipped. The index is built on first use
 * and then cached, so registrations added later are not seen. createController throws
 * InvalidLayoutException when no layout matches or when the factory cannot create the controller.
 */
package com.amazon.mShop.modal.n;

import android.text.TextUtils;

import com.amazon.mShop.modal.api.ModalController;
import com.amazon.mShop.modal.exception.InvalidLayoutException;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.ExtensionException;
import com.amazon.platform.extension.RegistryFactory;

import java.util.HashMap;
import java.util.Map;

public class LayoutProvider {

    private static final String EXTENSION_POINT = "com.amazon.mShop.modal.layout";
    private static final String CONTROLLER_ATTRIBUTE = "controller";

    private final ExecutableFactory<ModalController> controllerFactory;
    /**
     * Maps an interface class name to its configuration element; null until getLayouts first
     * builds it.
     */
    private Map<String, ConfigurationElement> layouts;

    LayoutProvider() {
        this(new ExecutableFactory<ModalController>(EXTENSION_POINT, CONTROLLER_ATTRIBUTE));
    }

    LayoutProvider(final ExecutableFactory<ModalController> controllerFactory) {
        this.controllerFactory = controllerFactory;
    }

    ModalController createController(final Class<?> modalClass) throws InvalidLayoutException {

        final Map<String, ConfigurationElement> localLayouts = getLayouts();
        // Matched against Class.getName, so a nested class must be registered under its binary
        // name with '$', such as "a.B$C".
        ConfigurationElement configurationElement = localLayouts.get(modalClass.getName());

        if (configurationElement == null) {
            throw new InvalidLayoutException(String.format("Layout %s doesn't exist.", modalClass.getName()));
        }

        try {
            // Each call asks the factory for an executable; the extension exception is wrapped as
            // its cause.
            return controllerFactory.getExecutable(configurationElement);
        } catch (ExtensionException e) {
            throw new InvalidLayoutException(e);
        }
    }

    private Map<String, ConfigurationElement> getLayouts() {
        if (layouts == null) {
            layouts = createLayouts();
        }

        return layouts;
    }

    private Map<String, ConfigurationElement> createLayouts() {
        final Map<String, ConfigurationElement> possibleLayouts = new HashMap<String, ConfigurationElement>();

        // When two elements name the same interface, the later one in iteration order replaces the
        // earlier.
        for (ConfigurationElement configurationElement : controllerFactory.getConfigurationElements(RegistryFactory.getRegistry())) {
            final String className = configurationElement.getAttribute("interface");
            final String executableClassName = configurationElement.getAttribute(CONTROLLER_ATTRIBUTE);
            if (!TextUtils.isEmpty(className) && !TextUtils.isEmpty(executableClassName)) {
                possibleLayouts.put(className, configurationElement);
            }
        }

        return possibleLayouts;
    }
}
