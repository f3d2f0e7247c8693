package com.amazon.mas.client.iap.timing;

/**
 * A single event within a {@link com.amazon.mas.client.iap.timing.TimingEventSequence}.  
 * 
 * @see com.amazon.mas.client.iap.timing.TimingEventRecorder
 * @see com.amazon.mas.client.iap.timing.TimingEventSequence
 * 
 */
public class TimingEvent
{
    private final long time;
    private final String name;
    
    /**
     * Creates an event with the given name that occurred at the current time.  
     * 
     * @param name the name of the event.
     * 
     */
    TimingEvent(final String name)
    {
        // The timestamp is fixed at construction, so an event must be created right when it
        // happens. currentTimeMillis follows wall-clock changes.
        this.time = System.currentTimeMillis();
        this.name = name;
    }
}
