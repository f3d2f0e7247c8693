/*
 * Records which OS process the app is running in and whether that is the main process, as a single
 * enum instance. A caller runs initializeDetails once with a Context. It resolves the current
 * process name and compares it with the package name to set the flag that isMainProcess reports.
 * On API 28 and newer the name comes from Application.getProcessName. On older versions it comes
 * from matching this process's pid against ActivityManager's running-process list. The small
 * provider classes wrap the static platform calls so that the package-private overloads can be
 * handed substitutes.
 */
package com.amazon.platform.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

public enum ProcessInfo {
    INSTANCE;

    private static final String TAG = ProcessInfo.class.getSimpleName();

    /**
     * These defaults hold until initializeDetails succeeds; if resolution throws, nothing is
     * assigned and both fields keep their previous values.
     */
    private boolean mIsMainProcess = true;
    private String mCurrentProcessName = "UNKNOWN";

    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    @SuppressLint("NewApi")
    String getCurrentProcessName(Context context,
                                 SdkIntProvider sdkIntProvider,
                                 ApplicationProcessNameProvider applicationProcessNameProvider,
                                 ProcessIdProvider processIdProvider) throws UnknownProcessNameException {
        // Build.VERSION_CODES.P is API 28, the first level where Application.getProcessName
        // exists; this check is what the NewApi suppression relies on.
        if (sdkIntProvider.getSdkInt() >= Build.VERSION_CODES.P) {
            return applicationProcessNameProvider.getProcessName();
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may return null, so it is reported as an unknown name rather than left
        // to fail with a null dereference.
        if (activityManager == null) {
            throw new UnknownProcessNameException("ActivityManager is null");
        }

        return getMatchingProcessName(activityManager, processIdProvider);
    }

    private String getMatchingProcessName(ActivityManager activityManager, ProcessIdProvider processIdProvider) throws UnknownProcessNameException {
        int pid = processIdProvider.getProcessId();
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null.
        if (processInfos == null) {
            throw new UnknownProcessNameException("Could not retrieve running app processes");
        }

        // The first entry whose pid matches wins; if no entry matches, the loop falls through to
        // the exception below.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }

        throw new UnknownProcessNameException("Process name could not be determined");
    }

    public void initializeDetails(Context context) throws UnknownProcessNameException {
        initializeDetails(context, new SdkIntProvider(), new ApplicationProcessNameProvider(), new ProcessIdProvider());
    }

    void initializeDetails(Context context, SdkIntProvider sdkIntProvider,
                           ApplicationProcessNameProvider applicationProcessNameProvider,
                           ProcessIdProvider processIdProvider) throws UnknownProcessNameException {
        mCurrentProcessName = getCurrentProcessName(context, sdkIntProvider, applicationProcessNameProvider, processIdProvider);
        // The main process is named exactly after the package, so a name such as "pkg:worker"
        // yields false while "pkg" yields true.
        mIsMainProcess = mCurrentProcessName.equals(context.getPackageName());
    }

    static class SdkIntProvider {
        int getSdkInt() {
            return Build.VERSION.SDK_INT;
        }
    }

    static class ProcessIdProvider {
        int getProcessId() {
            return android.os.Process.myPid();
        }
    }

    static class ApplicationProcessNameProvider {
        String getProcessName() {
            return Application.getProcessName();
        }
    }
}
