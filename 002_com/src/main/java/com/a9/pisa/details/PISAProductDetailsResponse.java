/*
 * Turns a product lookup JSON reply into a PISAProductDetailsResponse through a Gson deserializer
 * registered for that type. The "product" value may be an array or a single object. Each object
 * element with "asin" becomes a Product, with full details parsed when it also has "details"; one
 * with "UCSKU" becomes an SCProductInfo. A missing "product" value, or one that is neither array
 * nor object, leaves the list null.
 */
package com.a9.pisa.details;

import com.a9.pisa.PISAResponse;
import com.a9.pisa.logging.PISALog;
import com.a9.pisa.product.Product;
import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.SCProductInfo;
import com.a9.pisa.search.models.FullDetailsLookupResponse;
import com.a9.pisa.util.FullDetailsParseHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PISAProductDetailsResponse extends PISAResponse{

    /**
     * A mixed list in the order the JSON gave it; it is empty rather than null when "product" was
     * an empty array.
     */
    private List<Object> product;
    private boolean removedNulls=false;

    public PISAProductDetailsResponse(){

    }

    /**
     * @return the products found, each a {@link Product} (by ASIN) or an {@link SCProductInfo} (by
     * UCSKU); null when the response held no product list
     */
    public List<Object> getProduct() {
        return product;
    }

    public static class ProductLookupResponseAdapter implements JsonDeserializer<PISAProductDetailsResponse> {

        private static final String TAG = ProductLookupResponseAdapter.class.getSimpleName();

        @Override
        public PISAProductDetailsResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jObject = json.getAsJsonObject();
            PISAProductDetailsResponse response=new PISAProductDetailsResponse();
            if(jObject!=null) {
                JsonElement jsonProduct = jObject.get("product");
                JsonArray jsonArray=null;
                // Both accepted shapes become one array, so {"product":{"asin":…}} is handled
                // exactly like {"product":[{"asin":…}]}.
                if(jsonProduct!=null && jsonProduct.isJsonArray()){
                    jsonArray = jsonProduct.getAsJsonArray();
                }else if(jsonProduct!=null && jsonProduct.isJsonObject()){
                    jsonArray=new JsonArray();
                    jsonArray.add(jsonProduct);
                }else{
                    // Any other "product" value, such as null, a string or a number, returns an
                    // empty response whose product stays null.
                    return response;
                }
                List<Object> products=new ArrayList<>();
                // Non-object elements, and objects with neither key, are skipped without any log.
                for (JsonElement jElem : jsonArray) {
                    if (jElem!=null && jElem.isJsonObject()) {

                        JsonObject jElemObj = jElem.getAsJsonObject();

                        // "asin" is checked first, so an element carrying both "asin" and "UCSKU"
                        // becomes a Product.
                        if(jElemObj.has("asin")) {
                            BasicProductInfo basicProductInfo = new BasicProductInfo();
                            basicProductInfo =  context.deserialize(jElemObj, BasicProductInfo.class);

                            // The Product is keyed by the ASIN that Gson read into
                            // BasicProductInfo.
                            Product product = new Product(basicProductInfo.getAsin());
                            product.setBasicProduct(basicProductInfo);
                            products.add(product);

                            if(jElemObj.has("details")){
                                // The lookup response reads its details under "product", so this
                                // element is wrapped the same way.
                                JsonObject fullDetailsJson = new JsonObject();
                                fullDetailsJson.add("product", jElemObj);
                                FullDetailsLookupResponse fullDetailsResponse = context.deserialize(fullDetailsJson, FullDetailsLookupResponse.class);
                                try {
                                    // A JSONException here is only logged; the Product stays in
                                    // the list, just without full details.
                                    product.setFullDetails(FullDetailsParseHelper.detailsParsing(fullDetailsResponse));
                                } catch (JSONException e) {
                                    PISALog.e(TAG, e.toString());
                                }
                            }
                        }
                        else if(jElemObj.has("UCSKU")) {
                            SCProductInfo scProductInfo = new SCProductInfo();
                            scProductInfo = context.deserialize(jElemObj, SCProductInfo.class);
                            products.add(scProductInfo);
                        }
                    }
                }

                response.product=products;
            }
            return response;
        }
    }
}
