package com.amazon.shopkit.service.marketplaceresources.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.metrics.LOPRMetricsRecorder;

/**
 * Looks the named resources up among the app's resources, which Android picks for the current
 * locale. The package part of a name only tells which library declares it: all of them are
 * merged into the app's package. While a LOPR metrics recorder is set, each use is recorded.
 */
public class MarketplaceResourcesImpl implements MarketplaceResources {

    private volatile LOPRMetricsRecorder mLOPRMetricsRecorder;

    /**
     * Starts recording the use of resources.
     */
    public void setLOPRMetricsRecorder(LOPRMetricsRecorder recorder) {
        mLOPRMetricsRecorder = recorder;
    }

    @Override
    public int getAndroidResourceId(String resourceName) {
        final Context context = getContext();
        final int separator = resourceName.indexOf(':');
        final String typeAndName = separator >= 0 ? resourceName.substring(separator + 1) : resourceName;
        final int id = context.getResources().getIdentifier(typeAndName, null, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("No resource named " + resourceName);
        }
        final LOPRMetricsRecorder recorder = mLOPRMetricsRecorder;
        if (recorder != null) {
            recorder.recordResourceUsageMetrics(typeAndName);
        }
        return id;
    }

    @Override
    public String getString(String resourceName) {
        return getResources().getString(getAndroidResourceId(resourceName));
    }

    @Override
    public String getString(String resourceName, Object... formatArgs) {
        return getResources().getString(getAndroidResourceId(resourceName), formatArgs);
    }

    @Override
    public CharSequence getText(String resourceName) {
        return getResources().getText(getAndroidResourceId(resourceName));
    }

    @Override
    public String[] getStringArray(String resourceName) {
        return getResources().getStringArray(getAndroidResourceId(resourceName));
    }

    @Override
    public boolean getBoolean(String resourceName) {
        return getResources().getBoolean(getAndroidResourceId(resourceName));
    }

    @Override
    public Drawable getDrawable(String resourceName, Resources.Theme theme) {
        return getResources().getDrawable(getAndroidResourceId(resourceName), theme);
    }

    private Resources getResources() {
        return getContext().getResources();
    }

    private static Context getContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }
}
