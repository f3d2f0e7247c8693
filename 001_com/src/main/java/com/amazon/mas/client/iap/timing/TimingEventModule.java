/*
 * Binds TimingEventRecorder to one shared TimingEventRecorderImpl instance per object graph.
 */
package com.amazon.mas.client.iap.timing;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(library = true)
public class TimingEventModule
{
    
    @Provides
    @Singleton
    public TimingEventRecorder getTimingEventRecorder(final TimingEventRecorderImpl timingEventRecorder)
    {
        return timingEventRecorder;
    }
    
}
