/*
 * Base for scheduler settings: subclasses list their parameters, and toBase64 joins their string
 * forms with no separator, then encodes the UTF-8 bytes as unwrapped Base64, giving a fingerprint
 * UploadScheduler stores after scheduling.
 */
package com.amazon.client.metrics.nexus;

import android.util.Base64;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class SchedulerConfig {

    /**
     * Fifteen minutes, that is 900000 milliseconds.
     */
    protected static final long MIN_UPLOAD_INTERVAL_MILLIS = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES);

    String toBase64() {
        List<Object> parameters = getConfiguredParameters();
        StringBuilder linearized = new StringBuilder();
        for (Object value : parameters) {
            linearized.append(String.valueOf(value));
        }
        byte[] b = linearized.toString().getBytes(Constants.UTF8);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    protected abstract List<Object> getConfiguredParameters();

}
