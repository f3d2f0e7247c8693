package com.amazon.gamestreaming.android.tuning;

import android.os.SystemClock;

import com.amazon.streaming.metrics.DataMetricType;
import com.amazon.streaming.metrics.FlowMetricType;
import com.amazon.streaming.metrics.StreamingStats;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * KTuner takes in metrics regarding the state of the application and analyzes
 * them to request performance changes from the Tunable.
 *
 */
public class KTuner implements PerformanceTuner
{
    /**
     * Keyed by bucket start value. Entries are created on first use and never removed.
     */
    private Map<Integer, PerformanceHistory> decoderHistory = new HashMap<Integer, PerformanceHistory>();
    private Map<Integer, PerformanceHistory> renderHistory = new HashMap<Integer, PerformanceHistory>();
    private Map<Integer, PerformanceHistory> bitrateLatencyHistory = new HashMap<Integer, PerformanceHistory>();

    //The time when each initial value discount was last applied
    private long lastRenderDiscount = SystemClock.elapsedRealtime();
    private long lastDecoderDiscount = SystemClock.elapsedRealtime();
    private long lastBitrateDiscount = SystemClock.elapsedRealtime();

    private float lastVideoQueueTime = 0f;
    /**
     * The seed of 100 lies between the 50ms raise and 400ms cut thresholds in analyzeBitrate.
     */
    private float weightAvgLastLatency =100f;

    /**
     * The first call only records the queue time, so the first analysis has a previous value to
     * take a delta from.
     */
    private boolean isFirst = true; //ignore first cycle (incomplete data)

    /**
     * Called once per stats interval. Every call, including the first, ends by storing the queue
     * depth in ms (frames / decoder fps * 1000, e.g. 6 frames at 60 fps = 100ms) so the next call
     * can compute the buffer change. A decoder fps of 0 makes that value infinite or NaN.
     */
    @Override
    public void interpret(StreamingStats stats, long recordedInterval, Tunable tunable) {
        // Decay runs before analysis, so this cycle's decisions see the decayed averages.
        if(!isFirst)
        {
            //Discount
            lastRenderDiscount = discountHistory(renderHistory, lastRenderDiscount);
            lastDecoderDiscount = discountHistory(decoderHistory, lastDecoderDiscount);
            lastBitrateDiscount = discountHistory(bitrateLatencyHistory, lastBitrateDiscount);

            // Framerate runs first. analyzeBitrate still reads the current limit from
            // tunable.getMaxFps(), not this new fps.
            int fps = analyzeFramerate(stats, tunable, tunable.getMaxFps());
            int bitrate = analyzeBitrate(stats, tunable, tunable.getMaxBitrate(), tunable.getMaxFps(), recordedInterval, tunable.getBandwidthRequestHistory());

            //Never go below the minimum bitrate/fps
            if(bitrate < 1500)
                bitrate = 1500;
            // The floors apply after analysis: a 25% cut from 1800 (1350) is raised to 1500.
            if(fps < 12)
                fps = 12;

            // Sent on every cycle after the first, even when neither value changed.
            tunable.setMaxBandwidth(bitrate, fps);
        }
        else
        {
            isFirst = false;
        }

        //Store for next iteration, so we can caclulate difference/rate
        lastVideoQueueTime = (tunable.getFrameCountInVideoQueue() / stats.fpsStats[FlowMetricType.FPS_DECODER.ordinal()].last)*1000f;
    }

    /**
     * Returns real time if discount has been applied, lastDiscount if not yet
     */
    private long discountHistory(Map<Integer, PerformanceHistory> history, long lastDiscount)
    {
        //Time for another cycle? Decay all buckets in that history
        if(SystemClock.elapsedRealtime() - lastDiscount > 10000L)
        {
            // Every 10s all buckets shrink by 20%, e.g. an avgDiff of 50 becomes 40, then 32.
            lastDiscount = SystemClock.elapsedRealtime();
            for(PerformanceHistory hist : history.values())
            {
                hist.avgDiff *= .8f;
            }
        }
        // Unchanged if 10s or less has passed, so the caller keeps its old timestamp.
        return lastDiscount;
    }

