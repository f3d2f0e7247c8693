package com.amazon.gamelab.api;

import java.util.Map;
import java.util.Set;

/** First stage: every experiment asked for gets a default treatment, which later stages may replace. */
final class AllocateDefaultsProcessor extends TreatmentCommandProcessor {

    AllocateDefaultsProcessor() {
        super(null);
    }

    @Override
    void process(InternalInterfaces.TreatmentCommand command, Set<String> experiments, Map<String, Treatment> result) {
        for (String experiment : experiments) {
            Treatment treatment = new Treatment();
            treatment.setExperimentName(experiment);
            treatment.setApplicationKey(command.getApplicationKey());
            treatment.setUniqueId(command.getUniqueId());
            result.put(experiment, treatment);
        }
    }
}
