package com.amazon.mShop.engagementexperiments.utils;

import android.util.Log;

import com.amazon.mShop.engagementexperiments.api.ExperimentManager;

/**
 * Supplies the experiment manager only when its implementation class is present in the build;
 * otherwise get returns null.
 */
public class ExperimentManagerProvider {

    private static final String TAG = ExperimentManagerProvider.class.getSimpleName();
    private static final String EXPERIMENT_MANAGER_IMPL_CLASS_NAME = "com.amazon.mShop.engagementexperiments.PolicyEngine";

    private static final String EXPERIMENT_MANAGER_NOT_AVAILABLE = "Experiment Manager is not Available in this build";

    private ExperimentManager mExperimentManager = null;
    private Class mExperimentManagerImplementationClass = null;

    /**
     * The class lookup runs once, when the holder first creates the singleton.
     */
    private ExperimentManagerProvider() {
        queryForExperimentManagerInBuild();
    }

    static ExperimentManagerProvider getInstance() {
        return ExperimentManagerSingletonHolder.INSTANCE;
    }

    /**
     * This method returns an instance of the Engagement Experiments Manager.
     *
     * @return an implementation of {@link ExperimentManager} interface
     */
    ExperimentManager get() {
        // The instance is created on first use; while the class is unknown every call returns
        // null.
        if (mExperimentManager == null && mExperimentManagerImplementationClass != null) {
            mExperimentManager = getExperimentManagerImpl();
        }
        return mExperimentManager;
    }

    /**
     * This private method checks to see if an Engagement Experiments Manager class exists in the build of the mShop app.
     * If there is one, its class is kept for later instantiation.
     * <p>
     * All the exceptions triggered by this method will be logged and swallowed, as they mean that there is no
     * engagement experiments manager in the build.
     */
    private void queryForExperimentManagerInBuild() {
        try {
            // Passing false loads the class without initializing it, so its static setup waits
            // until an instance is needed.
            mExperimentManagerImplementationClass = Class.forName(
                    EXPERIMENT_MANAGER_IMPL_CLASS_NAME, false, ExperimentManagerProvider.class.getClassLoader()
            );
        } catch (final LinkageError | ClassNotFoundException | SecurityException e) {
            Log.w(TAG, EXPERIMENT_MANAGER_NOT_AVAILABLE, e);
        }
    }

    private ExperimentManager getExperimentManagerImpl() {
        ExperimentManager expManager = null;
        if (mExperimentManagerImplementationClass != null) {
            try {
                // The implementation is expected to be an enum, and its first constant serves as
                // the single manager instance.
                expManager = (ExperimentManager) mExperimentManagerImplementationClass.getEnumConstants()[0];
            } catch (final LinkageError | SecurityException e) {
                Log.e(TAG, EXPERIMENT_MANAGER_NOT_AVAILABLE, e);
                throw new RuntimeException("An error has occurred while instantiating the following class: "
                        + mExperimentManagerImplementationClass.getCanonicalName(), e);
            }
        }
        return expManager;
    }

    /**
     * The JVM creates INSTANCE on the first call to getInstance, and class initialization makes
     * that creation thread-safe.
     */
    private static class ExperimentManagerSingletonHolder {
        private static final ExperimentManagerProvider INSTANCE = new ExperimentManagerProvider();
    }

}
