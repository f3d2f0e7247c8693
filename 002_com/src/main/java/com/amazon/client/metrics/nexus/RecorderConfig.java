package com.amazon.client.metrics.nexus;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * Configuration of the EventRecorder
 */
public final class RecorderConfig {

    private final Context mContext;
    private final UploadScheduler mUploadScheduler;
    private final String mProducerId;
    private final EventStorageConfiguration mStorageConfig;

    /**
     * Private: instances come only from Builder.build().
     */
    private RecorderConfig(Context context, UploadScheduler scheduler, String productId,
            EventStorageConfiguration storageConfig) {
        mContext = context;
        mUploadScheduler = scheduler;
        mProducerId = productId;
        mStorageConfig = storageConfig;
    }

    /**
     * Creates a new {@link RecorderConfig.Builder} to construct a {@link RecorderConfig}.
     * @param context the Context of the application.
     * @param producerId the producerId of the events recorded this way.
     * @return a new {@link Builder} instance.
     */
    public static RecorderConfig.Builder newBuilder(Context context, String producerId) {
        //Use dagger to create a binding graph with EventModule
        ObjectGraph objectGraph = ObjectGraph.create(new EventModule(context));
        //return the top level object to be built in the graph.
        return objectGraph.get(Builder.Factory.class).create(context, producerId);
    }

    public Context getContext() {
        return mContext;
    }

    public String getProducerId() {
        return mProducerId;
    }

    public EventStorageConfiguration getStorageConfig() {
        return mStorageConfig;
    }

    public UploadScheduler getUploadScheduler() {
        return mUploadScheduler;
    }

    /** A builder for {@link RecorderConfig}. */
    public static class Builder {

        private final Context mContext;
        private final String mProducerId;

        private UploadScheduler mUploadScheduler;
        /**
         * Default 10 MiB (10485760 = 10 * 1024 * 1024), kept when maxDiskUsageBytes is never
         * called.
         */
        private long mEventMaxDiskSpace = 10485760L;
        private EventStorageConfiguration mStorageConfig;

        /**
         * Private; Builders are obtained through Factory so the storage configuration comes from
         * the dependency graph.
         */
        private Builder(Context context, String producerId, EventStorageConfiguration storageConfig) {
            // save the application context to avoid any memory leak.
            mContext = context.getApplicationContext();
            mProducerId = producerId;
            mStorageConfig = storageConfig;
        }

        /**
         * Sets the maximum bytes used for storing the event files on disk.
         * If no value is set, 10 MB will be used.
         *
         * <p>Note: if the value is lower than the maximum size of one event file, it will be set
         * to that size.
         *
         * @param EventMaxDiskSpace the maximum bytes to be stored on disk.
         * @return the {@link Builder} to allow for method chaining.
         */
        public Builder maxDiskUsageBytes(long EventMaxDiskSpace) {
            // Floor is one event file's maximum size, e.g. with a 2 MB file limit a request for 1
            // MB becomes 2 MB. Requires the injected storage configuration to be non-null.
            long minOutputSize = mStorageConfig.getMaxFileSize();
            if (EventMaxDiskSpace < minOutputSize) {
                Log.w(Constants.TAG, String.format("Tried to set max disk usage to too low value (%d),"
                        + " to ensure enough space for events, setting to (%d)",
                        EventMaxDiskSpace, minOutputSize));

                mEventMaxDiskSpace = minOutputSize;
            } else {
                mEventMaxDiskSpace = EventMaxDiskSpace;
            }
            return this;
        }

        /**
         * Set the {@link UploadScheduler} to be used to schedule event uploads.
         *
         * <p>If none is set, the default {@link UploadScheduler} for the Android OS version will be
         * constructed via {@link UploadSchedulerFactory}.</p>
         *
         * @param scheduler the scheduler to upload saved files to Nexus servers.
         * @return the {@link Builder} to allow for method chaining.
         */
        public Builder uploadScheduler(UploadScheduler scheduler) {
            mUploadScheduler = scheduler;
            return this;
        }

        /**
         * Build a {@link RecorderConfig} from this builder.
         * @return a configuration with the specified settings or default if not specified.
         */
        public RecorderConfig build() {
            // Default applies only when no scheduler was set: AlarmManager below API 21
            // (Lollipop), JobScheduler from 21 up, both at the default interval.
            if (mUploadScheduler == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    mUploadScheduler = UploadSchedulerFactory
                            .createAlarmUploadScheduler(new AlarmUploadSchedulerConfig(
                                    Constants.DEFAULT_UPLOAD_INTERVAL_MILLIS));
                } else {
                    mUploadScheduler = UploadSchedulerFactory
                            .createJobSchedulerUploadScheduler(new JobUploadSchedulerConfig.Builder(
                                    Constants.DEFAULT_UPLOAD_INTERVAL_MILLIS).build());
                }
            }
            // Mutates the injected EventStorageConfiguration in place; the RecorderConfig holds
            // that same instance, not a copy.
            mStorageConfig.setMaxRingSize(mEventMaxDiskSpace);
            return new RecorderConfig(mContext, mUploadScheduler, mProducerId, mStorageConfig);
        }

        /* package-private */ static class Factory {

            private final EventStorageConfiguration mStorageConfig;

            //populated by Dagger DI from an EventModule object (see newBuilder())
            @Inject
            public Factory(EventStorageConfiguration storageConfig) {
                // Every Builder this Factory creates shares this one storage configuration
                // instance.
                mStorageConfig = storageConfig;
            }

            /* package-private */ Builder create(Context context, String producerId) {
                return new Builder(context, producerId, mStorageConfig);
            }
        }
    }
}
