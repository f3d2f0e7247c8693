package com.amazon.mShop.permission.v2.smash.ext;

import android.content.Context;

import com.amazon.mShop.permission.R;
import com.amazon.mShop.permission.metrics.EventLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the permission audit script ({@code res/raw/permission_audit.js}) that
 * {@link PermissionAuditPageListener} runs in each loaded page.
 */
public class PermissionAuditScriptLoader {
    private final Context mContext;
    private final EventLogger mEventLogger;

    public PermissionAuditScriptLoader(final Context context, final EventLogger eventLogger) {
        mContext = context;
        mEventLogger = eventLogger;
    }

    /**
     * @return the script as a "javascript:" URL, or null when it can't be read
     */
    public String getPermissionAuditScript() {
        try (InputStream stream = mContext.getResources().openRawResource(R.raw.permission_audit)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            for (int count; (count = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
            return "javascript:" + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
            mEventLogger.recordErrorEvent("auditScriptNotLoaded");
            return null;
        }
    }
}
