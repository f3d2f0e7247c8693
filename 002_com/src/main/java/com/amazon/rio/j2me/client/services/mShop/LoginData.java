package com.amazon.rio.j2me.client.services.mShop;

/**
 * What the service knows of the signed-in customer: the Prime and 1-Click status, and whether and
 * where the customer may join Prime.
 */
public class LoginData {
    private PrimeOneClickStatus primeOneClickStatus;
    private Boolean isPrimeFunnelEligible;
    private String primeFunnelUrl;

    public PrimeOneClickStatus getPrimeOneClickStatus() {
        return primeOneClickStatus;
    }

    public void setPrimeOneClickStatus(PrimeOneClickStatus primeOneClickStatus) {
        this.primeOneClickStatus = primeOneClickStatus;
    }

    public Boolean getIsPrimeFunnelEligible() {
        return isPrimeFunnelEligible;
    }

    public void setIsPrimeFunnelEligible(Boolean isPrimeFunnelEligible) {
        this.isPrimeFunnelEligible = isPrimeFunnelEligible;
    }

    public String getPrimeFunnelUrl() {
        return primeFunnelUrl;
    }

    public void setPrimeFunnelUrl(String primeFunnelUrl) {
        this.primeFunnelUrl = primeFunnelUrl;
    }
}
