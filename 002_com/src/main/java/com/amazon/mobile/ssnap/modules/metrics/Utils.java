/*
 * Hex-encoded SHA-256 digests of one string or of an ordered array of strings, with every string's
 * UTF-8 bytes fed into a single digest.
 */
package com.amazon.mobile.ssnap.modules.metrics;

import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashing helpers for metrics sinks.
 */
public final class Utils {
    private static final String TAG = "MetricsSinkUtils";

    private Utils() {}

    public static String sha256(final String string){
        String[] stringArray = {string};

        return sha256(stringArray);
    }

    @SuppressWarnings("WeakerAccess")
    public static String sha256(String []stringArray){
        // Stays empty and is returned as is when the platform lacks SHA-256.
        String sha256 = "";
        try{
            Charset eightBitCharSet = Charset.forName("UTF-8");
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Bytes are appended with no separator, so order matters and only the concatenation
            // counts: {"ab","c"} and {"a","bc"} give the same digest. A null element throws
            // NullPointerException here.
            for(String string : stringArray) {
                md.update(string.getBytes(eightBitCharSet));
            }
            byte[] digest = md.digest();
            sha256 = printHexBinary(digest);
        }catch(NoSuchAlgorithmException e){
            Log.d(TAG, "SHA-256 algorithm not supported.");
        }

        return sha256;
    }

    private static String printHexBinary(byte[] byteBuffer){
        StringBuffer hexBinaryBuffer= new StringBuffer(byteBuffer.length * 2);
        for(byte eachByte : byteBuffer) {
            // Each byte becomes exactly two lowercase hex digits, negative bytes included, so a
            // 32-byte digest yields 64 characters.
            hexBinaryBuffer.append(String.format(Locale.US, "%02x", eachByte));
        }

        return hexBinaryBuffer.toString();
    }
}
