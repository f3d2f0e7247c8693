package com.amazon.mas.client.metrics.availabilitysdk;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.BackgroundPriorityThreadFactory;
import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.metrics.metadata.AmazonDeviceTypeAnnotator;
import com.amazon.mas.client.metrics.metadata.AmazonIdentityAnnotator;
import com.amazon.mas.client.metrics.metadata.AmazonModelInformationAnnotator;
import com.amazon.mas.client.metrics.metadata.AndroidNetworkAnnotator;
import com.amazon.mas.client.metrics.metadata.Annotator;
import com.amazon.mas.client.metrics.metadata.GlobalValues;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;
import com.amazon.sdk.availability.Measurement;
import com.amazon.sdk.availability.MeasurementManager;
import com.amazon.sdk.availability.MeasurementManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

/**
 * Availability SDK based MAS logger implementation. 
 */
public class MASLoggerAvailabilitySdk implements MASLogger {

    private static final Logger LOG = Logger.getLogger(MASLoggerAvailabilitySdk.class);

    private final Context context;
    private final List<Annotator> annotators;
    private final IdentityProvider provider;
    private final ExecutorService backgroundThread;
    
    /**
     * This field must be assigned before the constructor adds it to the annotator list.
     */
    @Inject AmazonDeviceTypeAnnotator dtAnnotator;  // set by DaggerAndroid.inject in the constructor
    
    @Inject
    public MASLoggerAvailabilitySdk(final Context context, final IdentityProvider provider) {
        // The default delays processing by 100000 ms, which is 100 seconds.
        this(context, provider, 100000);
    }
    
    /**
     * Constructor
     * @param context context
     * @param provider provider of identity values that are used for metric annotation
     * @param initWait Initial amount of time to sleep the thread, delaying processing of metrics. 0 means no delay.
     */
    public MASLoggerAvailabilitySdk(final Context context, final IdentityProvider provider, final long initWait) {
        // Injection runs first so dtAnnotator is set when it is added to the annotator list below.
        // Moving this after that line would add the field before injection has set it.
        DaggerAndroid.inject(this);
        ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "<init>");
        this.context = context;
        this.provider = provider;
        // With a single worker thread, tasks run one at a time in the order they are submitted. A
        // delay task queued first holds back every metric and event behind it.
        backgroundThread = Executors.newFixedThreadPool(1, new BackgroundPriorityThreadFactory("MASLoggerAvailability"));
        if (initWait > 0) {
            addDelay(initWait, backgroundThread);   // The thread will wait, but still process all metrics coming in (so won't skip over them).
        }
        // Annotators are applied to each measurement in the order they are added here.
        annotators = new ArrayList<Annotator>();
        