    /**
     * Analyzes bitrate by comparing network latency (Android to server) to the history it has built up.
     * Recommends a bitrate increase on the criteria that there are no unused frames
     * that aren't being rendered but were received, and network latency is not too high.
     * Recommends a bitrate decrease when network latency is higher than a very high threshold (400ms)
     *
     */
    private int analyzeBitrate(StreamingStats stats, Tunable tunable, int requestedMaxBitrate, int requestedMaxFps, long recordedInterval, LinkedList<RequestHistory> requestHistory)
    {
        float rtmp = stats.fpsStats[FlowMetricType.FPS_RTMP.ordinal()].last;
        float render = stats.fpsStats[FlowMetricType.FPS_RENDER.ordinal()].last;
        float decoder = stats.fpsStats[FlowMetricType.FPS_DECODER.ordinal()].last;

        float frameRateDiff_Rtmp_Render = rtmp - render;
        long networkLatency = stats.networkLatency;
        //No latency measured: fall back to the recording interval
        if(networkLatency == -1L)
        {
            networkLatency = recordedInterval;
        }
        // Moving average weighting the new sample 0.6 and the old value 0.4, e.g. old 100 and new
        // 500 give 340.
        weightAvgLastLatency = weightAvgLastLatency*.39999998f + networkLatency*.6f;

        //Latency history for the current bucket
        int grouping = requestedMaxBitrate - (requestedMaxBitrate % 206);
        if(!bitrateLatencyHistory.containsKey(grouping))
        {
            bitrateLatencyHistory.put(grouping, new PerformanceHistory(grouping, 206));
        }
        PerformanceHistory currentSettings = bitrateLatencyHistory.get(grouping);
        currentSettings.avgDiff = (currentSettings.avgDiff*.39999998f) + (networkLatency*.6f);

        if(weightAvgLastLatency > 400f)
        {
            // 25% cut, e.g. 4000 becomes 3000.
            int newBitrate = (int)(requestedMaxBitrate * .75f);
            requestedMaxBitrate = requestBitrateChange(stats, currentSettings, networkLatency, newBitrate, requestedMaxBitrate, requestHistory);
        }
        //We need a bitrate increase. Render FPS must be stable, network latency must be low, and buffer must be not too high
        else if( frameRateDiff_Rtmp_Render < 1f &&
                 weightAvgLastLatency < 50f &&
                 tunable.getFrameCountInVideoQueue() / decoder * 1000 < 30f)
        {
            // Fixed step of 256 per approved increase.
            int newBitrate = requestedMaxBitrate + 256;
            requestedMaxBitrate = requestBitrateChange(stats, currentSettings, networkLatency, newBitrate, requestedMaxBitrate, requestHistory);
        }

        return requestedMaxBitrate;
    }

    /**Approve a bitrate change if the bitrate isn't already far above our actual rate. Returned new bitrate if approved, or old bitrate if not*/
    private int requestBitrateChange(StreamingStats stats, PerformanceHistory currentHistory, long curLatency, int newBitrate, int requestedMaxBitrate, LinkedList<RequestHistory> requestHistory)
    {
        // The byte count is multiplied and divided as a long, so the result is truncated before
        // becoming a float, e.g. 1000 bytes gives 7, not 7.8.
        long bytesRecieved = stats.dataStats[DataMetricType.DATA_AUDIO.ordinal()].seriesTransmitted + stats.dataStats[DataMetricType.DATA_VIDEO.ordinal()].seriesTransmitted;
        //Bytes to actual bitrate
        float actualBitrate = (bytesRecieved * 8)/1024;

        //Don't raise the limit while it is already more than 2.5x the received rate, and don't change rates more often than every 5 seconds
        if( !(newBitrate > requestedMaxBitrate && (requestedMaxBitrate > actualBitrate * 2.5f)) &&
                        ( SystemClock.elapsedRealtime() - requestHistory.getLast().atTime >= 5000L)
                )
        {
            // Rounds down to a multiple of 206, e.g. 3256 becomes 3090.
            int grouping = newBitrate - (newBitrate % 206);
            if(!bitrateLatencyHistory.containsKey(grouping))
            {
                bitrateLatencyHistory.put(grouping, new PerformanceHistory(grouping, 206));
            }
            PerformanceHistory newHistory = bitrateLatencyHistory.get(grouping);

            //If avg latency (diff) was higher at the new level, keep the current bitrate
            if(! (currentHistory.avgDiff < newHistory.avgDiff) )
            {
                long time = SystemClock.elapsedRealtime();
                newHistory.avgDiffIn = (newHistory.avgDiffIn *.39999998f) + (curLatency *.6f);
                newHistory.timeSinceChange = time;
                currentHistory.avgDiffOut = (currentHistory.avgDiffOut *.39999998f) + (curLatency *.6f);
                currentHistory.timeSinceChange = time;
                // Restarting the decay timer delays the next discount by a full 10s.
                lastBitrateDiscount = time;

                requestedMaxBitrate = newBitrate;
            }
        }
        return requestedMaxBitrate;
    }

