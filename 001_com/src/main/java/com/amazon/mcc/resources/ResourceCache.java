package com.amazon.mcc.resources;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.files.ResourcePathBuilder;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The texts of the application's screens, by name, as the dynamic resources give them for the
 * device's current state: from the resource database once an update has filled it, else from the
 * manifest in the assets.
 */
@Singleton
public class ResourceCache implements UpdateResourceCache {

    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceCache.class);

    private final Context context;
    private final ResourcePathBuilder pathBuilder;
    private final AppstoreDeviceStateProvider deviceStateProvider;
    private final SharedPreferences sharedPreferences;
    private final BuildDetector buildDetector;

    private volatile ResourceProvider resourceProvider;

    @Inject
    public ResourceCache(final Context context, final ResourcePathBuilder pathBuilder,
            final AppstoreDeviceStateProvider deviceStateProvider,
            @Named("resources") final SharedPreferences sharedPreferences, final BuildDetector buildDetector) {
        this.context = context;
        this.pathBuilder = pathBuilder;
        this.deviceStateProvider = deviceStateProvider;
        this.sharedPreferences = sharedPreferences;
        this.buildDetector = buildDetector;
        refreshResources();
    }

    /**
     * @param key the resource's name
     * @return its text; the name itself when no resource has it
     */
    public CharSequence getText(final String key) {
        final String text = resourceProvider.getCurrentResources().get(key);
        if (text == null) {
            LOG.w("No resource named " + key);
            return key;
        }
        return text;
    }

    /**
     * @return the version of the string set that the last update applied, or null before any
     */
    public String getStaticContentVersion() {
        return sharedPreferences.getString("staticContentVersion", null);
    }

    /**
     * Reads the resources afresh at the next look-up, after an update has changed them.
     */
    @Override
    public void refreshResources() {
        resourceProvider = new ResourceProvider(context, pathBuilder, deviceStateProvider, sharedPreferences,
                buildDetector);
    }
}
