/*
 * Gson-mapped camera search settings: two int timeouts read from "timeout_interval" and
 * "accumulation_timeout" and a ModesList read from "modes_list", all exposed through getters with
 * no setters.
 */
package com.amazon.vsearch.lens.mshop.data.camerasearch;

import com.google.gson.annotations.SerializedName;

/**
 * Class to hold Camera Search specific metadata
 */
public class CameraSearchProperties {

    @SerializedName("accumulation_timeout")
    int accumulation_timeout;

    @SerializedName("timeout_interval")
    int timeout_interval;

    @SerializedName("modes_list")
    ModesList modes_list;

    /**
     * The argument order (timeout, modes, accumulation) differs from the field order, so a caller
     * passing the two ints must not swap the first and third arguments.
     */
    public CameraSearchProperties(int timeoutInterval , ModesList modesList, int accumulationTimeout) {
        this.timeout_interval = timeoutInterval;
        this.accumulation_timeout = accumulationTimeout;
        this.modes_list = modesList;
    }

    public int getTimeoutInterval() {
        return timeout_interval;
    }
    public ModesList getModeslist(){
        return modes_list;
    }
    public int getAccumulationTimeout(){
        return accumulation_timeout;
    }
}
