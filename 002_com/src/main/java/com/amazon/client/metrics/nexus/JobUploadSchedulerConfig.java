package com.amazon.client.metrics.nexus;

import android.annotation.TargetApi;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Static configuration of the JobSchedulerUploadScheduler.
 */
@TargetApi(21)
public class JobUploadSchedulerConfig extends SchedulerConfig {

    // JobInfo network type values.
    private static final int JOBINFO_NETWORK_ANY = 1;
    /**
     * These values must equal JobInfo.NETWORK_TYPE_ANY (1) and NETWORK_TYPE_UNMETERED (2), because
     * the raw int goes straight to setRequiredNetworkType.
     */
    private static final int JOBINFO_NETWORK_UNMETERED = 2;

    /**
     * When built through the Builder, the interval is never below MIN_UPLOAD_INTERVAL_MILLIS.
     */
    private final long mIntervalMillis;

    private final int mJobInfoNetworkType;
    private final boolean mRequireDeviceIdle;
    private final boolean mRequireDeviceCharging;

    // Hidden so that instances are created through the Builder.
    private JobUploadSchedulerConfig(
            long mIntervalMillis,
            int jobInfoNetworkType,
            boolean requireDeviceIdle,
            boolean mRequireDeviceCharging) {
        this.mIntervalMillis = mIntervalMillis;
        this.mJobInfoNetworkType = jobInfoNetworkType;
        this.mRequireDeviceIdle = requireDeviceIdle;
        this.mRequireDeviceCharging = mRequireDeviceCharging;
    }

    /**
     * @return Interval at which the JobScheduler is hitting the upload handler.
     */
    long getIntervalMillis() {
        return mIntervalMillis;
    }

    /**
     * @return Types of networks the JobScheduler is allowed to run over.
     */
    int getJobInfoNetworkType() {
        return mJobInfoNetworkType;
    }

    /**
     * @return Flag for requiring the device to be idle for the job to run.
     */
    boolean getRequireDeviceIdle() {
        return mRequireDeviceIdle;
    }

    /**
     * @return Flag for requiring the device to be charging for the job to run.
     */
    boolean getRequireDeviceCharging() {
        return mRequireDeviceCharging;
    }

    @Override
    protected List<Object> getConfiguredParameters() {
        // The (Object) cast makes asList infer List<Object>. The remaining values are autoboxed
        // into that list.
        return Arrays.asList(
            (Object) mIntervalMillis,
            mJobInfoNetworkType,
            mRequireDeviceIdle,
            mRequireDeviceCharging);
    }

    /**
     * Enum representing the types of networks that the JobInfo can run over.
     */
    public enum NetworkType {
        /**
         * Each constant carries the int that JobInfo expects for its network type.
         */
        ANY(JOBINFO_NETWORK_ANY),
        UNMETERED(JOBINFO_NETWORK_UNMETERED);

        private final int mJobInfoNetworkType;

        private NetworkType(int jobInfoNetworkType) {
            mJobInfoNetworkType = jobInfoNetworkType;
        }

        int getJobInfoNetworkType() {
            return mJobInfoNetworkType;
        }
    }

    /**
     * Builder class for {@link JobUploadSchedulerConfig}.
     */
    public static class Builder {
        private final long mIntervalMillis;

        /**
         * The defaults are any network, no idle requirement and no charging requirement.
         */
        private int mJobInfoNetworkType = NetworkType.ANY.getJobInfoNetworkType();
        private boolean mRequireDeviceIdle = false;
        private boolean mRequireDeviceCharging = false;

        public Builder(long uploadHandlerIntervalMillis) {
            // An interval that is too small is logged and raised to the minimum rather than
            // rejected.
            if (uploadHandlerIntervalMillis < MIN_UPLOAD_INTERVAL_MILLIS) {
                Log.w(Constants.TAG,
                        String.format(
                                Locale.US,
                                "Trying to set upload interval to %d, which is less than the minimum %d",
                                uploadHandlerIntervalMillis,
                                MIN_UPLOAD_INTERVAL_MILLIS));
                uploadHandlerIntervalMillis = MIN_UPLOAD_INTERVAL_MILLIS;
            }

            mIntervalMillis = uploadHandlerIntervalMillis;
        }

        /**
         * Set the types of networks the JobInfo can run over.
         *
         * @param type {@link NetworkType#ANY} or {@link NetworkType#UNMETERED}.
         */
        public Builder requiredNetworkType(NetworkType type) {
            // A null type throws NullPointerException here.
            mJobInfoNetworkType = type.getJobInfoNetworkType();
            return this;
        }

        /**
         * Set the flag for requiring the device to be idle for the job to run.
         *
         * @param required True if the job should only run while the device is idle.
         */
        public Builder requireDeviceIdle(boolean required) {
            mRequireDeviceIdle = required;
            return this;
        }

        /**
         * Set the flag for requiring the device to be charging for the job to run.
         *
         * @param required True if the job should only run while the device is charging.
         */
        public Builder requireDeviceCharging(boolean required) {
            mRequireDeviceCharging = required;
            return this;
        }

        /**
         * Each call creates a new config from the Builder's current values, so build() can be
         * called more than once.
         */
        public JobUploadSchedulerConfig build() {
            return new JobUploadSchedulerConfig(
                    mIntervalMillis,
                    mJobInfoNetworkType,
                    mRequireDeviceIdle,
                    mRequireDeviceCharging);
        }
    }
}
