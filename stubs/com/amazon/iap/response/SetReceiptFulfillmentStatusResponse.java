// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.response;

public class SetReceiptFulfillmentStatusResponse extends BaseResponse {
}
