/*
 * Checks that the PISA manager's auth URL carries the frontend URL, the "/pisa" prefix, the path,
 * the given query, the application and the username, followed by a token and a timestamp. The test
 * recomputes the token from the secret, username, application and the returned timestamp.
 */
package com.a9.pisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PISAManagerTest {

    @Test
    public void requestUrlCarriesTheCredentialsAndTheirHashWithItsTimestamp() throws Exception {
        // These static settings are all made before getInstance, so the URL built below uses them.
        PISAManager.setFrontendURL("https://pisa.test");
        PISAManager.setApplication("app");
        PISAManager.setUsername("user");
        PISAManager.setSecret("secret");

        String url = PISAManager.getInstance(RuntimeEnvironment.getApplication())
                .getAuthUrl("/search/barcode", "barcode=123");

        String prefix = "https://pisa.test/pisa/search/barcode?barcode=123&application=app&username=user&authtoken=";
        assertTrue(url, url.startsWith(prefix));
        // Splitting on "&ts=" takes the timestamp exactly as the manager wrote it. The hash is
        // then rebuilt over secret, user, app and timestamp, in that order.
        String[] tokenAndTimestamp = url.substring(prefix.length()).split("&ts=");
        byte[] digest = MessageDigest.getInstance("SHA-512")
                .digest(("secret" + "user" + "app" + tokenAndTimestamp[1]).getBytes(StandardCharsets.UTF_8));
        // "%0128x" pads the positive BigInteger to 128 hex digits, the full 64 bytes of SHA-512. A
        // digest whose top byte is zero still keeps its leading zeros, and upper-casing with
        // Locale.US matches the token's case.
        assertEquals(String.format("%0128x", new BigInteger(1, digest)).toUpperCase(Locale.US), tokenAndTimestamp[0]);
    }
}
