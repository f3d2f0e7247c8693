/*
 * Feeds a raw JSON body holding two products straight into a Volley GsonRequest's
 * parseNetworkResponse, with no network involved. It checks that the body maps to a
 * product-details response holding both products in their JSON order.
 */
package com.a9.pisa.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.a9.pisa.details.PISAProductDetailsResponse;
import com.a9.pisa.product.Product;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GsonRequestTest {

    @Test
    public void productDetailsOfSeveralProductsEachWithDetailsParse() {
        // The listeners do nothing because parseNetworkResponse is called directly and no result
        // is ever delivered to them.
        GsonRequest<PISAProductDetailsResponse> request = new GsonRequest<>(Request.Method.GET,
                "https://pisa.example/details", PISAProductDetailsResponse.class, null, response -> { }, error -> { });
        String json = "{\"product\":[{\"asin\":\"B000000001\",\"details\":{\"model\":\"M1\"}},"
                + "{\"asin\":\"B000000002\",\"details\":{\"model\":\"M2\"}}]}";

        Response<PISAProductDetailsResponse> response =
                request.parseNetworkResponse(new NetworkResponse(json.getBytes(StandardCharsets.UTF_8)));

        assertTrue(response.isSuccess());
        assertEquals(2, response.result.getProduct().size());
        // Index 1 is the second JSON entry, so this checks that order is kept and that the nested
        // basic product carries that entry's asin.
        assertEquals("B000000002", ((Product) response.result.getProduct().get(1)).getBasicProduct().getAsin());
    }
}
