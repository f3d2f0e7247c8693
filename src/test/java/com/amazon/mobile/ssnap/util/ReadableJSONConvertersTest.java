/*
 * Checks that a JSON object converted to a React Native writable map and back gives the same JSON
 * text. The data covers a string, an int, a double, a boolean, a null, a nested object and a
 * mixed, nested array.
 */
package com.amazon.mobile.ssnap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.WritableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadableJSONConvertersTest {

    @Test
    public void eventDataCrossesTheBridgeAndBackUnchanged() throws Exception {
        final JSONObject data = new JSONObject(
                "{\"asin\":\"B01\",\"count\":3,\"price\":9.5,\"prime\":true,\"gift\":null,"
                        + "\"offer\":{\"ids\":[1,\"two\",[false]]}}");

        // The map keeps "count" as the int 3 and "price" as the double 9.5, and it holds "gift" as
        // a null entry rather than dropping it.
        final WritableMap map = ReadableJSONConverters.toWritableMap(data);
        assertEquals(3, map.getInt("count"));
        assertEquals(9.5, map.getDouble("price"), 0);
        assertTrue(map.isNull("gift"));

        final JSONObject back = ReadableJSONConverters.toJSONObject(map);
        // Comparing the serialized text checks that every value, down to the inner [false], comes
        // back with its type and place.
        assertEquals(data.toString(), back.toString());
    }
}
