/*
 * Sets the contract for turning one JSON command node into a Command. Dependencies groups what
 * builders draw on: the shared parser, the Android context, the marketplace, and factories for
 * hardwall and softwall controllers keyed by command id.
 */
package com.amazon.mShop.appgrade.engine;

import android.content.Context;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.appgrade.exceptions.JsonParseException;
import com.amazon.mShop.appgrade.ui.controller.HardWallController;
import com.amazon.mShop.appgrade.ui.controller.SoftWallController;
import com.fasterxml.jackson.databind.JsonNode;

public interface CommandBuilder {
    Command buildFromJson(JsonNode jsonNode) throws JsonParseException;

    interface Dependencies {
        CommandJsonParser jsonParser();
        Context context();
        Marketplace marketplace();

        HardWallController createHardwallController(String commandId);
        SoftWallController createSoftwallController(String commandId, long snoozeTime, boolean launchLandingPageAfterGateway);
    }
}
