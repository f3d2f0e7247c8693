package com.a9.pisa.search;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results of a barcode search, split into general, SC and fresh product lists. Each list
 * starts out empty rather than null.
 */
public class PISASearchBarcodeResponse extends PISAResponse{

    private List<BasicProductInfo> result = new ArrayList<BasicProductInfo>();
    private List<SCProductInfo> scSearchResult = new ArrayList<SCProductInfo>();
    private List<BasicProductInfo> freshSearchResult = new ArrayList<BasicProductInfo>();

    public List<BasicProductInfo> getResult() {
        return result;
    }

    public List<SCProductInfo> getScSearchResult() {
        return scSearchResult;
    }

    public List<BasicProductInfo> getFreshSearchResult() {
        return freshSearchResult;
    }
}
