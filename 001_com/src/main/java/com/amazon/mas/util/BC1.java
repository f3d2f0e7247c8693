package com.amazon.mas.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The checksum that the store gives with an APK: the Base64 text of the SHA-256 digest of the
 * file's bytes. The file is first read as a jar, so that an APK whose entries don't match their
 * signatures is told apart from one with another checksum.
 */
public final class BC1 {

    private BC1() {
    }

    /**
     * @throws InvalidJarSignatureException if an entry of the APK does not match its signature
     * @throws IOException if the file can't be read
     */
    public static String getBC1ChecksumBase64(final String apkPath) throws InvalidJarSignatureException, IOException {
        final byte[] buffer = new byte[8192];
        try (JarFile jarFile = new JarFile(apkPath, true)) {
            final Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                // reading an entry to its end checks it against its signature
                try (InputStream in = jarFile.getInputStream(entries.nextElement())) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
            }
        } catch (final SecurityException e) {
            throw new InvalidJarSignatureException("An entry does not match its signature: " + apkPath, e);
        }
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(apkPath)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }
}
