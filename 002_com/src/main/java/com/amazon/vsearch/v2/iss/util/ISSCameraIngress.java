/*
 * A Gson bean for one camera ingress list entry, read from the displayText and destinationType
 * JSON keys. It exposes only getters, so its values come solely from deserialization.
 */
package com.amazon.vsearch.v2.iss.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ISSCameraIngress {

    @Expose
    @SerializedName(value = "displayText")
    private
    String displayText;

    @Expose
    @SerializedName(value = "destinationType")
    private
    String destinationType;

    public String getDisplayText() {
        return displayText;
    }

    public String getDestinationType() {
        return destinationType;
    }

}
