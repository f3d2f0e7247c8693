// Stand-in for the remote configuration library's manager (README: Stand-ins): the library is the maker's own SDK,
// and its configuration service can't be reached from this machine. A sync always fails, so the configuration that
// opens is the default one that the builder was given (an empty one without it).
package com.amazonaws.mobileconnectors.remoteconfiguration;

import android.content.Context;

import com.amazonaws.mobileconnectors.remoteconfiguration.exceptions.RemoteConfigurationException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Keeps one app configuration, named by its app id. */
public class RemoteConfigurationManager {
    private static final Map<String, RemoteConfigurationManager> INSTANCES = new HashMap<String, RemoteConfigurationManager>();

    private final String mAppConfigId;
    private final JSONObject mDefaultConfiguration;

    private RemoteConfigurationManager(final String appConfigId, final JSONObject defaultConfiguration) {
        mAppConfigId = appConfigId;
        mDefaultConfiguration = defaultConfiguration == null ? new JSONObject() : defaultConfiguration;
    }

    /** The builder of the manager of the given app configuration. */
    public static Builder forAppId(final Context context, final String appConfigId) {
        return new Builder(context, appConfigId);
    }

    /** The configuration in force: no remote version ever arrives, so the default one. */
    public Configuration openConfiguration() {
        final JSONObject content = mDefaultConfiguration;
        return new Configuration() {
            @Override
            public JSONObject getAsJsonObject() {
                return content;
            }
        };
    }

    /** Fetches the remote configuration: the service can't be reached, so the callback is told of the failure. */
    public void sync(final ConfigurationSyncCallback callback) {
        callback.onFailure(new RemoteConfigurationException(
                "The remote configuration service can't be reached for " + mAppConfigId));
    }

    /** Builds the manager of one app configuration. */
    public static class Builder {
        private final String mAppConfigId;
        private JSONObject mDefaultConfiguration;

        public Builder(final Context context, final String appConfigId) {
            mAppConfigId = appConfigId;
        }

        public Builder withDefaultConfiguration(final JSONObject defaultConfiguration) {
            mDefaultConfiguration = defaultConfiguration;
            return this;
        }

        /** The manager already made for this app id, else a new one with this builder's defaults. */
        public RemoteConfigurationManager createOrGet() {
            synchronized (INSTANCES) {
                RemoteConfigurationManager manager = INSTANCES.get(mAppConfigId);
                if (manager == null) {
                    manager = new RemoteConfigurationManager(mAppConfigId, mDefaultConfiguration);
                    INSTANCES.put(mAppConfigId, manager);
                }
                return manager;
            }
        }
    }
}
