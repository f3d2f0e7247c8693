/*
 * Builds a KillSwitchCommand from a JSON node. The url field is treated as a path on the
 * marketplace's secure web-view host, and the full URL is captured in an intent factory for
 * AppgradeKillSwitchActivity. The command gets a hardwall controller keyed by its id.
 */
package com.amazon.mShop.appgrade.engine;

import android.net.Uri;

import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.ui.AppgradeKillSwitchActivity;
import com.amazon.mShop.appgrade.ui.controller.HardWallController;
import com.fasterxml.jackson.databind.JsonNode;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class KillSwitchCommandBuilder implements CommandBuilder {
    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "generated code")
    private final CommandBuilder.Dependencies dependencies;

    @Override
    public Command buildFromJson(JsonNode jsonNode) throws JsonParseException {
        final CommandJsonParser commandJsonParser = dependencies.jsonParser();

        String id = commandJsonParser.parseTextField(jsonNode, "id");

        String path = commandJsonParser.parseTextField(jsonNode, "url");
        // path replaces any path already present in the host value instead of appending to it.
        Uri uri = Uri.parse(dependencies.marketplace().getSecureWebViewHost())
                .buildUpon()
                .path(path)
                .build();
        String url = uri.toString();

        IntentFactory intentFactory = () -> AppgradeKillSwitchActivity.createIntent(dependencies.context(), url);

        // valueOf is case-sensitive and throws IllegalArgumentException for a name that matches no
        // constant; that exception is not a JsonParseException.
        CommandType type = CommandType.valueOf(commandJsonParser.parseTextField(jsonNode, "type"));

        HardWallController controller = dependencies.createHardwallController(id);

        return new KillSwitchCommand(id, type, dependencies.context(), intentFactory, controller);
    }
}