    /**
     * Analyze frame rate statistics and request a performance change if:
     * Receive FPS exceeds Render FPS by more than 3 (lower FPS)
     * Buffer is above 800ms (lower FPS)
     * Buffer is above 600ms and has not shrunk for 5 seconds (flush video queue)
     * Render FPS is stable and buffer is below 30ms (raise FPS)
     *
     * Returned int will be new requested FPS if it was requested, and old FPS if not
     *
     */
    private int analyzeFramerate(StreamingStats stats, Tunable tunable, int requestedMaxFps)
    {
        float rtmp = stats.fpsStats[FlowMetricType.FPS_RTMP.ordinal()].last;
        float decoder = stats.fpsStats[FlowMetricType.FPS_DECODER.ordinal()].last;
        float render = stats.fpsStats[FlowMetricType.FPS_RENDER.ordinal()].last;

        float frameRateDiff_Rtmp_Render = rtmp - render;
        // Same ms conversion as in interpret. A decoder fps of 0 gives infinity.
        float millisInBuffer = (tunable.getFrameCountInVideoQueue() / decoder) * 1000;
        // Positive when the buffer grew since the last cycle.
        float millisInBufferDelta = millisInBuffer - lastVideoQueueTime;

        int grouping = requestedMaxFps - (requestedMaxFps % 3);
        if(!renderHistory.containsKey(grouping))
        {
            renderHistory.put(grouping, new PerformanceHistory(grouping, 3));
        }
        if(!decoderHistory.containsKey(grouping))
        {
            decoderHistory.put(grouping, new PerformanceHistory(grouping, 3));
        }
        PerformanceHistory currentRenderSettings = renderHistory.get(grouping);
        PerformanceHistory currentDecoderSettings = decoderHistory.get(grouping);

        currentRenderSettings.avgDiff =  currentRenderSettings.avgDiff*.39999998f + frameRateDiff_Rtmp_Render*.6f;
        currentDecoderSettings.avgDiff =  currentDecoderSettings.avgDiff*.39999998f + millisInBufferDelta*.6f;

        // New target is halfway between receive and render, e.g. rtmp 60 and render 52 give 56.
        if(frameRateDiff_Rtmp_Render > 3f)
        {
            float newFPS = rtmp - .5f * frameRateDiff_Rtmp_Render;
            requestedMaxFps = requestLowerFps(grouping, (int)newFPS, frameRateDiff_Rtmp_Render, millisInBufferDelta, requestedMaxFps);
        }
        else if(millisInBuffer > 800f)
        {
            // grouping - 1 drops into the bucket below, e.g. 30 becomes 29, in bucket 27.
            requestedMaxFps = requestLowerFps(grouping, grouping - 1, frameRateDiff_Rtmp_Render, millisInBufferDelta, requestedMaxFps);
        }
        //Flush video queue if stats are too out of wack. Also linger around at a high number for five seconds, because we know its bad and want to flush the buffer
        else if(millisInBuffer > 600f && currentDecoderSettings.avgDiff < 0.0001f)
        {
            // timeSinceChange is set when the bucket is created or a change is accepted, so
            // flushing waits 5s after either.
            if (SystemClock.elapsedRealtime() - currentDecoderSettings.timeSinceChange > 5000L)
            {
                tunable.requestVideoFlush();
            }
        }
        else if(frameRateDiff_Rtmp_Render < 1f && millisInBuffer < 30f)
        {
            // Raise by at least 4, e.g. rtmp 30 and decoder 28 give max(4, 1) = 4, so the target
            // is 34.
            float diff = Math.max(4f, Math.abs(((rtmp - decoder) / 2)));
            float newFPS = rtmp + diff;
            requestedMaxFps = requestHigherFps(grouping, (int)newFPS, frameRateDiff_Rtmp_Render, millisInBufferDelta, requestedMaxFps);
        }
        return requestedMaxFps;
    }

