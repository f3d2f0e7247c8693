/*
 * Sends one POST per command to the service, carrying the experiments still unanswered and the
 * applied treatments to record. It then puts each returned treatment for an asked experiment into
 * both the result and the cache. Nothing is sent when there is neither anything to allocate nor
 * anything to record. A failed status or unreadable JSON leaves the result as the earlier stages
 * made it, and the failure is only logged, and only while Loggable's logging is on.
 */
package com.amazon.gamelab.api;

import android.content.Context;
import android.util.Log;

import com.amazon.gamelab.api.util.Web;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last stage: asks the service for the experiments that no earlier stage answered, and reports the
 * applied treatments. Treatments that come back replace the defaults and are cached.
 */
final class HttpRequestProcessor extends TreatmentCommandProcessor {

    private final InternalInterfaces.TreatmentCache treatmentCache;
    private final Web web;
    /**
     * A format string into which String.format puts the command's application key.
     */
    private final String endpointUrl;

    HttpRequestProcessor(Context context, InternalInterfaces.TreatmentCache treatmentCache, Web web, String endpointUrl) {
        super(null);
        this.treatmentCache = treatmentCache;
        this.web = web;
        this.endpointUrl = endpointUrl;
    }

    @Override
    void process(InternalInterfaces.TreatmentCommand command, Set<String> experiments, Map<String, Treatment> result) {
        // experiments is the set that the cache stage has already trimmed, so if every experiment
        // came from the cache, nothing is allocated.
        boolean allocate = command.isAllocateCommand() && !experiments.isEmpty();
        boolean record = command.isRecordAppliedCommand() && !command.getAppliedTreatments().isEmpty();
        if (!allocate && !record) {
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("uniqueId", command.getUniqueId());
            // Without allocation an empty array is sent, so the request only records.
            body.put("experimentNames", new JSONArray(allocate ? experiments : Collections.<String>emptySet()));
            JSONArray applied = new JSONArray();
            if (record) {
                for (Treatment treatment : command.getAppliedTreatments()) {
                    // A treatment with no applied date is sent with 0 as its time in milliseconds.
                    applied.put(new JSONObject()
                            .put("experimentName", treatment.getExperimentName())
                            .put("treatmentGroup", treatment.getTreatmentGroup())
                            .put("appliedDate", treatment.getAppliedDate() != null ? treatment.getAppliedDate().getTime() : 0L));
                }
            }
            body.put("appliedTreatments", applied);

            // The command's private key goes in the private_key header, beside the JSON body.
            Web.Request request = new Web.Request()
                    .setUrl(String.format(endpointUrl, command.getApplicationKey()))
                    .setMethod(Web.HttpMethod.POST)
                    .setPostBody(body.toString())
                    .addHeader("Content-Type", "application/json")
                    .addHeader("private_key", command.getPrivateKey());
            Web.Response response = web.execute(request);
            // A non-200 status or a missing body ends the stage, with the defaults and cached
            // treatments left in place.
            if (response.getCode() != 200 || response.getResponse() == null) {
                log("HttpRequestProcessor", Log.WARN, "Treatments not allocated, status " + response.getCode());
                return;
            }
            JSONArray treatments = new JSONObject(response.getResponse()).optJSONArray("treatments");
            // A response without a treatments array adds nothing.
            for (int i = 0; treatments != null && i < treatments.length(); i++) {
                Treatment treatment = parse(treatments.getJSONObject(i), command);
                // Treatments for names outside experiments are dropped, so a response can neither
                // add experiments nor overwrite ones that the cache answered.
                if (experiments.contains(treatment.getExperimentName())) {
                    result.put(treatment.getExperimentName(), treatment);
                    treatmentCache.put(treatment);
                }
            }
        } catch (JSONException e) {
            // Treatments put before an unreadable entry stay in both the result and the cache.
            log("HttpRequestProcessor", Log.ERROR, "Unreadable treatments", e);
        }
    }

    /**
     * experimentName and treatmentGroup must be present, or a JSONException ends the handling of
     * the whole response. experimentId, treatmentId and expirationDate (in milliseconds) are set
     * only when present.
     */
    private static Treatment parse(JSONObject json, InternalInterfaces.TreatmentCommand command) throws JSONException {
        Treatment treatment = new Treatment();
        treatment.setAllocationSource(Treatment.AllocationSource.SERVICE);
        treatment.setApplicationKey(command.getApplicationKey());
        treatment.setUniqueId(command.getUniqueId());
        treatment.setExperimentName(json.getString("experimentName"));
        treatment.setTreatmentGroup(json.getString("treatmentGroup"));
        if (json.has("experimentId")) {
            treatment.setExperimentId(json.getLong("experimentId"));
        }
        if (json.has("treatmentId")) {
            treatment.setTreatmentId(json.getLong("treatmentId"));
        }
        if (json.has("expirationDate")) {
            treatment.setExpirationDate(new Date(json.getLong("expirationDate")));
        }
        JSONObject factors = json.optJSONObject("factors");
        if (factors != null) {
            for (Iterator<String> names = factors.keys(); names.hasNext(); ) {
                String name = names.next();
                treatment.getAllFactors().put(name, factors.getString(name));
            }
        }
        return treatment;
    }
}
