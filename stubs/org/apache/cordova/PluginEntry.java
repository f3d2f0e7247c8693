// Stand-in for Apache Cordova's PluginEntry (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

/** A plugin's service name and its class, or the plugin itself. */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final CordovaPlugin plugin;
    public final boolean onload;

    public PluginEntry(String service, CordovaPlugin plugin) {
        this(service, plugin.getClass().getName(), true, plugin);
    }

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this(service, pluginClass, onload, null);
    }

    private PluginEntry(String service, String pluginClass, boolean onload, CordovaPlugin plugin) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
        this.plugin = plugin;
    }
}
