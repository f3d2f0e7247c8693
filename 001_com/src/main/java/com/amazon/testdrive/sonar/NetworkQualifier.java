/*
 * Qualifies the current network by running a fixed sequence of checks on a background thread,
 * logging every sample and verdict through a TestDriveLogHelper. The static isNetworkQualified
 * wraps a new instance in a FutureTask and starts it on its own Thread. It caches that future with
 * its start time, so calls within the configured interval reuse it instead of starting another
 * test. call() runs the checks in order; checkBandwidth only keeps regions that checkSonarPing
 * stored in goodSonarRegions, so the ping check must run first. The instance itself is the
 * returned result: getSonarResults reports the surviving regions, and getTestEndTime feeds the
 * next test's time-since-last-test log.
 */
package com.amazon.testdrive.sonar;

import android.content.Context;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.amazon.testdrive.sdk.domain.Stage;
import com.amazon.testdrive.sdk.internal.configuration.GeneralConfig;
import com.amazon.testdrive.sdk.internal.configuration.SonarBandwidthConfig;
import com.amazon.testdrive.sdk.internal.configuration.SonarPingConfig;
import com.amazon.testdrive.sdk.internal.configuration.TestDriveServiceConfiguration;
import com.amazon.testdrive.sdk.internal.configuration.ThroughputConfig;
import com.amazon.testdrive.sdk.internal.configuration.WifiBarConfig;
import com.amazon.testdrive.sdk.internal.configuration.WifiConfig;
import com.amazon.testdrive.sdk.internal.logging.LoggingLevel;
import com.amazon.testdrive.sdk.internal.logging.TestDriveLogHelper;
import com.amazonaws.services.testdrive.model.BandwidthMeasurement;
import com.amazonaws.services.testdrive.model.FleetContactRttMeasurement;
import com.amazonaws.services.testdrive.model.LatencyMeasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class NetworkQualifier implements NetworkQualifierResults, Callable<NetworkQualifierResults> {
    /**
     * Iterator-style source of numeric samples for the aggregate functions, which call extract()
     * once after each hasNext() that returns true and stop at the first false.
     */
    protected interface DataExtractor {
        public boolean hasNext();
        public double extract();
    }
    
    /**
     * Builds the Wi-Fi analyzer from the given WifiManager and a log helper at INFO level for the
     * stage, then delegates to the other constructor.
     */
    protected NetworkQualifier(WifiManager wifiManager, long lastTestEndTime, Stage stage) {
        this(new WifiAnalyzer(wifiManager), new TestDriveLogHelper(LoggingLevel.INFO, stage), lastTestEndTime, stage);
    }

    /**
     * Accepts the analyzer and log helper ready-made. lastTestEndTime is the previous test's end
     * in elapsedRealtime milliseconds, or 0 when none is known; preTest reports 0 as -1.
     */
    protected NetworkQualifier(final WifiAnalyzer iwifiAnalyzer, final TestDriveLogHelper tdlh,
            long lastTestEndTime, final Stage stage) {
        this.lastTestEndTime = lastTestEndTime;
        this.logHelper = tdlh;
        this.wifiAnalyzer = iwifiAnalyzer;
        this.goodSonarRegions = new HashMap<String, FleetContactRttMeasurement>();
        this.result = false;
        this.stage = stage;
    }

    private final Stage stage;
    private final long lastTestEndTime;
    private long testStartTime;
    private long testEndTime;
    private boolean result;
    /**
     * Holds the regions whose aggregated ping latency passed, keyed by region. checkBandwidth
     * later attaches a bandwidth measurement to the same objects, and getSonarResults reports the
     * values.
     */
    private final Map<String, FleetContactRttMeasurement> goodSonarRegions;
    private final TestDriveLogHelper logHelper;
    private final WifiAnalyzer wifiAnalyzer;

    /**
     * Future of the most recent test, shared by all callers. It is volatile because getLastTest
     * reads it without the class lock that its writers hold.
     */
    private volatile static Future<NetworkQualifierResults> lastResult = null;
    /**
     * The elapsedRealtime at which the cached test was started; it is read and written only under
     * the class lock.
     */
    private static long lastTime = 0;
    private volatile static int numberOfTestsDone = 0;
    
    /**
     * Request for the last test. This can return null if there's no test that
     * has been done yet
     */
    public static Future<NetworkQualifierResults> getLastTest() {
        return lastResult;
    }
    
    /**
     * Invalidate the result
     */
    public static synchronized void invalidateResults() {
        // Replaces the cached future, so the next isNetworkQualified call decides on reuse by this
        // object's isDone and result instead of the previous test's.
        lastResult = new InvalidNetworkQualifierResults();
    }
    
    /**
     * Starts a new qualification test in the background unless a recent or
     * still running one can be reused.
     */

    public static synchronized Future<NetworkQualifierResults> isNetworkQualified(final Context appContext,
            boolean useLongInterval, final Stage stage) {
        // deltaInterval is compared against an elapsedRealtime difference: it is the background
        // interval when useLongInterval is true and the realtime interval otherwise.
        final GeneralConfig genConfig = TestDriveServiceConfiguration.getGeneralConfig();
        long deltaInterval = genConfig.backgroundInterval;
        if (!useLongInterval) 
            deltaInterval = genConfig.realtimeInterval;
        long lastEndTime = 0;
        
        // Within the interval, a still-running test or a finished one with non-null sonar results
        // is returned; after the interval, only a still-running test is. For example, lastTime
        // 10,000 and now 12,000 with a 5,000 interval gives 2,000 < 5,000, so the cached future
        // can be kept. A finished test from this class always reports a list, so it is always
        // reused inside the interval.
        if (lastResult != null) {
            try {
                if (SystemClock.elapsedRealtime() - lastTime < deltaInterval) {
                    // isDone is checked first, so get() only runs on a finished future and does
                    // not block while the lock is held.
                    if (!lastResult.isDone() ||
                            isValidResult(lastResult.get())) {
                        return lastResult;
                    }
                }
                else {
                    if (!lastResult.isDone())
                        return lastResult;
                }
                // Every path that reaches this get() has a finished future; its end time becomes
                // the new test's lastTestEndTime.
                lastEndTime = lastResult.get().getTestEndTime();
            } catch (InterruptedException | ExecutionException e) {
                // Do not care. We will just accept a new request.
            }
        }
            // If get() threw, lastEndTime stays 0 and the new test logs TimeSinceLastTest as -1.
            // The cache and timestamp are updated under the class lock, so concurrent callers see
            // this new future.
            FutureTask<NetworkQualifierResults> future = null;
            future = new FutureTask<NetworkQualifierResults>(
                    new NetworkQualifier((WifiManager) appContext
                            .getSystemService(Context.WIFI_SERVICE),
                            lastEndTime, stage));
            new Thread(future).start();
            ++numberOfTestsDone;
            lastResult = future;
            lastTime = SystemClock.elapsedRealtime();
            return future;
    }
    
    /**
     * A result counts as valid when it reports a sonar list, even an empty one.
     */
    private static boolean isValidResult(NetworkQualifierResults results) {
        return results.getSonarResults() != null;
    }

    @Override
    public long getTestEndTime() {
        return testEndTime;
    }

    /**
     * Returns true when at least one region's aggregated latency is at most maxLatency, and stores
     * each such region in goodSonarRegions.
     */
    protected boolean checkSonarPing(Sonar sonar, SonarPingConfig sonarConfig) {
        Map<String, Sonar.PingResults>  results;
        results = new HashMap<String, Sonar.PingResults>();
        // Runs numSamples ping rounds into one map keyed by region, each with a timeout of twice
        // maxLatency rounded; for example, maxLatency 150 gives 300.
        for (int i = 0; i < sonarConfig.numSamples; ++i) {
            sonar.pingTest(
                    Math.round(sonarConfig.maxLatency * 2.0F), results);
        }
        for (Map.Entry<String, Sonar.PingResults> regionPingPair : 
            results.entrySet()) {
            Sonar.PingResults regionPing = regionPingPair.getValue();
            // Walks each region's pings backwards so that remove(i) only shifts entries already
            // visited; log keys use the pre-removal index.
            for (int i = regionPing.pings.size() - 1; i > -1; --i) {
                FleetContactRttMeasurement ping = regionPing.pings.get(i);
                // Pings without a latency measurement, RTT or server time are dropped before
                // logging.
                if (ping.getLatencyMeasurement() == null) {
                    regionPing.pings.remove(i);
                    continue;
                }
                Integer msecRtt = ping.getLatencyMeasurement().getMsecRtt();
                Integer msecServerTime = ping.getLatencyMeasurement().getMsecServerTime();
                if (msecRtt == null ||
                        msecServerTime == null) {
                    regionPing.pings.remove(i);
                    continue;
                }
                logHelper.add(
                        String.format("SonarPing-%s-%d-rtt", 
                                regionPingPair.getKey(), i),
                        msecRtt.intValue());
                logHelper.add(
                        String.format("SonarPing-%s-%d-serverTime", 
                                regionPingPair.getKey(), i),
                        msecServerTime.intValue());
                logHelper.add(
                        String.format("SonarPing-%s-%d-host", 
                                regionPingPair.getKey(), i),
                        ping.getFleetContact().getIP());
                
                // With timeoutValues -1, the ping is dropped; otherwise its RTT becomes
                // timeoutValues and its server time 0. For example, RTT 40 with server time 60 and
                // timeoutValues 500 counts as 500.
                if (msecRtt - msecServerTime < 0) {
                    // We didn't get the latency info back, default to our predicted time out value
                    if (sonarConfig.timeoutValues == -1) {
                        regionPing.pings.remove(i);
                    }
                    else {
                        ping.getLatencyMeasurement().withMsecRtt(sonarConfig.timeoutValues);
                        ping.getLatencyMeasurement().withMsecServerTime(0);
                    }
                }
            }
            
            // Sorted with Sonar.PingResultsComparator; after sorting, the first entry supplies the
            // fleet contact stored below.
            Collections.sort(regionPing.pings, new Sonar.PingResultsComparator());
        }
        
        boolean didPass = false;
        // Run aggregate metrics for a region to make sure we have good speed
        for (Map.Entry<String, Sonar.PingResults> regionPingPair : 
            results.entrySet()) {
            DataExtractor latencyExtractor = new Sonar.LatencyExtractor(regionPingPair.getValue().pings);
            // A null aggregate fails the region just as exceeding maxLatency does. Null comes from
            // an extractor with no samples or from an operator other than MAX, MIN or AVG.
            Double res = aggregateData(latencyExtractor, sonarConfig.aggregationOperator);
            
            if (res == null ||
                    res > sonarConfig.maxLatency) {
                // Insufficient ping times, skip this region
                continue;
            }

            didPass = true;
            // Passed this check, store for later checks
            LatencyMeasurement lm = new LatencyMeasurement();
            // The aggregate is truncated to whole milliseconds by intValue, with server time 0;
            // for example, 120.7 becomes 120.
            lm.withMsecRtt(res.intValue());
            lm.withMsecServerTime(0);
            FleetContactRttMeasurement fcrMeasure = 
                    new FleetContactRttMeasurement();
            fcrMeasure.setLatencyMeasurement(lm);
            fcrMeasure.setFleetContact(regionPingPair.getValue().pings.get(0).getFleetContact());
            this.goodSonarRegions.put(regionPingPair.getKey(), fcrMeasure);
        }
        
        return didPass;
    }
    
    protected boolean checkBandwidth(Sonar sonar, 
            SonarBandwidthConfig bandwidthConfig) {
        Map<String, Sonar.PingResults> results;
        results = new HashMap<String, Sonar.PingResults>();
        for (int i = 0; i < 
                bandwidthConfig.numSamples; ++i) {
            // Each round receives goodSonarRegions from checkSonarPing, and regions missing from
            // it are rejected below, so this check must follow the ping check.
            sonar.bandwidthTest(bandwidthConfig.payloadSize, bandwidthConfig.minBandwidth, 
                    goodSonarRegions, results);
        }
        for (Map.Entry<String, Sonar.PingResults> regionPingPair : 
            results.entrySet()) {
            Sonar.PingResults regionPing = regionPingPair.getValue();
            for (int i = regionPing.pings.size() - 1; i > -1; --i) {
                FleetContactRttMeasurement ping = regionPing.pings.get(i);
                // Samples with no bandwidth measurement or no kbps value are dropped, walking
                // backwards so that removals do not skip entries.
                if (ping.getBandwidthMeasurement() == null) {
                    regionPing.pings.remove(i);
                    continue;
                }
                Double value = ping.getBandwidthMeasurement().getKbpsBandwidth();
                if (value == null) {
                    regionPing.pings.remove(i);
                    continue;
                }
                logHelper.add(
                        String.format("SonarBand-%s-%d-bw", 
                                regionPingPair.getKey(), i),
                                value.doubleValue());
                logHelper.add(
                        String.format("SonarBand-%s-%d-host", 
                                regionPingPair.getKey(), i),
                                ping.getFleetContact().getIP());
            
                // A non-positive kbps reading is dropped when timeoutValues is -1 and otherwise
                // replaced by it; for example, 0 kbps with timeoutValues 100 counts as 100.
                if (value <= 0) {
                    if (bandwidthConfig.timeoutValues == -1) {
                        regionPing.pings.remove(i);
                    }
                    else {
                        ping.getBandwidthMeasurement().withKbpsBandwidth(
                                (double)bandwidthConfig.timeoutValues);
                    }
                }
            }
        }
        
        boolean didPass = false;
        // Run aggregate metrics for a region to make sure we have good speed
        for (Map.Entry<String, Sonar.PingResults> regionPingPair : 
            results.entrySet()) {
            DataExtractor bandExtractor = new Sonar.BandwidthExtractor(regionPingPair.getValue().pings);
            Double res = aggregateData(bandExtractor, bandwidthConfig.aggregationOperator);
            
            // A region fails on a null aggregate or one below minBandwidth; for example, AVG of
            // 800 and 1,200 is 1,000 and passes a minimum of 900.
            if (res == null ||
                    res < bandwidthConfig.minBandwidth) {
                // Insufficient bandwidth, skip this region
                continue;
            }
     
            // A bandwidth result is only kept for regions that already passed the latency check.
            if (!this.goodSonarRegions.containsKey(regionPingPair.getKey()))
                continue;
            
            didPass = true;
            // Passed this check, store for later checks
            BandwidthMeasurement bandwidth = 
                    new BandwidthMeasurement();
            bandwidth.withKbpsBandwidth(res);
            
            // The stored measurement is updated in place, so the latency entry gains the
            // aggregated bandwidth; the put reinserts the same reference.
            FleetContactRttMeasurement fcrMeasure = 
                    this.goodSonarRegions.get(regionPingPair.getKey());
            
            fcrMeasure.setBandwidthMeasurement(bandwidth);
            this.goodSonarRegions.put(regionPingPair.getKey(), fcrMeasure);
        }
        
        return didPass;
    }

    protected boolean checkWifiBars(WifiBarConfig wifiBarConfig) {
        Integer maxBars = null;
        boolean passed = true;
        // Takes numSamples readings, sleeping timeBetweenSamples before every reading but the
        // first, and keeps the highest non-null bar count.
        for (int i = 0; i < wifiBarConfig.numSamples; ++i) {
            if (i > 0) {
                try {
                    Thread.sleep(wifiBarConfig.timeBetweenSamples);
                } catch (InterruptedException e) {
                    // Ignore wakeup of this thread.
                }
            }
            Integer numBars = wifiAnalyzer.getBarCount();
            if (numBars != null) {
                logHelper.add(String.format("NumWifiBars-%d", i),
                        numBars.intValue());
                if (maxBars == null || 
                        maxBars < numBars) {
                    maxBars = numBars;
                }
            }
            else {
                logHelper.add(String.format("NumWifiBars-%d", i),
                        "null");
            }
        }
        
        // Passes when no reading was available or the best reading reaches numBars. For example,
        // readings 2, null and 3 against numBars 3 give a maximum of 3 and pass; zero samples also
        // pass.
        if (maxBars == null ||
        		maxBars >= wifiBarConfig.numBars) {
        	passed = true;
        }
        else {
        	passed = false;
        }
        
        return passed;
    }

    protected boolean checkNetworkSecurity(WifiConfig wifiConfig) {
        boolean passed = true;
        Boolean isSecured = wifiAnalyzer.isSecureNetwork();
        // An unknown security state is logged as null and passes. Otherwise SECURE requires a
        // secured network, OPEN requires an unsecured one, and any other setting accepts either.
        if (isSecured == null) {
            logHelper.add("WifiSecured", "null"); 
        }
        else {
            logHelper.add("WifiSecured", isSecured.booleanValue());
            switch (wifiConfig.requiredSecurity) {
            case SECURE:
                passed = isSecured;
                break;
            case OPEN:
                passed = !isSecured;
                break;
            default:
                break;
            }
        }
        return passed;
    }

    protected boolean checkWifiSpeed(WifiConfig wifiConfig) {
        boolean passed = true;
        Integer speed = wifiAnalyzer.getWifiSpeedInMbps();
        // A missing speed passes; a known speed fails only when it is below minSpeed, so 20
        // against 24 fails.
        if (speed == null) {
            logHelper.add("WifiSpeed", "null");
        }
        else {
            logHelper.add("WifiSpeed", speed.intValue());
            if (speed < wifiConfig.minSpeed) {
                passed = false;
            }
        }
        return passed;
    }

    protected boolean checkWifiVisibility(WifiConfig wifiConfig) {
        boolean passed = true;
        Boolean isVisible = wifiAnalyzer.isVisible();
        // An unknown visibility passes; VISIBLE and HIDDEN demand the matching state, and any
        // other setting accepts both.
        if (isVisible == null) {
            logHelper.add("WifiVisible", "null");
        }
        else {
            logHelper.add("WifiVisible", isVisible.booleanValue());
            switch (wifiConfig.requiredVisibility) {
            case VISIBLE:
                passed = isVisible;
                break;
            case HIDDEN:
                passed = !isVisible;
                break;
            default:
                break;
            }
        }
        return passed;
    }

    protected boolean checkThroughput(ThroughputConfig throughputConfig) {
        // The device-wide totals count every interface, not just Wi-Fi; all four counters are read
        // before and after a deltaTime sleep.
        long wifiRxBytesInit = TrafficStats.getTotalRxBytes();
        long wifiTxBytesInit = TrafficStats.getTotalTxBytes();
        // processId holds this app's UID from myUid, which is the key the per-UID TrafficStats
        // counters take.
        int processId = android.os.Process.myUid();
        long myWifiRxBytesInit = TrafficStats.getUidRxBytes(processId);
        long myWifiTxBytesInit = TrafficStats.getUidTxBytes(processId);
        
        try {
            Thread.sleep(throughputConfig.deltaTime);
        } catch (InterruptedException e) {
            // Ignore wakeup of this thread.
        }
        
        long deltaWifiRxBytes = TrafficStats.getTotalRxBytes() - wifiRxBytesInit;
        long deltaWifiTxBytes = TrafficStats.getTotalTxBytes() - wifiTxBytesInit;
        long deltaMyWifiRxBytes = TrafficStats.getUidRxBytes(processId) - myWifiRxBytesInit;
        long deltaMyWifiTxBytes = TrafficStats.getUidTxBytes(processId) - myWifiTxBytesInit;

        logHelper.add("PhoneDeltaWifiRxBytes", deltaWifiRxBytes);
        logHelper.add("PhoneDeltaWifiTxBytes", deltaWifiTxBytes);
        logHelper.add("TaskDeltaWifiRxBytes", deltaMyWifiRxBytes);
        logHelper.add("TaskDeltaWifiTxBytes", deltaMyWifiTxBytes);
        // Only records traffic during the window; this check never fails the test.
        return true;
    }

    private boolean preTest() {
        testStartTime = SystemClock.elapsedRealtime();
        logHelper.add("StartTestTime", testStartTime);
        // Logs -1 when no previous end time is known and the gap otherwise; for example, a start
        // at 50,000 after an end at 20,000 logs 30,000.
        long timeSinceLastTest = -1;
        if (lastTestEndTime > 0) {
            timeSinceLastTest = testStartTime - lastTestEndTime;
        }
        logHelper.add("TimeSinceLastTest", timeSinceLastTest);
        logHelper.add("TreatmentGroup", TestDriveServiceConfiguration.getGeneralConfig().networkTreatmentGroup);
        logHelper.add("logType", "NetworkQualification");
        return true;
    }

    private boolean postTest(boolean result) {
        logHelper.add("TestResult", result);
        testEndTime = SystemClock.elapsedRealtime();
        logHelper.add("EndTestTime", testEndTime);
        // log() emits everything added during the run, so it must come after the last value is
        // added.
        logHelper.log();
        return result;
    }

    @Override
    public NetworkQualifierResults call() throws Exception {
        boolean testResult = true;
        // Each check is called before the && testResult, so every check runs and logs even after
        // an earlier one fails; the verdict is the AND of all of them.
        testResult = preTest() &&
                testResult;
        // A single Sonar is shared by the ping and bandwidth checks.
        Sonar sonar = new Sonar();
        long testTime = 0;
        testTime = SystemClock.elapsedRealtime();
        testResult = checkSonarPing(sonar, TestDriveServiceConfiguration.getSonarPingConfig()) &&
                testResult;
        testTime = logTestTime("checkSonarPing", testTime);
        testResult = checkBandwidth(sonar, TestDriveServiceConfiguration.getSonarBandwidthConfig()) &&
                testResult;
        testTime = logTestTime("checkBandwidth", testTime);
        testResult = checkWifiBars(TestDriveServiceConfiguration.getWifiBarConfig()) &&
                testResult;
        testTime = logTestTime("checkWifiBars", testTime);
        testResult = checkNetworkSecurity(TestDriveServiceConfiguration.getWifiConfig()) &&
                testResult;
        testTime = logTestTime("checkNetworkSecurity", testTime);
        testResult = checkWifiSpeed(TestDriveServiceConfiguration.getWifiConfig()) &&
                testResult;
        testTime = logTestTime("checkWifiSpeed", testTime);
        testResult = checkWifiVisibility(TestDriveServiceConfiguration.getWifiConfig()) &&
                testResult;
        testTime = logTestTime("checkWifiVisibility", testTime);
        testResult = checkThroughput(TestDriveServiceConfiguration.getThroughputConfig()) &&
                testResult;
        logTestTime("checkThroughput", testTime);
        
        testResult = postTest(testResult);
        result = testResult;
        // The qualifier itself becomes the future's value; callers read its regions and end time.
        return this;
    }
    
    private long logTestTime(String msg, long testTime) {
        // Logs the time since testTime under msg plus Time and returns now as the next start; for
        // example, 1,000 followed by 1,400 logs 400 and returns 1,400.
        long newTime = SystemClock.elapsedRealtime();
        logHelper.add(msg + "Time", newTime - testTime);
        return newTime;
    }

    @Override
    public List<FleetContactRttMeasurement> getSonarResults() {
        // Copies the map values into a fresh list on each call, so the result is never null and
        // its order follows the HashMap.
        List<FleetContactRttMeasurement> measures = 
                new ArrayList<FleetContactRttMeasurement>();
        for (FleetContactRttMeasurement measure : this.goodSonarRegions.values()) {
            measures.add(measure);
        }
        return measures;
    }
    
    private Double aggregateData(DataExtractor latencyExtractor, 
            TestDriveServiceConfiguration.AggregationOperator op) {
        Double res = null;
        switch (op) {
        case MAX:
            res = aggregateDataMax(latencyExtractor);
            break;
        case MIN:
            res = aggregateDataMin(latencyExtractor);
            break;
        case AVG:
            res = aggregateDataAvg(latencyExtractor);
            break;
        // Operators other than MAX, MIN and AVG yield null, which the checks treat as a failed
        // region.
        default:
            break;
        }
        return res;
    }
    
    /**
     * Aggregate the latency to obtain the max latency across all FleetContact
     * @return max time if pings are available. Null if there's no ping responded to.
     */
    private Double aggregateDataMax(DataExtractor latencyExtractor) {
        Double finalResult = null;
        while (latencyExtractor.hasNext()) {
            // The first sample seeds the running maximum, so no sentinel value is needed.
            if (finalResult == null) {
                finalResult = latencyExtractor.extract();
            } 
            else {
                double val = latencyExtractor.extract();
                if (finalResult < val) {
                    finalResult = val;
                }
            }
        }
        
        return finalResult;
    }

    /**
     * Aggregate the latency to obtain the min latency across all FleetContact
     * @return min time if pings are available. Null if there's no ping responded to.
     */
    private Double aggregateDataMin(DataExtractor pingResults) {
        Double finalResult = null;
        while (pingResults.hasNext()) {
            if (finalResult == null) {
                finalResult = pingResults.extract();
            } 
            else {
                double val = pingResults.extract();
                if (finalResult > val) {
                    finalResult = val;
                }
            }
        }
        
        return finalResult;
    }
    
    /**
     * Aggregate the latency to obtain average latency across all FleetContact.
     * @return average time if pings are available. Null if there's no ping responded to.
     */
    private Double aggregateDataAvg(DataExtractor pingResults) {
        Double finalResult = null;
        int numData = 0;
        while (pingResults.hasNext()) {
            ++numData;
            // Sums every sample and divides by the count; for example, 100, 200 and 300 give 600 /
            // 3 = 200. With no samples, the division is skipped and null is returned.
            if (finalResult == null) {
                finalResult = pingResults.extract();
            } 
            else {
                finalResult += pingResults.extract();
            }
        }
        
        if (numData > 0) {
            finalResult /= numData;
        }
        
        return finalResult;
    }
}
