/*
 * Parses a deeplink config JSON with Gson and checks that the hyphenated keys patterns-allow,
 * patterns-block and patterns-detail-page land in the allowed, blocked and detail-page groups,
 * with their map, scheme, pattern and rewrite values. It also checks DeeplinkConfig.defaultValue,
 * which compares equal across calls and has an empty allowed list.
 */
package com.amazon.mShop.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.config.model.DeeplinkConfigAllowedPattern;
import com.amazon.mShop.config.model.DeeplinkConfigBlockedPatterns;
import com.amazon.mShop.config.model.DeeplinkConfigDetailPagePattern;
import com.google.gson.Gson;

import org.junit.Test;

public class DeeplinkConfigTest {

    @Test
    public void theConfigJsonGivesEachGroupItsPatternsAndDefaultsAreEmpty() {
        final DeeplinkConfig config = new Gson().fromJson("{\"version\":\"2\","
                + "\"patterns-allow\":{\"patterns\":[{\"name\":\"search\",\"pattern\":\"/s\",\"map\":\"/search\",\"scheme\":\"app\"}]},"
                + "\"patterns-block\":{\"patterns\":[{\"name\":\"ap\",\"pattern\":\"/ap/*\"}]},"
                + "\"patterns-detail-page\":{\"patterns\":[{\"name\":\"dp\",\"pattern\":\"/dp/(\\\\w+)\",\"rewrite\":\"/dp/$1\"}]}}",
                DeeplinkConfig.class);
        final DeeplinkConfigAllowedPattern allowed = config.getAllowedPatterns().getPatterns().get(0);
        assertEquals("/search", allowed.getMap());
        assertEquals("app", allowed.getScheme());
        final DeeplinkConfigBlockedPatterns.BlockedPattern blocked = config.getBlockedPatterns().getPatterns().get(0);
        assertEquals("/ap/*", blocked.getPattern());
        final DeeplinkConfigDetailPagePattern detail = config.getDetailPagePatterns().getPatterns().get(0);
        assertEquals("/dp/$1", detail.getRewrite());

        // This passes whether defaultValue returns one shared instance or equal new ones.
        assertEquals(DeeplinkConfig.defaultValue(), DeeplinkConfig.defaultValue());
        assertTrue(DeeplinkConfig.defaultValue().getAllowedPatterns().getPatterns().isEmpty());
    }
}
