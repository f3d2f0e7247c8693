/*
 * Builds a UICommand that opens AppgradeWebViewActivity on a URL made from the marketplace's
 * secure web-view host and the node's url path. The node's type picks the controller:
 * HARD_WALL_WEB_VIEW gets a hardwall controller, and every other type gets a softwall controller
 * set from coolDownPeriod and displayAfterGateway.
 */
package com.amazon.mShop.appgrade.engine;

import android.net.Uri;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.ui.AppgradeWebViewActivity;
import com.amazon.mShop.appgrade.ui.controller.Controller;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;

@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings("EI_EXPOSE_REP2")))
public class WebViewCommandBuilder implements CommandBuilder {
    private final CommandBuilder.Dependencies dependencies;

    @Override
    public Command buildFromJson(JsonNode jsonNode) throws JsonParseException {
        final CommandJsonParser commandJsonParser = dependencies.jsonParser();

        String id = commandJsonParser.parseTextField(jsonNode, "id");

        String path = commandJsonParser.parseTextField(jsonNode, "url");
        // path replaces any path already in the host value rather than being appended.
        Uri uri = Uri.parse(dependencies.marketplace().getSecureWebViewHost())
                .buildUpon()
                .path(path)
                .build();
        String url = uri.toString();

        IntentFactory intentFactory = () -> AppgradeWebViewActivity.createIntent(dependencies.context(), url);

        // An unknown or wrongly cased name makes valueOf throw IllegalArgumentException, not
        // JsonParseException.
        CommandType type = CommandType.valueOf(commandJsonParser.parseTextField(jsonNode, "type"));
        Controller controller;
        // Only HARD_WALL_WEB_VIEW is singled out, so any other valid constant, even one unrelated
        // to web views, takes the softwall branch and reads both softwall fields.
        if (type == CommandType.HARD_WALL_WEB_VIEW) {
            controller = dependencies.createHardwallController(id);
        } else {
            controller = dependencies.createSoftwallController(
                    id,
                    commandJsonParser.parseLongField(jsonNode, "coolDownPeriod"),
                    commandJsonParser.parseBooleanField(jsonNode, "displayAfterGateway")
            );
        }

        return new UICommand(id, type, intentFactory, controller);
    }
}
