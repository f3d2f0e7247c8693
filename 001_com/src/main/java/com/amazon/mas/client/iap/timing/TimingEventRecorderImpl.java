/*
 * Collects timing events into sequences keyed by sequence name. A sequence is created the first
 * time a name is seen, and later events with that name are appended to it. Recording is
 * synchronized, so calls from several threads do not corrupt the map.
 */
package com.amazon.mas.client.iap.timing;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * See documentation in {@link com.amazon.mas.client.iap.timing.TimingEventRecorder}.
 * 
 */
class TimingEventRecorderImpl implements TimingEventRecorder
{
    
    private static final Logger LOG = IapLogger.getLogger(TimingEventRecorderImpl.class);
    
    /**
     * One open sequence per name, added on the first event for that name.
     */
    private final Map<String, TimingEventSequence> active;
    
    private final Map<String, Deque<TimingEventSequence>> recorded;
    
    @Inject
    TimingEventRecorderImpl()
    {
        this.active = new HashMap<String, TimingEventSequence>();
        this.recorded = new HashMap<String, Deque<TimingEventSequence>>();
    }
    
    @Override
    public synchronized void recordEvent(final String sequenceName, final String eventName)
    {
        // Events are created and stored only when debug logging is on; otherwise the call does
        // nothing.
        if (LOG.isDebugEnabled())
        {
            final TimingEvent event = new TimingEvent(eventName);
            
            TimingEventSequence sequence = active.get(sequenceName);
            if (sequence == null)
            {
              sequence = new TimingEventSequence();
              active.put(sequenceName, sequence);
            }
            
            sequence.add(event);
        }
    }
    
}
