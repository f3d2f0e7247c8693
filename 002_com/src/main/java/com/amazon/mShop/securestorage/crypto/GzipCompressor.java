/*
 * Runs java.util.zip gzip streams over in-memory byte arrays and rethrows any IOException as
 * UncheckedIOException, so callers handle no checked exception.
 */
package com.amazon.mShop.securestorage.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip-compresses values before they are encrypted, and decompresses them after decryption.
 */
public class GzipCompressor {

    public byte[] compress(final byte[] data) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before the output is read, which writes the
        // gzip trailer. Reading out any earlier would give incomplete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Bytes after the end of the compressed data are ignored.
     */
    public byte[] decompress(final byte[] compressed) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            // Copies the output in 1 KB chunks until read reports that no more bytes came.
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Input that is not gzip, such as a bad header, raises a ZipException, which is an
            // IOException and surfaces here as UncheckedIOException.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
