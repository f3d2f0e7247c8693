package com.amazon.mShop.metrics.api.impl;

import android.support.annotation.Keep;
import android.util.Log;

import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.api.event.MShopMLSEvent;
import com.amazon.mShop.metrics.api.event.MShopNexusEvent;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mls.api.LoggingApi;
import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.loggers.Logger;

/**
 * Thin wrapper around {@link com.amazon.mls.api.loggers.Logger Logger}.
 */
@Keep
public class MShopEventLoggerImpl implements MShopEventLogger, Logger {
    private static final String MSHOP_EVENT_LOGGER = MShopEventLoggerImpl.class.getSimpleName();
    private Logger mLogger;

    public MShopEventLoggerImpl() {
        this(LoggingApi.getLogger());
    }

    /**
     * Package-private so a caller can supply the Logger; the public constructor uses
     * LoggingApi.getLogger().
     */
    MShopEventLoggerImpl(final Logger aLogger) {
        mLogger = aLogger;
    }

    public void log (MShopMLSEvent mshopEvent, String eventId) {
        Log.w(MSHOP_EVENT_LOGGER, "Logging of mls events is pending");
    }

    /**
     * Logs a Nexus event. Use this only if you are using 
     * an event construct developed inside the MShop code.
     *
     * @param event a MShop event.
     * @param producerId the producerId is you are creating the event for Nexus.
     */
    @Override
    public void log(final MShopNexusEvent event, final String producerId) {
        // Any exception from setting the producer id, logging or building the debug text is caught
        // and only logged, so callers never see a failure and the event may be dropped.
        try {
            event.setProducerId(producerId);
            // With one argument this resolves to log(Event), so the producer id is already on the
            // record when the MLS logger receives it.
            this.log(event);
            // Runs after logging, so a failure building this debug text does not stop the event
            // from being logged.
            DebugUtil.Log.i(MSHOP_EVENT_LOGGER, event.getSpecificRecord().toString());
        } catch (Exception exe) {
            DebugUtil.Log.e(MSHOP_EVENT_LOGGER, "Nexus event not logged due to exception.", exe);
        }
    }

    /**
     * Logs an event using an event construct defined in MLS.
     *
     * @param event a MLS event
     */
    @Override
    public void log(final Event event) {
        mLogger.log(event);
    }

}
