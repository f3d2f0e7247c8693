/*
 * Builds a request for the "/ARProductPreviewMetaData" path whose query holds the product id as
 * asin, plus a locale parameter only when the inherited currentLocale is non-empty, giving
 * "asin=X" or "asin=X&locale=Y".
 */
package com.a9.fez.product.productpreviewmetadata;

import android.content.Context;
import android.text.TextUtils;

import com.a9.fez.product.BaseRequest;

public class PISAProductPreviewMetaDataRequest extends BaseRequest {

  private String mAsin;

  public PISAProductPreviewMetaDataRequest(String productId, Context context) {
    super(context);
    setUrlPath("/ARProductPreviewMetaData");
    StringBuilder builder = new StringBuilder("");
    builder.append(String.format("asin=%s", productId));
    if (!TextUtils.isEmpty(currentLocale)) {
      builder.append("&");
      builder.append(String.format("locale=%s", currentLocale));
    }
    setUrlQuery(builder.toString());
    setAsin(productId);
  }

  private void setAsin(String asin) {
    mAsin = asin;
  }
}
