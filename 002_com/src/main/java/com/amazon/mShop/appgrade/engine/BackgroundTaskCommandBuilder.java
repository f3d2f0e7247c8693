/*
 * Turns one JSON command node into a BackgroundTaskCommand. It reads id, featureName and
 * argumentsMap through the shared CommandJsonParser, then attaches the metrics recorder and the
 * extension registry from RegistryFactory. Any JsonParseException the parser raises reaches the
 * caller.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.metrics.MetricsRecorder;
import com.amazon.platform.extension.RegistryFactory;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings("EI_EXPOSE_REP2")))
public class BackgroundTaskCommandBuilder implements CommandBuilder {
    // The anonymous subclass keeps the full generic type at runtime, so Jackson converts
    // argumentsMap into string keys and string values.
    private static final TypeReference<Map<String, String>> ARGUMENTS_TYPE_REFERENCE = new TypeReference<Map<String, String>>() {};
    private final MetricsRecorder metricsRecorder;
    private final CommandJsonParser commandJsonParser;

    @Override
    public Command buildFromJson(JsonNode jsonNode) throws JsonParseException {
        String id = commandJsonParser.parseTextField(jsonNode, "id");
        
        String featureName = commandJsonParser.parseTextField(jsonNode, "featureName");

        Map<String, String> arguments = commandJsonParser.parseType(jsonNode, "argumentsMap", ARGUMENTS_TYPE_REFERENCE);

        return BackgroundTaskCommand.builder()
                .id(id)
                .featureName(featureName)
                .arguments(arguments)
                .metricsRecorder(metricsRecorder)
                .registry(RegistryFactory.getRegistry())
                .build();
    }
}
