/*
 * Serves five read-only lists of apps through a content provider, each chosen by the path of the
 * query URI. onCreate registers the paths and creates one storage per list; every query injects
 * the service client and account provider, then looks in that list's storage, and only on a miss
 * builds a request, calls the remote service, parses the reply into a Cursor and stores it.
 * GroverContentProviderCache treats a stored reply as fresh for one minute of elapsed time and
 * hands out copies. Writes and type lookup throw, and any failure during a query is logged and
 * yields null.
 */
package com.amazon.mas.client.grovercp;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GroverContentProvider extends DaggerContentProvider {
	/**
	 * One storage per URI code, so lists expire independently; they are created in onCreate, which
	 * must run before any query.
	 */
	private GroverContentProviderStorage featuredStorage;
	private GroverContentProviderStorage recommendedStorage;
	private GroverContentProviderStorage entertainmentStorage;
	private GroverContentProviderStorage topPaidStorage;
	private GroverContentProviderStorage moveShakeStorage;
	
	/**
	 * Package-private rather than private because the generated inject adapter assigns these
	 * fields directly.
	 */
	@Inject
	MasDsClient masDsClient;
	@Inject
	AccountSummaryProvider accountSummaryProvider;
	
	private UriMatcher uriMatcher;
	
	/**
	 * Constructor.
	 */
	public GroverContentProvider() {
		
	}
	
	/**
	 * Initializes the content provider when it is created.
	 */
	public boolean onCreate() {
		// Paths map to codes 1 to 5, which the switch in queryOnGraphCreate uses; any other URI
		// matches NO_MATCH and reaches the default case.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.amazon.appstore", "app_deal", 1);
		uriMatcher.addURI("com.amazon.appstore", "rec_for_you", 2);
		uriMatcher.addURI("com.amazon.appstore", "entertainment", 3);
		uriMatcher.addURI("com.amazon.appstore", "top_paid", 4);
		uriMatcher.addURI("com.amazon.appstore", "move_shake", 5);
		featuredStorage = new GroverContentProviderStorage();
		recommendedStorage = new GroverContentProviderStorage();
		entertainmentStorage = new GroverContentProviderStorage();
		topPaidStorage = new GroverContentProviderStorage();
		moveShakeStorage = new GroverContentProviderStorage();
		return true;
	}
	
	/**
	 * Queries the content provider, serving a cached Cursor when it is still fresh.
	 * Returns null if fetching or parsing fails.
	 */
	protected Cursor queryOnGraphCreate(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Injection runs at the start of every query, so masDsClient and accountSummaryProvider
		// are set before the first remote call.
		DaggerAndroid.inject(this);
		Cursor curToReturn = null;
		try {
			switch(uriMatcher.match(uri)) {
				case 1:
					// A copy is returned while the stored cursor is fresh; null means nothing is
					// stored or it is older than a minute, so the fetch below runs.
					curToReturn = GroverContentProviderCache.returnFromCache(featuredStorage);
					if (curToReturn != null) {
						return curToReturn;
					}
					JSONObject featuredAppsRequest = FetchFeaturedApps.createFeaturedAppsRequest();
					WebResponse response = masDsClient.invoke("getFeaturedApplication", featuredAppsRequest);
					curToReturn = FetchFeaturedApps.featuredAppsToCursor(response);
					// Reached only after a successful fetch and parse, so a failure leaves the
					// storage as it was, and since that entry was already stale or empty, the next
					// query fetches again.
					GroverContentProviderCache.setCache(featuredStorage, curToReturn);
					break;
				case 2:
					curToReturn = GroverContentProviderCache.returnFromCache(recommendedStorage);
					if (curToReturn != null) {
						return curToReturn;
					}
					JSONObject recommendedAppsRequest = FetchFeaturedApps.createRecommendedAppsRequest(accountSummaryProvider.getAccountSummary());
					WebResponse recommendedAppsResponse = masDsClient.invoke("getRecommendations", recommendedAppsRequest);
					curToReturn = FetchFeaturedApps.toCursor(recommendedAppsResponse, "Recommended For You", "recommendationAsins");
					GroverContentProviderCache.setCache(recommendedStorage, curToReturn);
					break;
				case 3:
					curToReturn = GroverContentProviderCache.returnFromCache(entertainmentStorage);
					if (curToReturn != null) {
						return curToReturn;
					}
					JSONObject searchRequest = FetchFeaturedApps.createSearchRequest(accountSummaryProvider.getAccountSummary());
					WebResponse searchResponse = masDsClient.invoke("search", searchRequest);
					curToReturn = FetchFeaturedApps.toCursor(searchResponse, "Entertainment", "results");
					GroverContentProviderCache.setCache(entertainmentStorage, curToReturn);
					break;
				case 4:
					curToReturn = GroverContentProviderCache.returnFromCache(topPaidStorage);
					if (curToReturn != null) {
						return curToReturn;
					}
					JSONObject topPaidAppsRequest = FetchFeaturedApps.createTopPaidAppsRequest();
					WebResponse topPaidAppsResponse = masDsClient.invoke("getRankedAsins", topPaidAppsRequest);
					curToReturn = FetchFeaturedApps.toCursor(topPaidAppsResponse, "Top Sellers", "rankedAsins");
					GroverContentProviderCache.setCache(topPaidStorage, curToReturn);
					break;
				case 5:
					curToReturn = GroverContentProviderCache.returnFromCache(moveShakeStorage);
					if (curToReturn != null) {
						return curToReturn;
					}
					JSONObject moveShakeResponse = FetchFeaturedApps.createMoveShakeRequest();
					// Both ranked lists call the same operation and differ only in the rank value
					// of their request.
					WebResponse moveShakeWebResponse = masDsClient.invoke("getRankedAsins", moveShakeResponse);
					curToReturn = FetchFeaturedApps.toCursor(moveShakeWebResponse, "Movers and Shakers", "rankedAsins");
					GroverContentProviderCache.setCache(moveShakeStorage, curToReturn);
					break;
				default:
					// This exception is caught by the generic handler below, so an unknown URI is
					// logged and returns null rather than propagating.
					throw new IllegalArgumentException("Unsupported URI: " + uri);
			}
			return curToReturn;
		} catch (JSONException e) {
			Log.e("GroverContentProvider", "JSONException encountered while parsing featured apps", e);
		} catch (MasDsException e) {
			Log.e("GroverContentProvider", "MasDsException encountered while fetching featured apps", e);
		} catch (Exception e) {
			Log.e("GroverContentProvider", "Exception while fetching featured apps, bad WebResponse", e);
		}
		return null;
	}
	
	/**
	 * Updating is not supported.
	 */
	protected int updateOnGraphCreate(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		// Update, insert, delete and getType all throw, so callers can only query.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Inserting is not supported.
	 */
	protected Uri insertOnGraphCreate(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Deleting is not supported.
	 */
	protected int deleteOnGraphCreate(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Type lookup is not supported.
	 */
	protected String getTypeOnGraphCreate(Uri uri) {
		throw new UnsupportedOperationException();
	}
	
}
