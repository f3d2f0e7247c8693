/*
 * Builds the JSON request bodies for five app-list queries and turns the JSON body of a service
 * response into a Cursor of at most ten rows with columns asin, previewUrl, appname and dealTitle.
 * Each request builder returns a fresh object with removeIncompatibleApps and authenticated set to
 * true plus its own selector, and the two that need the account read it from the passed
 * AccountSummary. The provider sends a request, then passes the response to toCursor or
 * featuredAppsToCursor, which choose by key whether to read an array or a single object.
 */
package com.amazon.mas.client.grovercp;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.http.WebResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Semi-static class that contains all the raw JSON parsing and outgoing
 * request generator.  Raw data is returned in the form of Cursor.
 */
public final class FetchFeaturedApps {
    
    private FetchFeaturedApps() {
    
	}
    
	/**
     * Generates the outgoing featured apps request
     */
    static JSONObject createFeaturedAppsRequest() throws JSONException {
    	JSONObject featuredAppsRequest = new JSONObject();
    	featuredAppsRequest.put("featuredCategory", "featured");
		featuredAppsRequest.put("removeIncompatibleApps", true);
		featuredAppsRequest.put("authenticated", true);
    	return featuredAppsRequest;
    }
    
    /**
     * Generates the outgoing recommendations app request
     */
    static JSONObject createRecommendedAppsRequest(AccountSummary accountSummary) throws JSONException {
    	JSONObject recommendedAppsRequest = new JSONObject();
    	recommendedAppsRequest.put("type", "category");
    	recommendedAppsRequest.put("removeIncompatibleApps", true);
    	// Throws a NullPointerException if accountSummary is null, since the id is read from it
    	// directly.
    	recommendedAppsRequest.put("customerId", accountSummary.getAmznCustomerId());
    	recommendedAppsRequest.put("authenticated", true);
    	return recommendedAppsRequest;
    }
    
    /**
     * Generates the outgoing Top Paid Apps request 
     */
    static JSONObject createTopPaidAppsRequest() throws JSONException {
    	JSONObject topPaidRequest = new JSONObject();
    	topPaidRequest.put("rank", "top-sellers");
    	topPaidRequest.put("removeIncompatibleApps", true);
    	topPaidRequest.put("authenticated", true);
    	return topPaidRequest;
    }
    
    /**
     * Generates the outgoing movers and shakers request
     */
    static JSONObject createMoveShakeRequest() throws JSONException {
    	JSONObject moveShakeRequest = new JSONObject();
    	moveShakeRequest.put("rank", "movers-and-shakers");
    	moveShakeRequest.put("removeIncompatibleApps", true);
    	moveShakeRequest.put("authenticated", true);
    	return moveShakeRequest;
    }
    
    /**
     * Generates the outgoing Search request for the entertainment category
     */
    static JSONObject createSearchRequest(AccountSummary accountSummary) throws JSONException {
    	JSONObject searchRequest = new JSONObject();
    	JSONObject category = new JSONObject();
    	// The category is nested as an object with a name field, unlike the flat selectors of the
    	// other requests.
    	category.put("name", determineEntertainmentBrowseNode(accountSummary));
    	searchRequest.put("category", category);
    	searchRequest.put("removeIncompatibleApps", true);
    	searchRequest.put("authenticated", true);
    	return searchRequest;
    }
    
    /**
     * Maps the account's country of residence to a browse node name by exact, case-sensitive
     * match; a null country or any code not listed, such as "us" in lower case, falls back to
     * "b_ent".
     */
    static String determineEntertainmentBrowseNode(AccountSummary accountSummary) {
    	String cor = accountSummary.getCountryOfResidence();
		// Checked first so that none of the equals calls below runs on null.
		if (cor == null) {
			return "b_ent";
		} else if (cor.equals("US")) {
			return "b_ent";
		} else if (cor.equals("UK")) {
			return "b_entertainment";
		} else if (cor.equals("FR")) {
			return "b_divertissement";
		} else if (cor.equals("DE")) {
			return "b_unterhaltung";
		} else if (cor.equals("ES")) {
			return "b_entretenimiento";
		} else if (cor.equals("IT")) {
			return "b_intrattenimento1";
		} else if (cor.equals("JP")) {
			return "b_entertainment_categories_mobile_apps";
		} else if (cor.equals("CN")) {
			return "bn_148157071";
		} else if (cor.equals("CA")) {
			return "bn_6395713011";
		} else {
			return "b_ent";
		}
    }
    
    /**
     * Converts a WebResponse to a Cursor with the specified parameters  
     */    
    static Cursor toCursor(WebResponse rsp, String dealTitle, String arrayKey) throws JSONException {
    	JSONArray asinObjects;
    	// A response keyed asinDetails holds one object instead of an array, so it is wrapped into
    	// a one-element array and the loop below treats both shapes alike.
    	if (arrayKey.equals("asinDetails")) {
    		asinObjects = new JSONArray();
    		JSONObject temp = new JSONObject(rsp.getEntityBody());
    		asinObjects.put(temp.getJSONObject(arrayKey));
    	} else {
    		asinObjects = new JSONObject(rsp.getEntityBody()).getJSONArray(arrayKey);
    	}
    	String[] columns = new String[] {"asin", "previewUrl", "appname", "dealTitle"};
    	MatrixCursor cur = new MatrixCursor(columns);
    	// Rows stop at ten: an array of 15 entries yields rows 0 to 9, one of 3 entries yields 3
    	// rows, and an empty array yields a cursor with no rows.
    	for (int i = 0; i<asinObjects.length() && i < 10; i++) {
    		// Each entry must have asin, logo and title or get throws JSONException; logo fills
    		// the previewUrl column, title fills appname, and the same dealTitle is repeated on
    		// every row.
    		cur.addRow(new Object[] {asinObjects.getJSONObject(i).get("asin"), 
                    asinObjects.getJSONObject(i).get("logo"), 
                    asinObjects.getJSONObject(i).get("title"), dealTitle});     		
    	}
    	return cur;
    }
    
    /**
     * Check to see if featured object is an array or single value, then converts a WebResponse 
     * to a Cursor using the toCursor method
     */
    static Cursor featuredAppsToCursor(WebResponse response) throws JSONException {
    	JSONObject object = new JSONObject(response.getEntityBody());
    	// isNull is true when featuredAsins is absent or JSON null; then the body is read as a
    	// single asinDetails object and its row gets a null dealTitle.
    	if (object.isNull("featuredAsins")) {
    		return toCursor(response, null, "asinDetails");
    	} else {
    		// The title comes from the featureAsinsTitle key, and the cast throws
    		// ClassCastException if that value is not a string.
    		String featuredTitle = (String) object.get("featureAsinsTitle");
    		return toCursor(response, featuredTitle, "featuredAsins");
    	}
    }
}
