/*
 * Hands out the clickstream session ID, making a new one when none exists or when the current one
 * has gone unused for longer than the configured life span. Each call that finds a valid session
 * moves its last-modified time forward, so a session ends only after a gap with no calls. A
 * non-null override ID skips all of this. New IDs come from SHA-1 over random bytes, keeping 17
 * decimal digits split by dashes.
 */
package com.amazon.mas.client.metrics.clickstream;

import android.os.SystemClock;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.metrics.initialization.MetricConfig;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manage ClickStream Session ids  
 *
 */
@Singleton
public class ClickStreamSessionManager {

    private static final Logger LOG = Logger.getLogger(ClickStreamSessionManager.class);

    /**
     * Used to synchronize updates to the session ID
     */
    private static final Object SEMAPHORE = new Object();

    private final MetricConfig metricConfig;

    /**
     * The last time the session id was written to (as measured by the {@link SystemClock#elapsedRealtime()} method.
     */
    private long sessionIdLastModified = 0;
    /**
     * Read from MetricConfig only when a new session starts, so a changed config takes effect from
     * the next session.
     */
    private long sessionLifeSpan = 0;

    /**
     * ClickStream Session identifier.
     * 
     * ClickStream logging is tied to a "session".  A new id is generated locally
     * whenever the current one is missing or has expired.
     */
    private String sessionId;

    private String sessionIdOverride;    
    
    /**
     * Used only by newSession, which is reached only from the synchronized getSessionId, so digest
     * calls on one instance do not overlap.
     */
    private MessageDigest digester;


    private RecordLogger recordLogger;

    @Inject
    ClickStreamSessionManager(MetricConfig metricConfig) {
        recordLogger = new RecordLogger(new DeviceContext());
        try {
            // If no SHA1 provider exists, construction fails with IllegalStateException rather
            // than leaving digester null.
            digester = MessageDigest.getInstance("SHA1");
        }
        catch (final NoSuchAlgorithmException e) {
            LOG.e("NoSuchAlgorithmException caught for algorithm: SHA1", e);
            throw new IllegalStateException("NoSuchAlgorithmException caught for algorithm: SHA1", e);
        }
        this.metricConfig = metricConfig;
    }
    
    
    public synchronized String getSessionId() {
        
        if (sessionIdOverride != null) {
            return sessionIdOverride;
        } else {
            if (!isValidSession()) {
                newSession();
            } else {
                synchronized (SEMAPHORE) {
                    sessionIdLastModified = SystemClock.elapsedRealtime();
                }
            }
            if (LOG.isVerboseEnabled()) {
                 LOG.d("getSessionId()::sessionId: " + sessionId);
                 LOG.d("ClickStream-Framework-SessionID: " + sessionId);
             }
            return sessionId;
        }
    }
    
    private boolean isValidSession() {
        return !TextUtils.isEmpty(sessionId) && !hasSessionExpired();
    }

    private boolean hasSessionExpired() {
        final long now = SystemClock.elapsedRealtime();
        // Example: with a life span of 1800000 and a last change at 1000, a call at 1801001 gives
        // 1800001 > 1800000 and the session has expired. At exactly 1801000 it is still valid.
        return (now - sessionIdLastModified) > sessionLifeSpan;
    }
    
    private void newSession() {
        final Random seedGenerator = new Random(System.currentTimeMillis());
        final byte[] input = new byte[64];
        seedGenerator.nextBytes(input);
        final byte[] digest = digester.digest(input);
        final BigInteger bi = new BigInteger(1, digest); // avoid negative numbers to simplify session identifier construction    
        String seedString = bi.toString(10);
        // A 20-byte SHA-1 value has up to 49 decimal digits, so only the leading 17 are kept.
        if (seedString.length() > 17) {
            seedString = seedString.substring(0, 17);
        }
        final StringBuilder sb = new StringBuilder(seedString);
        // Example: 12345678901234567 becomes 1234567890-1234567, then 123-4567890-1234567.
        // Inserting at index 3 first would move the second insertion point.
        sb.insert(10, "-"); // insert in reverse order
        sb.insert(3, "-");
        synchronized (SEMAPHORE) {
            sessionId = sb.toString();
            sessionIdLastModified = SystemClock.elapsedRealtime();
            sessionLifeSpan = metricConfig.getSessionLifeSpan();
        }
        recordLogger.v(ClickStreamSessionManager.class.getName(), "Generating a new session with id '" + sessionId + "'");
        LOG.v("Generating a new session with id '" + sessionId + "'");
    }

}
