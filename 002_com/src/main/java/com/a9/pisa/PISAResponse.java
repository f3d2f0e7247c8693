package com.a9.pisa;

/**
 * Fields that every PISA response carries: the status ("SUCCESS" or "FAILURE"), a message and a
 * code explaining a failure.
 */
public class PISAResponse {
    private String status;
    private String message;
    private String code;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }
}
