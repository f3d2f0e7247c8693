/*
 * The payload posted to the campaign endpoint, naming the campaign types wanted and the client's
 * details. Jackson serializes it through the generated getters.
 */
package com.amazon.mShop.appgrade.engine;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.clientinfo.ClientInfo;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Keep
@Getter
@AllArgsConstructor(onConstructor = @__(@SuppressFBWarnings("EI_EXPOSE_REP2")))
public class CampaignRequestBody {
    private List<CampaignType> campaignTypes;
    private ClientInfo clientInfo;
}
