/*
 * Fetches the text at the address held by a ValidateData, reads the whole body, decodes it as
 * UTF-8 and releases the connection afterwards.
 */
package com.amazon.traffic.automation.notification.validate;

import com.amazon.traffic.automation.notification.validate.data.ValidateData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the check's address for its answer.
 */
public class Validator {
    /**
     * Used for both connecting and each wait for data, so a stalled server fails the call after
     * ten seconds instead of hanging.
     */
    private static final int TIMEOUT_MS = 10000;

    private final ValidateData mValidateData;

    public Validator(ValidateData validateData) {
        mValidateData = validateData;
    }

    /**
     * The body of the answer.
     *
     * @throws IOException when the address can't be reached or answers with an error status
     */
    public String getResponse() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mValidateData.getUrl()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in chunks until read returns -1 at end of stream, so the whole body is
            // gathered before decoding.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                body.write(buffer, 0, read);
            }
            // Decoding once at the end keeps multi-byte characters that are split across buffer
            // boundaries intact.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs even when reading throws, so the connection is released on failure too.
            connection.disconnect();
        }
    }
}
