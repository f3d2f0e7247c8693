package com.amazon.mas.client.selfupdate;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.action.IntentDelegate;
import com.amazon.mas.client.selfupdate.action.SelfUpdateActions;

import javax.inject.Inject;

/**
 * Updates the app store client itself: checks for an offered update, downloads it and installs
 * it, one intent at a time, handing each action to its delegate.
 */
public class SelfUpdateService extends IntentService {
    private static final Logger LOG = Logger.getLogger("SelfUpdate", SelfUpdateService.class);

    @Inject
    SelfUpdateActions actions;

    public SelfUpdateService() {
        super("SelfUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final IntentDelegate delegate = actions.get(intent.getAction());
        if (delegate == null) {
            LOG.e("Ignoring unknown self update action: " + intent.getAction());
            return;
        }
        delegate.handle(intent);
    }
}
