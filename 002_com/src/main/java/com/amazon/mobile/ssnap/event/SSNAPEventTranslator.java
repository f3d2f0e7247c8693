package com.amazon.mobile.ssnap.event;

import com.amazon.mShop.eventcenter.Event;
import com.amazon.mShop.eventcenter.EventReceiver;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Hands the app-wide events of the event center to SSNAP's dispatcher, under the same name and
 * with the same payload, so that native listeners and features receive them.
 */
public class SSNAPEventTranslator implements EventReceiver {

    @Inject
    DispatcherImpl mDispatcher;

    public SSNAPEventTranslator() {
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    @Override
    public void onEventReceived(final Event event) {
        final String name = event.getEventName();
        final JSONObject payload = event.getPayload();
        mDispatcher.dispatchEvent(new Dispatcher.Event() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public JSONObject getData() {
                return payload;
            }
        });
    }
}