    /**Request a higher fps if it is above the current limit. Returned new integer if change request sent, old requested FPS if not*/
    private int requestHigherFps(int grouping, int newLevel, float renderDiff, float milliesInBufferDelta, int requestedMaxFps)
    {
        int fpsRequest = requestedMaxFps;
        //Only an FPS above the current limit gets requested
        if(newLevel > requestedMaxFps)
        {
            fpsRequest = requestChange(grouping, newLevel, renderDiff, milliesInBufferDelta, requestedMaxFps);
        }
        return fpsRequest; //requestedMaxFps in the case that no -change- was requested at all
    }

    /**Request a lower fps if it is below the current limit. Returned new integer if change request sent, old requested FPS if not*/
    private int requestLowerFps(int grouping, int newLevel, float renderDiff, float milliesInBufferDelta, int requestedMaxFps)
    {
        int fpsRequest = requestedMaxFps;
        //Only an FPS below the current limit gets requested
        if(newLevel < requestedMaxFps)
        {
            fpsRequest = requestChange(grouping, newLevel, renderDiff, milliesInBufferDelta, requestedMaxFps);
        }
        return fpsRequest; //requestedMaxFps in the case that no -change- was requested at all
    }

    /**Approve an FPS level if the history of the new level suggests it will do better than the current one. Returns old FPS in the case no change was really requested*/
    private int requestChange(int grouping, int newLevel, float renderDiff, float milliesInBufferDelta, int requestedMaxFps)
    {
        PerformanceHistory currentRenderSettings = renderHistory.get(grouping);
        PerformanceHistory currentDecoderSettings = decoderHistory.get(grouping);

        int newGrouping = newLevel - (newLevel % 3);

        //request FPS within the same bucket: Insta-approve
        if(grouping != newGrouping)
        {
            if(!renderHistory.containsKey(newGrouping))
            {
                renderHistory.put(newGrouping, new PerformanceHistory(newGrouping, 3));
            }
            if(!decoderHistory.containsKey(newGrouping))
            {
                decoderHistory.put(newGrouping, new PerformanceHistory(newGrouping, 3));
            }
            PerformanceHistory newRenderHistory = renderHistory.get(newGrouping);
            //Render lag here is lower than history predicts for the new level: ignore (return old fps)
            if( currentRenderSettings.avgDiff > -.2 &&
                    currentRenderSettings.avgDiff < newRenderHistory.avgDiff + (newRenderHistory.avgDiffOut - newRenderHistory.avgDiffIn))
            {
                newLevel = requestedMaxFps;
            }
            else
            {
                PerformanceHistory newDecoderHistory = decoderHistory.get(newGrouping);
                //FPS increase, but buffer growth here is lower than history predicts for the new level: ignore (return old fps)
                if (newLevel - requestedMaxFps > 0 &&
                        currentDecoderSettings.avgDiff < newDecoderHistory.avgDiff + (newDecoderHistory.avgDiffOut - newDecoderHistory.avgDiffIn))
                {
                    newLevel = requestedMaxFps;
                }
                //Accept the change and record it in both histories
                else
                {
                    long time = SystemClock.elapsedRealtime();
                    newRenderHistory.avgDiffIn = (newRenderHistory.avgDiffIn * .39999998f) + (renderDiff * .6f);
                    newRenderHistory.timeSinceChange = time;
                    currentRenderSettings.avgDiffOut = (currentRenderSettings.avgDiffOut * .39999998f) + (renderDiff * .6f);
                    currentRenderSettings.timeSinceChange = time;
                    // Restarting both decay timers delays the next discount by 10s.
                    lastRenderDiscount = time;

                    newDecoderHistory.avgDiffIn = (newDecoderHistory.avgDiffIn * .39999998f) + (milliesInBufferDelta * .6f);
                    newDecoderHistory.timeSinceChange = time;
                    currentDecoderSettings.avgDiffOut = (currentDecoderSettings.avgDiffOut * .39999998f) + (milliesInBufferDelta * .6f);
                    currentDecoderSettings.timeSinceChange = time;
                    lastDecoderDiscount = time;
                }
            }
        }
        return newLevel;
    }
}
