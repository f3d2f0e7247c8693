package com.amazon.rio.j2me.client.services.mShop;

/**
 * Whether the customer is a Prime member.
 */
public class PrimeOneClickStatus {
    private Boolean isPrime;

    public Boolean getIsPrime() {
        return isPrime;
    }

    public void setIsPrime(Boolean isPrime) {
        this.isPrime = isPrime;
    }
}
