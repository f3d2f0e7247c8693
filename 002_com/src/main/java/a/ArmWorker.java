package a;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.metrics.MetricsDcmWrapper;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reports the collected FPS packets: once started, it takes the collector's packets every
 * {@link #REPORT_PERIOD_SECONDS} seconds, records each as an "ArmFps" metric event and puts the packet
 * back in the pool.
 */
public final class ArmWorker {

    static final String METRIC_GROUP = "ArmFps";
    private static final long REPORT_PERIOD_SECONDS = 30L;
    private static final ArmWorker INSTANCE = new ArmWorker();

    private ScheduledExecutorService mScheduler;

    private ArmWorker() {
    }

    public static ArmWorker getInstance() {
        return INSTANCE;
    }

    /** Starts the periodic reports; a second call changes nothing. */
    public synchronized void start() {
        if (mScheduler == null) {
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            mScheduler.scheduleWithFixedDelay(this::report, REPORT_PERIOD_SECONDS, REPORT_PERIOD_SECONDS,
                    TimeUnit.SECONDS);
        }
    }

    /** Takes the collected packets, records each one and returns it to the pool. */
    void report() {
        final c collector = c.a();
        final ArrayList<b> packets;
        synchronized (collector.b) {
            packets = collector.a;
            collector.a = null;
        }
        if (packets == null) {
            return;
        }
        final MetricsDcmWrapper metrics = MetricsDcmWrapper.getInstance();
        for (final b packet : packets) {
            final MetricEvent event = metrics.createMetricEvent(METRIC_GROUP);
            event.addString("experience", packet.e);
            event.addDouble("fps", packet.a);
            event.addDouble("fpsPercentage", packet.d);
            event.addCounter("jankFrames", packet.b);
            event.addCounter("hungFrames", packet.c);
            metrics.logMetricEvent(event);
            synchronized (b.k) {
                packet.f = false;
                packet.g = b.i;
                b.i = packet;
            }
        }
    }
}
