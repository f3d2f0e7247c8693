/*
 * Holds TimingEvents in the order they were added. add is package-private, so only the timing
 * package appends events, while any caller may iterate over them through the list's own iterator.
 */
package com.amazon.mas.client.iap.timing;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A named sequence of {@link com.amazon.mas.client.iap.timing.TimingEvent}s recorded through
 * {@link com.amazon.mas.client.iap.timing.TimingEventRecorder#recordEvent(String, String)}.
 * 
 * @see com.amazon.mas.client.iap.timing.TimingEvent
 * @see com.amazon.mas.client.iap.timing.TimingEventRecorder
 * 
 */
public class TimingEventSequence implements Iterable<TimingEvent>
{
    
    private final List<TimingEvent> events;
    
    TimingEventSequence()
    {
        this.events = new LinkedList<TimingEvent>();
    }
    
    void add(final TimingEvent event)
    {
        events.add(event);
    }
    
    @Override
    public Iterator<TimingEvent> iterator()
    {
        return events.iterator();
    }
    
}
