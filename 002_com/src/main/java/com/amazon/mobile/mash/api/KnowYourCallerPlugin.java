/*
 * Handles the "log" action from JavaScript: it reads callerId and calleeId from the arguments,
 * wraps both as MASH actors in a record, and passes the record to the sampled KYC logger. Any
 * other action returns false, and the callback context is never used.
 */
package com.amazon.mobile.mash.api;

import com.amazon.mobile.kyc.entity.KycActor;
import com.amazon.mobile.kyc.entity.KycActorType;
import com.amazon.mobile.kyc.entity.KycLoggerEnum;
import com.amazon.mobile.kyc.entity.KycRecord;
import com.amazon.mobile.kyc.logger.IKycLogger;
import com.amazon.mobile.kyc.logger.KycLoggerFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple MASH plugin for logging WebCallerIds.
 */
public class KnowYourCallerPlugin extends MASHCordovaPlugin {
    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) {
        switch (action) {
            case "log":
                return log(args);
        }
        return false;
    }

    /**
     * getString throws JSONException when either key is missing, and the method then returns
     * false; for example, {"callerId":"a"} alone logs nothing.
     */
    private boolean log(JSONObject args) {
        try {
            String callerId = args.getString("callerId");
            String calleeId = args.getString("calleeId");
            KycActor calleeActor = new KycActor(calleeId, KycActorType.MASH);
            KycActor callerActor = new KycActor(callerId, KycActorType.MASH);
            KycRecord record = new KycRecord(callerActor, calleeActor);
            getLogger().log(record);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    IKycLogger getLogger() {
        return KycLoggerFactory.getLogger(KycLoggerEnum.SAMPLED_LOGGER);
    }
}
