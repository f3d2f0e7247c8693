package com.amazon.vsearch.lens.mshop.features.stylesnap.model;

import com.amazon.vsearch.lens.mshop.features.stylesnap.results.reactnative.AuthenticationDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Holds the information about response for the bounding box api */
public class BoundingBoxResponse {
    /**
     * Corner coordinates and the values imw and imh are read from the JSON by Gson.
     */
    @SerializedName("tlx")
    @Expose
    private int tlx;

    @SerializedName("tly")
    @Expose
    private int tly;

    @SerializedName("trx")
    @Expose
    private int trx;

    @SerializedName("try")
    @Expose
    private int mtry;

    @SerializedName("blx")
    @Expose
    private int blx;

    @SerializedName("bly")
    @Expose
    private int bly;

    @SerializedName("brx")
    @Expose
    private int brx;

    @SerializedName("bry")
    @Expose
    private int bry;

    @SerializedName("imw")
    @Expose
    private int imw;

    @SerializedName("imh")
    @Expose
    private int imh;

    @SerializedName("personType")
    @Expose
    private String personType;

    private String jsonResult;

    private AuthenticationDetails authenticationDetails;

    private String queryId;

    private String content;

    private int mergedId;

    /** This is for in this photo item in stylesnap. */
    private boolean inThisPhotoBBx;

    /**
     * Flag that indicates whether a response was destroyed.
     */
    private boolean destroyed;

    public int getBlx() {
      return blx;
    }

    public int getBly() {
      return bly;
    }

    public int getBrx() {
      return brx;
    }

    public int getBry() {
      return bry;
    }

    public int getImh() {
      return imh;
    }

    public int getImw() {
      return imw;
    }

    public int getMtry() {
      return mtry;
    }

    public int getTlx() {
      return tlx;
    }

    public int getTly() {
      return tly;
    }

    public int getTrx() {
      return trx;
    }

    public String getPersonType() {
      return personType;
    }

    public void setBlx(int blx) {
      this.blx = blx;
    }

    public void setBly(int bly) {
      this.bly = bly;
    }

    public void setBrx(int brx) {
      this.brx = brx;
    }

    public void setBry(int bry) {
      this.bry = bry;
    }

    public void setImh(int imh) {
      this.imh = imh;
    }

    public void setImw(int imw) {
      this.imw = imw;
    }

    public void setMtry(int mtry) {
      this.mtry = mtry;
    }

    public void setPersonType(String personType) {
      this.personType = personType;
    }

    public void setTlx(int tlx) {
     this.tlx = tlx;
    }

    public void setTly(int tly) {
      this.tly = tly;
    }

    public void setTrx(int trx) {
      this.trx = trx;
    }

    public String getJsonResult() {
      return jsonResult;
    }

    public void setJsonResult(String jsonResult) {
      this.jsonResult = jsonResult;
    }

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    public AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMergedId() {
        return mergedId;
    }

    public void setMergedId(int mergedId) {
        this.mergedId = mergedId;
    }

    public boolean isInThisPhotoBBx() {
        return inThisPhotoBBx;
    }

    public void setInThisPhotoBBx(boolean inThisPhotoBBx) {
        this.inThisPhotoBBx = inThisPhotoBBx;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Determines if a second response and this response should be treated as having the same result
     * set. The two results are considered a match iff all of their corner coordinates are equivalent.
     *
     * @param that The other response, used as the source of the results.
     * @return {@code true} If the specified response has all corner coordinates equivalent to this. {@code false} if any
     *     of them does not match with the specified result. Additionally this will return {@code false} in the
     *     case that the specified result is {@code null}.
     */
    public boolean matches(BoundingBoxResponse that) {
        // Only the eight corner values are compared. imw, imh, personType and all the fields
        // without @Expose play no part, so the same corners on a different image size still match.
        // The class does not override equals or hashCode.
        if (that == null) {
            return false;
        }

        if (blx != that.getBlx()) {
            return false;
        }

        if (bly != that.getBly()) {
            return false;
        }

        if (brx != that.getBrx()) {
            return false;
        }

        if (bry != that.getBry()) {
            return false;
        }

        if (tlx != that.getTlx()) {
            return false;
        }

        if (tly != that.getTly()) {
            return false;
        }

        if (trx != that.getTrx()) {
            return false;
        }

        if (mtry != that.getMtry()) {
            return false;
        }

        return true;
    }
}
