package com.amazon.mobile.ssnap.startup;

import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.CookieWriter;

import javax.inject.Inject;

/**
 * Starts the cookie writer, which tells the web pages whether SSNAP is available and keeps that
 * cookie in step with the user and marketplace.
 */
public class CookieWriterStartupTask extends TimedStartupTask {
    public static final String ID = "SSNAP-" + CookieWriterStartupTask.class.getSimpleName();

    @Inject
    CookieWriter mCookieWriter;

    @Override
    public void applyTimed() {
        SsnapShopKitModule.getSubcomponent().inject(this);
        mCookieWriter.initialize();
    }

    @Override
    SsnapMetricName getDurationMetricName() {
        return SsnapMetricName.TASK_DURATION_COOKIE_WRITER;
    }
}
