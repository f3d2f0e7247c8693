package com.amazon.lakitu.app.controls;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * PC scan codes (set 1, US layout) of the keys that type each character; a shifted character
 * has the scan code of its key.
 */
public final class KeyboardHelper {

    public static final Map<Integer, Integer> codes;

    static {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        // Each row of the keyboard starts at the scan code given beside it.
        putRow(map, "1234567890-=", "!@#$%^&*()_+", 0x02);
        putRow(map, "qwertyuiop[]", "QWERTYUIOP{}", 0x10);
        putRow(map, "asdfghjkl;'`", "ASDFGHJKL:\"~", 0x1E);
        putRow(map, "\\zxcvbnm,./", "|ZXCVBNM<>?", 0x2B);
        map.put((int) '\t', 0x0F);
        map.put((int) '\n', 0x1C);
        map.put((int) ' ', 0x39);
        codes = Collections.unmodifiableMap(map);
    }

    private KeyboardHelper() {
    }

    private static void putRow(Map<Integer, Integer> map, String plain, String shifted, int firstCode) {
        for (int i = 0; i < plain.length(); i++) {
            map.put((int) plain.charAt(i), firstCode + i);
            map.put((int) shifted.charAt(i), firstCode + i);
        }
    }
}
