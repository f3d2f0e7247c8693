package com.a9.fez.product.productpreviewmetadata;

import com.a9.fez.product.BaseRequest;

/**
 * A PISA request for a product's details in the AR view, cancelled by its tag like the other PISA
 * requests.
 */
public class PISAProductDetailsRequest extends BaseRequest {
}
