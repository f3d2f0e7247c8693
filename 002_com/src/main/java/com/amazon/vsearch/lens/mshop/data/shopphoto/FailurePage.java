package com.amazon.vsearch.lens.mshop.data.shopphoto;

import com.google.gson.annotations.SerializedName;

/**
 * The shop photo failure page: the seconds a search may take before it is shown.
 */
public class FailurePage {

    @SerializedName("search_timeout")
    int searchTimeOut;

    public int getSearchTimeOut() {
        return searchTimeOut;
    }
}
