package com.amazon.mobile.ssnap.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.mobile.ssnap.SsnapActivity;
import com.amazon.mobile.ssnap.SsnapFragmentImpl;
import com.amazon.mobile.ssnap.SsnapMigrationActivity;
import com.amazon.mobile.ssnap.SsnapMigrationFragment;
import com.amazon.mobile.ssnap.SsnapTransparentModalActivity;
import com.amazon.mobile.ssnap.SsnapTransparentModalMigrationActivity;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * Class to hold util methods related to SSNAP Activity migration to android fragment.
 */

public class SsnapActivityMigrationUtils {



    /**
     * Returns the correct intent to launch the ssnap activity based on wl treatment when ssnap activity migration
     * is launched
     * @param context Context
     * @return Intent to launch ssnap activity
     */
    public static Intent getIntentToLaunchSsnapActivity(Context context) {
        // The intent carries only the target class. Callers add any extras or flags they need.
        Intent ssnapIntent;
        // Each call reads the treatment and records a trigger. Only the exact value "T1" picks the
        // migration class; any other value, including null, falls back to the legacy activity
        // without throwing.
        if ("T1".equals(SsnapWeblab.SSNAP_ACTIVITY_MIGRATION.getTreatmentAndRecordTrigger())) {
            ssnapIntent = new Intent(context, SsnapMigrationActivity.class);
        } else {
            ssnapIntent = new Intent(context, SsnapActivity.class);
        }
        return ssnapIntent;
    }

    /**
     * Returns the correct intent to launch the transparent modal activity based on wl treatment when ssnap activity migration
     * is launched
     * @param context Context
     * @return Intent to launch transparent modal activity
     */
    public static Intent getIntentToLaunchSsnapTransparentModalActivity(Context context) {
        Intent ssnapIntent;
        // Same rule as the plain activity: only "T1" selects the migration variant, and each call
        // records a trigger.
        if ("T1".equals(SsnapWeblab.SSNAP_ACTIVITY_MIGRATION.getTreatmentAndRecordTrigger())) {
            ssnapIntent = new Intent(context, SsnapTransparentModalMigrationActivity.class);
        } else {
            ssnapIntent = new Intent(context, SsnapTransparentModalActivity.class);
        }
        return ssnapIntent;
    }

    /**
     * Returns the correct {@link SsnapFragment} based on wl treatment when ssnap activity migration
     * is launched using ctors. Check each method documentation to learn more about the parameters
     */
    public static SsnapFragment getSsnapFragment(String launchFeature,
                                                 String launchPoint,
                                                 @Nullable Bundle launchOptions,
                                                 @Nullable UUID coreUuid,
                                                 @Nullable Boolean recordLaunchMetric,
                                                 @Nullable Bundle launchAttributes) {

        SsnapFragment ssnapFragment;
        // Both factories take the same six arguments in the same order. A change to the parameter
        // list has to be made in both branches, or the two treatments will diverge.
        if ("T1".equals(SsnapWeblab.SSNAP_ACTIVITY_MIGRATION.getTreatmentAndRecordTrigger())) {
            ssnapFragment = SsnapMigrationFragment.newInstance(launchFeature, launchPoint, launchOptions,
                    coreUuid, recordLaunchMetric, launchAttributes);
        } else {
            final Bundle arguments = new Bundle();
            arguments.putString(SsnapFragmentImpl.EXTRA_LAUNCH_FEATURE, launchFeature);
            arguments.putString(SsnapFragmentImpl.EXTRA_LAUNCH_POINT, launchPoint);
            arguments.putBundle(SsnapFragmentImpl.EXTRA_LAUNCH_OPTIONS, launchOptions);
            arguments.putSerializable(SsnapFragmentImpl.EXTRA_CORE_UUID, coreUuid);
            arguments.putBoolean(SsnapFragmentImpl.EXTRA_RECORD_LAUNCH_METRIC, Boolean.TRUE.equals(recordLaunchMetric));
            arguments.putBundle(SsnapFragmentImpl.EXTRA_LAUNCH_ATTRIBUTES, launchAttributes);
            ssnapFragment = SsnapFragmentImpl.newInstance(FeatureLaunchUtils.argumentsToLaunchParameters(arguments));
        }
        return ssnapFragment;
    }



}
