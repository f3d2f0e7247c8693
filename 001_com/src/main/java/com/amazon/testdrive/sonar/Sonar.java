package com.amazon.testdrive.sonar;

import com.amazon.testdrive.sdk.internal.controller.TestDriveApplication;
import com.amazon.testdrive.sdk.internal.controller.TestDriveService;
import com.amazonaws.services.testdrive.model.BandwidthMeasurement;
import com.amazonaws.services.testdrive.model.FleetContact;
import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;
import com.amazonaws.services.testdrive.model.LatencyMeasurement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Measures the streaming fleet from this device: round trips to every fleet contact the service
 * named, and bandwidth to one contact of each region, through BuoyLatencyCalculator. Results are
 * kept per region.
 */
public class Sonar {
    static final int DEFAULT_TTL = 64;

    /** The samples of one region. */
    public static class PingResults {
        public final List<FleetContactRttMeasurement> pings = new ArrayList<FleetContactRttMeasurement>();
    }

    /** Orders samples by round trip less server time, the fastest first. */
    public static class PingResultsComparator implements Comparator<FleetContactRttMeasurement> {
        @Override
        public int compare(FleetContactRttMeasurement lhs, FleetContactRttMeasurement rhs) {
            return Integer.compare(netLatency(lhs), netLatency(rhs));
        }
    }

    /** Hands out each sample's round trip less server time. */
    public static class LatencyExtractor implements NetworkQualifier.DataExtractor {
        private final Iterator<FleetContactRttMeasurement> samples;

        public LatencyExtractor(List<FleetContactRttMeasurement> pings) {
            samples = pings.iterator();
        }

        @Override
        public boolean hasNext() {
            return samples.hasNext();
        }

        @Override
        public double extract() {
            return netLatency(samples.next());
        }
    }

    /** Hands out each sample's bandwidth in Kbps. */
    public static class BandwidthExtractor implements NetworkQualifier.DataExtractor {
        private final Iterator<FleetContactRttMeasurement> samples;

        public BandwidthExtractor(List<FleetContactRttMeasurement> pings) {
            samples = pings.iterator();
        }

        @Override
        public boolean hasNext() {
            return samples.hasNext();
        }

        @Override
        public double extract() {
            return samples.next().getBandwidthMeasurement().getKbpsBandwidth();
        }
    }

    static int netLatency(FleetContactRttMeasurement sample) {
        LatencyMeasurement latency = sample.getLatencyMeasurement();
        return latency.getMsecRtt() - latency.getMsecServerTime();
    }

    private static String address(FleetContact contact) {
        return contact.getPort() != null ? contact.getIP() + ":" + contact.getPort() : contact.getIP();
    }

    private static PingResults regionResults(Map<String, PingResults> results, String region) {
        PingResults regionResults = results.get(region);
        if (regionResults == null) {
            regionResults = new PingResults();
            results.put(region, regionResults);
        }
        return regionResults;
    }

    /** One round trip to every fleet contact, each allowed timeoutMs; a contact that times out gets no latency. */
    public void pingTest(int timeoutMs, Map<String, PingResults> results) {
        TestDriveService service = TestDriveApplication.getTestDriveService();
        List<FleetContact> contacts = service != null ? service.getFleetContactList() : new ArrayList<FleetContact>();
        int count = contacts.size();
        if (count == 0) {
            return;
        }
        String[] addresses = new String[count];
        int[] ttlValues = new int[count];
        int[] rttResults = new int[count];
        int[] timeouts = new int[count];
        for (int i = 0; i < count; i++) {
            addresses[i] = address(contacts.get(i));
            ttlValues[i] = DEFAULT_TTL;
            rttResults[i] = -1;
            timeouts[i] = timeoutMs;
        }
        BuoyLatencyCalculator.calculateLatency(count, addresses, ttlValues, rttResults, timeouts);
        for (int i = 0; i < count; i++) {
            FleetContactRttMeasurement sample = new FleetContactRttMeasurement().withFleetContact(contacts.get(i));
            if (rttResults[i] >= 0 && rttResults[i] <= timeoutMs) {
                sample.setLatencyMeasurement(new LatencyMeasurement().withMsecRtt(rttResults[i]).withMsecServerTime(0));
            }
            regionResults(results, contacts.get(i).getRegion()).pings.add(sample);
        }
    }

    /**
     * Sends payloadSize bytes to the contact of each region that passed the latency check; the
     * calculator answers the Kbps it reached, or nothing above zero when it failed.
     */
    public void bandwidthTest(int payloadSize, double minBandwidth, Map<String, FleetContactRttMeasurement> goodRegions,
            Map<String, PingResults> results) {
        for (Map.Entry<String, FleetContactRttMeasurement> region : goodRegions.entrySet()) {
            FleetContactRttMeasurement good = region.getValue();
            // Allows twice the time the payload needs at the lowest bandwidth that passes.
            int timeoutMs = (int) Math.ceil(2.0 * payloadSize * 8 / Math.max(minBandwidth, 1.0));
            int kbps = BuoyLatencyCalculator.calculateBandwidth(1, address(good.getFleetContact()), payloadSize, timeoutMs);
            regionResults(results, region.getKey()).pings.add(new FleetContactRttMeasurement()
                    .withFleetContact(good.getFleetContact())
                    .withBandwidthMeasurement(new BandwidthMeasurement().withKbpsBandwidth((double) kbps)));
        }
    }
}
