package com.a9.mobile.api.triggercall;

import com.google.gson.annotations.SerializedName;

/**
 * The VLAD server's answer to a trigger call: its status, "SUCCESS" or "FAILURE".
 */
public class VLADServerTriggerResponse {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
