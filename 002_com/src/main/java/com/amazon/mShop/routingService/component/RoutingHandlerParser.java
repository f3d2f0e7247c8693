/*
 * Turns one handler registration element into RoutingHandlerMetaData. It checks the element's name
 * and its two required attributes, then loads the named class by reflection and creates one
 * instance of it. Any bad input ends in a ConfigurationException rather than a null result.
 * RoutingEngine calls this once per registered element while it is being built.
 */
package com.amazon.mShop.routingService.component;

import com.amazon.mShop.routingService.api.component.ComponentRoutingHandler;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;

/**
 * Helper class to parse handler information
 *
 */
class RoutingHandlerParser {

    private RoutingHandlerParser() {
    }

    /**
     * @param configurationElement of 'com.amazon.mShop.routingService.component.handler.registration'
     * @return RoutingHandlerMetaData
     */
    public static RoutingHandlerMetaData parse(final ConfigurationElement configurationElement) {
        // Only elements named exactly "handler" are accepted. The constant comes first, so a null
        // name fails the check instead of throwing NullPointerException.
        if (!"handler".equals(configurationElement.getName())) {
            throw new ConfigurationException("Invalid handler registration configuration: '" + configurationElement.getName() + "' was unaccepted");
        }
        final String handlerClassName = configurationElement.getAttribute("className");
        if (handlerClassName == null) {
            throw new ConfigurationException("Invalid handler registration configuration: miss the attribute 'className'.");
        }

        final String uriKey = configurationElement.getAttribute("uriKey");
        if (uriKey == null) {
            throw new ConfigurationException("Invalid handler registration configuration: miss the attribute 'uriKey'.");
        }

        // The handler is created here, before RoutingEngine checks for a duplicate uri key, so a
        // duplicated registration still instantiates its class before the exception is thrown.
        ComponentRoutingHandler rule = getRuleByClassName(handlerClassName);

        return new RoutingHandlerMetaData(uriKey, handlerClassName, rule);
    }

    /**
     * @param className The fully qualified class name of a ComponentRoutingHandler
     * @return instance of the given class name
     */
    private static ComponentRoutingHandler getRuleByClassName(final String className) {
        try {
            Class<?> ruleClass = Class.forName(className);
            // The class needs an accessible no-argument constructor. A class that does not
            // implement ComponentRoutingHandler gets past newInstance and then fails at this cast
            // with ClassCastException, which the catch below does not convert.
            return (ComponentRoutingHandler) ruleClass.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new ConfigurationException("Unable to instantiate routing rule " + className, e);
        }
    }

}
