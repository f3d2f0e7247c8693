package com.amazon.mas.client.iap.transaction;

import java.util.Date;

/**
 * One purchase of a customer as the device has learnt it: a subscription period, an entitlement or a
 * consumable, with its receipt. The store numbers events in the order that it adds them.
 */
public class TransactionEvent {

    /**
     * The kind of item that the event is about.
     */
    public enum Type {
        CONSUMABLE,
        NONCONSUMABLE,
        SUBSCRIPTION
    }

    /**
     * Whether the item is held; only active events are kept.
     */
    public enum State {
        ACTIVE
    }

    private long id;

    private String receiptId;

    private String parentAsin;

    private String customerId;

    private Type type;

    private String asin;

    private String sku;

    private String verificationToken;

    private String signature;

    private Date startDate;

    private Date stopDate;

    private State state;

    /**
     * The number that the store gave the event; 0 before it is stored.
     */
    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public void setReceiptId(final String receiptId) {
        this.receiptId = receiptId;
    }

    public String getParentAsin() {
        return parentAsin;
    }

    public void setParentAsin(final String parentAsin) {
        this.parentAsin = parentAsin;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(final String customerId) {
        this.customerId = customerId;
    }

    public Type getType() {
        return type;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public String getAsin() {
        return asin;
    }

    public void setAsin(final String asin) {
        this.asin = asin;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(final String sku) {
        this.sku = sku;
    }

    public String getVerificationToken() {
        return verificationToken;
    }

    public void setVerificationToken(final String verificationToken) {
        this.verificationToken = verificationToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public void setStopDate(final Date stopDate) {
        this.stopDate = stopDate;
    }

    public State getState() {
        return state;
    }

    public void setState(final State state) {
        this.state = state;
    }
}