        annotators.add(dtAnnotator);         
        annotators.add(new AndroidNetworkAnnotator(context));
        annotators.add(new AmazonIdentityAnnotator(provider));
        annotators.add(new AmazonModelInformationAnnotator(new GlobalValues(context)));
        Profiler.scopeEnd(methodScope);
    }
    
    /* (non-Javadoc)
     * @see com.amazon.mas.client.metrics.MASLogger#logMetric(com.amazon.mas.client.metrics.Metric)
     */
    @Override
    public void logMetric(Metric metric) {
        // commands sent to the single background thread
        // execute in the order received, after any initial delay.
        backgroundThread.submit(performLogMetric(metric));
    }
    
    /**
     * Conversion happens when the task runs, not when logMetric is called. Values such as
     * context-submitTime therefore reflect processing time, after any initial delay.
     */
    Runnable performLogMetric(final Metric metric) {
        return new Runnable() {
            @Override
            public void run() { 
                ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "performLogMetric runnable");
                try {
                    // A metric that arrives before the identity provider is ready is dropped, not
                    // requeued.
                    if (!provider.isIdentityProviderReady()) {
                        if (LOG.isDebugEnabled()) {
                            LOG.d("IdentityProvider is not ready.");
                        }
                        return;
                    }
                
                    if (LOG.isDebugEnabled()) {
                        LOG.d("performLogMetric:"+metric);
                    }
                    Measurement m = 
                            new ConvertMetricToMeasurement(metric, context, provider)
                            .toMeasurement();
                    annotate(m);
                    MeasurementManager mgr = MeasurementManagerFactory.getMeasurementManager();
                    mgr.putMeasurement(context, m);
                }
                finally {
                    Profiler.scopeEnd(methodScope);
                }
            }
        };
    }
    
    /* (non-Javadoc)
     * @see com.amazon.mas.client.metrics.MASLogger#logFulfillmentEvent(com.amazon.mas.client.metrics.FulfillmentEvent)
     */
    @Override
    public void logFulfillmentEvent(FulfillmentEvent event) {
        // Fulfillment events do not check whether the identity provider is ready.
        backgroundThread.submit(performLogFulfillmentEvent(event));
    }
    
    Runnable performLogFulfillmentEvent(final FulfillmentEvent event) {
        return new Runnable() {
            @Override
            public void run() {
                ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "performLogFulfillmentEvent runnable");
                if (LOG.isDebugEnabled()) {
                    LOG.d("performLogFulfillmentEvent:"+event);
                }
                Measurement m = 
                        new ConvertFulfillmentEventToMeasurement(event, context)
                        .toMeasurement();
                annotate(m);
                MeasurementManager mgr = MeasurementManagerFactory.getMeasurementManager();
                mgr.putMeasurement(context, m);
                Profiler.scopeEnd(methodScope);
            }
        };
    }
    
    /**
     * All annotators get applied here
     * @param measurement measurement to annotate
     */
    protected void annotate(Measurement measurement) {
        ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "annotate");
        for (Annotator a : annotators) {
            a.annotate(measurement);
        }
        Profiler.scopeEnd(methodScope);
    }

    /**
     * Queue a delay ahead of any work on the worker thread.
     * @param delay How long to delay, in milliseconds
     * @param service The thread to use
     */
    protected void addDelay(long delay, ExecutorService service) {
        // The delay is queued on the same executor, so only work submitted after it waits.
        service.submit(getDelayRunnable(delay));
    }
    
    /**
     * Create a delay runnable.
     * @param delay Time to delay, in milliseconds
     * @return New runnable for this delay.
     */
    protected Runnable getDelayRunnable(long delay) {
        return new DelayRunnable(delay);
    }
    
    /**
     * Sleeps until the delay has passed, resuming the sleep after interrupts.
     */
    static class DelayRunnable implements Runnable {
        private final long delay;
        
        public DelayRunnable(long delayTime) {
            delay = delayTime;
        }
        @Override
        public void run() {
            ProfilerScope methodScope = Profiler.methodScopeStart(MASLoggerAvailabilitySdk.class, "DelayRunnable run");
            // The target time is fixed once, so interrupts do not lengthen the total delay. For
            // example, with a 100000 ms delay interrupted after 30000 ms, the next sleep is about
            // 70000 ms.
            long targetTime = System.currentTimeMillis() + delay;
            long sleepTime = delay;
            do {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Figure out how much time to sleep now.  I.e., will wake up at desired time.
                    sleepTime = targetTime - System.currentTimeMillis(); // Sleep some more
                    // Once the target time has passed, the loop ends without sleeping again.
                    if (sleepTime < 0) break;   // We've slept enough.
                }
            } while (System.currentTimeMillis() < targetTime);
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Supplies the identity values used for annotation and for the marketplace and country context
     * entries. isIdentityProviderReady decides whether metrics are sent or dropped.
     */
    public interface IdentityProvider {

        /**
         * ID of the device
         */
        public String getDeviceId();

        /**
         * Descriptor ID of the device
         */
        public String getDeviceDescriptorId();

        /**
         * Id of current account
         */
        public String getCustomerId();

        /**
         * Preferred marketplace for this device.
         */
        public String getPreferredMarketplace();
        
        /**
         * Country of residence for this device.
         */
        public String getCountryOfResidence();
        
        /**
         * @return true if identity provider is finished initializing
         */
        public boolean isIdentityProviderReady();
    }
}
