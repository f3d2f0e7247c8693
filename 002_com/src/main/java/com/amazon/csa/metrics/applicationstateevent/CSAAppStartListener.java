package com.amazon.csa.metrics.applicationstateevent;

import android.app.Application;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.AppStartListener;

/**
 * The CSAAppStartListener class defines a system API to register event listener for application
 * foreground/background.
 */
@Keep
public class CSAAppStartListener implements AppStartListener {
    @Override
    public void onAppStarting(Application application) {
        // Each call adds another observer, so a second call would log every transition twice.
        new ApplicationStateEventHandler().init();
    }
}
