package com.amazon.gamelab.api;

import java.util.Map;
import java.util.Set;

/**
 * Second stage: treatments still valid in the cache are used as they are, and their experiments
 * are not asked of the service again.
 */
final class RetrieveFromCacheProcessor extends TreatmentCommandProcessor {

    private final InternalInterfaces.TreatmentCache treatmentCache;

    RetrieveFromCacheProcessor(InternalInterfaces.TreatmentCache treatmentCache) {
        super(null);
        this.treatmentCache = treatmentCache;
    }

    @Override
    void process(InternalInterfaces.TreatmentCommand command, Set<String> experiments, Map<String, Treatment> result) {
        for (Treatment cached : treatmentCache.get(experiments).values()) {
            if (cached.getExpirationDate() != null && !cached.isExpired()) {
                cached.setAllocationSource(Treatment.AllocationSource.CACHE);
                result.put(cached.getExperimentName(), cached);
                experiments.remove(cached.getExperimentName());
            }
        }
    }
}
