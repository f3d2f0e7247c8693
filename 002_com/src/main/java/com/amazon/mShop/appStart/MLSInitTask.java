package com.amazon.mShop.appStart;

import android.app.Application;
import android.os.Build;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.metadata.EventMetadata;
import com.amazon.shopkit.service.applicationinformation.impl.AppInfoUtil;

/**
 * Gives the event logging library the app's details, which it adds to every logged event.
 */
public class MLSInitTask extends StagedTask {

    static final String APP_NAME = "appName";
    static final String APP_VERSION = "appVersion";
    static final String OS_VERSION = "osVersion";
    static final String DEVICE_MODEL = "deviceModel";

    @Override
    protected String getTaskID() {
        return "MLS.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final Application application = context.getApplication();
        final EventMetadata metadata = ConfigurationApi.getInstance().getEventMetadata();
        metadata.put(APP_NAME, application.getPackageName());
        metadata.put(APP_VERSION, AppInfoUtil.getVersionName(application));
        metadata.put(OS_VERSION, Build.VERSION.RELEASE);
        metadata.put(DEVICE_MODEL, Build.MODEL);
    }
}
