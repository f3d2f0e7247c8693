package com.amazon.alexa.sdk.settings;

import com.amazon.alexa.sdk.utils.Logger;
import com.amazon.mShop.alexa.sdk.common.utils.ObjectMapperUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Optional;

/**
 * Parsers for various Alexa Settings
 */

public class AlexaSettingsParser {

    private static final String TAG = AlexaSettingsParser.class.getName();

    public static final AlexaSettingsParser INSTANCE = new AlexaSettingsParser();

    /**
     * Constructs an AlexaSettingsParser.
     */
    AlexaSettingsParser() {
    }

    /**
     * Parses textFileJson into an AlexaSettingsConfig POJO.
     * @param textFileJson The textFileJson to parse.
     * @return AlexaSettingsConfig POJO represented by the textFileJson; empty if exception occurs.
     */
    public Optional<AlexaSettingsConfig> parse(String textFileJson) {
        // Stays empty when Jackson throws, since its parse errors are IOExceptions.
        Optional<AlexaSettingsConfig> alexaSettingsConfig = Optional.empty();
        try {
            // ofNullable covers a body of literal null, which Jackson maps to null and which is
            // returned here as empty.
            alexaSettingsConfig =  Optional.ofNullable(ObjectMapperUtils.getObjectMapper().readValue(textFileJson, AlexaSettingsConfig.class));
        } catch (IOException e) {
            Logger.e(TAG, "Exception in parsing the alexa settings constants", e);
        }
        return alexaSettingsConfig;
    }

    /**
     * Parses the entry of the HashMap for the given key into an AlexaSettingsConfig POJO.
     * @param configMap The hashMap to parse.
     * @param marketPlace Key of the entry to parse.
     * @return AlexaSettingsConfig POJO represented by the entry; empty if exception occurs.
     */
    public Optional<AlexaSettingsConfig> parseLocale(HashMap<String, Object> configMap, String marketPlace) {
        ObjectMapper objectMapper = new ObjectMapper();
        Optional<AlexaSettingsConfig> alexaSettingsConfig = Optional.empty();
        try {
            Optional<AlexaSettingsConfig> alexaSettingsConfigOptional;
            // The untyped map entry is written back to JSON so that the shared mapper can bind it
            // to AlexaSettingsConfig.
            String configEntryJson = objectMapper.writeValueAsString(configMap.containsKey(marketPlace) ? configMap.get(marketPlace) : Optional.empty());
            alexaSettingsConfigOptional = Optional.ofNullable(ObjectMapperUtils.getObjectMapper().readValue(configEntryJson, AlexaSettingsConfig.class));
            alexaSettingsConfig = alexaSettingsConfigOptional;
        } catch (IOException e) {
            Logger.e(TAG, "Exception in parsing the alexa settings locale constants", e);
        }
        return alexaSettingsConfig;
    }
}
