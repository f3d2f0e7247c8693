/*
 * Gson model of the "modes" config object, holding two integer timeouts read as-is from JSON;
 * either stays 0 when its key is absent.
 */
package com.amazon.vsearch.modes.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Modes {

    @SerializedName("accumulationTimeOut")
    @Expose
    private int accumulationTimeOut;

    @SerializedName("searchTimeOut")
    @Expose
    private int searchTimeOut;

    public int getAccumulationTimeOut() {
        return accumulationTimeOut;
    }

    public int getSearchTimeOut() {
        return searchTimeOut;
    }

}
