/*
 * A staged app start task that initializes DCM metrics with the Application and a device type id;
 * it reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import android.app.Application;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.metrics.dcm.DcmUtil;

/**
 * Sets the DCM metrics up with the app's device type.
 */
public class DCMInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "DCM.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final Application application = context.getApplication();
        // The device type id is read from the user_agent_device_type_id string resource through
        // the Application, so the app's own resources supply it.
        DcmUtil.initializeDcm(application, application.getString(R.string.user_agent_device_type_id));
    }
}
