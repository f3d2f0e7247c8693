/*
 * Answers weblab treatment queries by first asking the Weblabs registry for the named weblab and,
 * only when that lookup throws NoSuchWeblabException, falling back to the Weblab accessor for the
 * same name. Both methods follow this same two-step order.
 */
package com.amazon.mShop.mash.weblab;

import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.weblab.WeblabClient;
import com.amazon.platform.extension.weblab.NoSuchWeblabException;
import com.amazon.platform.extension.weblab.Weblabs;

/*
 * Implements the interface to query and expose weblab information
 *
 */
public class WeblabClientImpl implements WeblabClient {

    @Override
    public String getTreatmentAssignment(String weblabName) {
        try {
            return Weblabs.getWeblab(weblabName).getTreatment();
        } catch (NoSuchWeblabException e) {
            return Weblab.getWeblab(weblabName).getWeblab().getTreatmentAssignment();
        }
    }

    @Override
    public String getTreatmentAndRecordTrigger(String weblabName) {
        try {
            return Weblabs.getWeblab(weblabName).triggerAndGetTreatment();
        } catch (NoSuchWeblabException e) {
            // The fallback path returns the treatment string carried by the trigger result.
            return Weblab.getWeblab(weblabName).getWeblab().getTreatmentAndRecordTrigger().getTreatment();
        }
    }

}
