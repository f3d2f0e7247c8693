/*
 * Builds an SSNAP_VIEW UICommand that launches AppgradeSsnapActivity with the node's featureName
 * and applicationComponent. The isSoftwall flag picks the controller. A softwall controller is
 * configured from coolDownPeriod and displayAfterGateway; otherwise a hardwall controller is keyed
 * by the command id.
 */
package com.amazon.mShop.appgrade.engine;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.ui.AppgradeSsnapActivity;
import com.amazon.mShop.appgrade.ui.controller.Controller;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings("EI_EXPOSE_REP2")))
public class SSNAPViewCommandBuilder implements CommandBuilder {
    private final CommandBuilder.Dependencies dependencies;

    @Override
    public Command buildFromJson(JsonNode jsonNode) throws JsonParseException {
        final CommandJsonParser commandJsonParser = dependencies.jsonParser();

        String id = commandJsonParser.parseTextField(jsonNode, "id");
        String featureName = commandJsonParser.parseTextField(jsonNode, "featureName");
        String applicationComponent = commandJsonParser.parseTextField(jsonNode, "applicationComponent");

        // The intent is built each time the command executes, from values captured now.
        IntentFactory intentFactory = () -> AppgradeSsnapActivity.createIntent(dependencies.context(), featureName, applicationComponent);

        Controller controller;
        if (isSoftwall(jsonNode)) {
            // If no softwall param is found, assume softwall.
            long snoozeDuration = commandJsonParser.parseLongField(jsonNode, "coolDownPeriod");
            boolean displayAfterGateway = commandJsonParser.parseBooleanField(jsonNode, "displayAfterGateway");
            controller = dependencies.createSoftwallController(id, snoozeDuration, displayAfterGateway);
        } else {
            controller = dependencies.createHardwallController(id);
        }

        // The type is fixed here rather than read from the JSON.
        return new UICommand(id, CommandType.SSNAP_VIEW, intentFactory, controller);
    }

    // A present node goes through asBoolean: a JSON true, a nonzero number or the text "true"
    // gives true, while a JSON false, zero, a JSON null or any other text gives false.
    private boolean isSoftwall(JsonNode jsonNode) {
        JsonNode softwallNode = jsonNode.get("isSoftwall");
        return (softwallNode == null) || softwallNode.asBoolean();
    }
}
