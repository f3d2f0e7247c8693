package com.amazon.gamelab.api;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/** Third stage: for a command that records applied treatments, dates each treatment and adds it to the command. */
final class SetAppliedDateProcessor extends TreatmentCommandProcessor {

    SetAppliedDateProcessor() {
        super(null);
    }

    @Override
    void process(InternalInterfaces.TreatmentCommand command, Set<String> experiments, Map<String, Treatment> result) {
        if (command.isRecordAppliedCommand()) {
            Date now = new Date();
            for (Treatment treatment : result.values()) {
                treatment.setAppliedDate(now);
                command.addAppliedTreatment(treatment);
            }
        }
    }
}
