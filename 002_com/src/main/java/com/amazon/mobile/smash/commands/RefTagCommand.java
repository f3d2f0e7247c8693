/*
 * Takes a ref tag and a timestamp from a JSON payload and, when both are valid, hands them to the
 * search web view service as SearchAttributes. parseParameters fills the two fields first, and
 * onExecute then validates them and reports success or a failure code through the adapter.
 */
package com.amazon.mobile.smash.commands;

import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.iss.api.web.SearchAttributes;
import com.amazon.mobile.mash.api.Command;
import com.amazon.mobile.mash.api.CommandException;
import com.amazon.mobile.mash.api.PluginObjectAdapter;
import com.amazon.mobile.mash.util.JsonObjectHelper;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the ref tag and timeStamp received from the web page.
 */

public class RefTagCommand extends Command implements PluginObjectAdapter {

    private String refTag;
    private long timeStamp;

    @Override
    protected void onExecute() throws CommandException {
        // The tag is checked before the timestamp, so a payload missing both reports INVALID_TAG.
        if (refTag == null || refTag.isEmpty()) {
            getAdapter().setFailure("INVALID_TAG");
            return;
        } else if (timeStamp <= 0) {
            getAdapter().setFailure("INVALID_TIMESTAMP");
            return;
        }
        ShopKitProvider.getService(ISSWebViewService.class).setAttributes(SearchAttributes.SearchAttributesBuilder.get()
                .withRefTag(refTag).withTimeStamp(timeStamp).build());
        getAdapter().setSuccess();
    }

    @Override
    public void parseParameters(final JSONObject json) throws JSONException {
        final JsonObjectHelper jsonObjectHelper = new JsonObjectHelper(json);
        this.refTag = jsonObjectHelper.getString("refTag");

        try {
            // The timestamp arrives as a string; for example, "12345" parses to 12345. Non-numeric
            // text, or a null string (parseLong throws NumberFormatException for null), becomes
            // -1. onExecute rejects -1 and zero as INVALID_TIMESTAMP.
            this.timeStamp = Long.parseLong(jsonObjectHelper.getString("timeStamp"));
        } catch (NumberFormatException e) {
            this.timeStamp = -1;
        }
    }
}
