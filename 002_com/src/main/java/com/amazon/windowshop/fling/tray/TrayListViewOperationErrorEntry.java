package com.amazon.windowshop.fling.tray;

/**
 * One failed operation on the tray's list: what was tried and why it failed.
 */
public class TrayListViewOperationErrorEntry {

    /** The operation that failed. */
    public enum OPERATION_TYPE {
        LOAD, ADD, REMOVE, REMOVEALL, MOVE
    }

    /** Why it failed: the network could not be reached, or anything else. */
    public enum ERROR_TYPE {
        NETWORK, OTHER
    }

    private final OPERATION_TYPE mOperationType;

    private final ERROR_TYPE mErrorType;

    public TrayListViewOperationErrorEntry(final OPERATION_TYPE operationType, final ERROR_TYPE errorType) {
        mOperationType = operationType;
        mErrorType = errorType;
    }

    public OPERATION_TYPE getOperationType() {
        return mOperationType;
    }

    public ERROR_TYPE getErrorType() {
        return mErrorType;
    }
}
