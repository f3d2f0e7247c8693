/*
 * Holds the campaigns response body, which Jackson maps from the JSON "campaigns" object into a
 * map keyed by campaign type. Unknown top-level fields are skipped instead of failing the parse.
 */
package com.amazon.mShop.appgrade.client;

import com.amazon.mShop.appgrade.engine.Campaign;
import com.amazon.mShop.appgrade.engine.CampaignType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCampaignsResponse {

  @JsonProperty("campaigns")
  private Map<CampaignType, Campaign> campaigns;
}
