/*
 * Describes a failure by code, message and retry flag; once built, only the code and retry flag
 * can change.
 */
package com.amazon.mShop.securestorage.ssnap;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Builder
@Getter
@EqualsAndHashCode
public class ErrorResponse {

    @Setter
    private String errorCode;
    private  String errorMessage;
    @Setter
    private boolean isRetryable;
}
