package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * One experiment: its name, the treatment the customer is assigned, and the trigger that records their
 * exposure to it.
 */
public interface IMobileWeblab {

    String getName();

    String getTreatmentAssignment();

    Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException;

    IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() throws RejectedExecutionException;
}
