package com.amazon.gamelab.api;

import com.amazon.gamelab.api.callback.TreatmentCommandCallback;
import com.amazon.gamelab.api.exception.GameLabInitializationException;

import java.util.Map;
import java.util.Set;

/** The types that the client's classes share inside the package. */
final class InternalInterfaces {

    private InternalInterfaces() {
    }

    /** What the public {@link com.amazon.gamelab.api.TreatmentManager} hands its calls to. */
    interface TreatmentManager {
        void setApplicationKey(String applicationKey);

        void setPrivateKey(String privateKey);

        TreatmentCommandHandle allocateAndRecordTreatments(TreatmentCommandCallback callback, String... experimentNames)
                throws GameLabInitializationException;
    }

    /** Keeps allocated treatments between runs, by experiment name. */
    interface TreatmentCache {
        boolean put(Treatment treatment);

        Map<String, Treatment> get(Set<String> experimentNames);
    }

    /** One request for treatments that the executor runs through its pipeline. */
    interface TreatmentCommand {
        TreatmentCommand allocateTreatments();

        boolean isAllocateCommand();

        TreatmentCommand recordAppliedTreatments();

        boolean isRecordAppliedCommand();

        TreatmentCommand withApplicationKey(String applicationKey);

        String getApplicationKey();

        void addExperimentName(String experimentName);

        Set<String> getExperimentNames();

        void addAppliedTreatment(Treatment appliedTreatment);

        Set<Treatment> getAppliedTreatments();

        TreatmentCommand withUniqueId(String uniqueId);

        String getUniqueId();

        String getPrivateKey();

        TreatmentCommand withPrivateKey(String privateKey);
    }
}
