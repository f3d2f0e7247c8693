package amazon.android.config;

/**
 * Who sets a configuration value: the user, through the app's settings, or the server.
 */
public enum ConfigType {
    USER,
    SERVER
}
