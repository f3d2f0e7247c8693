/*
 * Holds one campaign from the service response: its id, its type and the commands it carries.
 * Jackson builds it through CampaignDeserializer rather than by binding fields.
 */
package com.amazon.mShop.appgrade.engine;

import androidx.annotation.Keep;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Keep
@Getter
@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings("EI_EXPOSE_REP2")))
@JsonDeserialize(using = CampaignDeserializer.class)
public class Campaign {
    String id;
    CampaignType type;
    List<Command> commands;
}
