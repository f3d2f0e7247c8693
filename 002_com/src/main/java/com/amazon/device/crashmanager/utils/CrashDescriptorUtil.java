package com.amazon.device.crashmanager.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the crash manager library's descriptor helper: a descriptor names a crash by its
 * cause and place, so that two crashes of the same fault get the same descriptor.
 */
public final class CrashDescriptorUtil {

    private CrashDescriptorUtil() {
    }

    /**
     * Hashes the class of the innermost cause with the frames of its stack that belong to the
     * package (all its frames when none does). Messages, line numbers of other code and times are
     * left out, so repeated crashes of one fault match.
     *
     * @param throwable The crash.
     * @param packageName The app's package name.
     * @return The descriptor, a hex SHA-1 digest.
     */
    public static String calculateCrashDescriptor(final Throwable throwable, final String packageName) {
        Throwable cause = throwable;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        final StringBuilder key = new StringBuilder(cause.getClass().getName());
        final StringBuilder allFrames = new StringBuilder();
        boolean ownFrame = false;
        for (final StackTraceElement frame : cause.getStackTrace()) {
            allFrames.append('\n').append(frame);
            if (packageName != null && frame.getClassName().startsWith(packageName)) {
                key.append('\n').append(frame);
                ownFrame = true;
            }
        }
        if (!ownFrame) {
            key.append(allFrames);
        }
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
