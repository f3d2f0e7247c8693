package com.amazon.search.resources.query;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amazon.searchapp.retailsearch.client.SearchMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * One search: the keywords, the department (search alias, "aps" for all departments) and the
 * details that travel with it to the search page (ref tag, search URL, ASINs, suggestion data).
 * Handed between screens as an intent extra under {@link #INTENT_EXTRA_KEY}.
 */
public class RetailSearchQuery implements Parcelable {

    public static final String INTENT_EXTRA_KEY = RetailSearchQuery.class.getName();

    /** The search alias of a search in all departments. */
    private static final String DEFAULT_ALIAS = "aps";

    private String keywords;
    private String alias;
    private long node;
    private String refTag;
    private String searchUrl;
    private SearchMethod searchMethod;
    private String asins;
    private String rank;
    private String vsId;
    private String externalRankingVisualSim;
    private String issResponseId;
    private String sprefix;
    private Map<String, String> issEngagementData;

    /** A search for {@code keywords} in all departments. */
    public RetailSearchQuery(final String keywords) {
        this(DEFAULT_ALIAS, keywords);
    }

    /** A search for {@code keywords} in the department of search alias {@code alias}. */
    public RetailSearchQuery(final String alias, final String keywords) {
        this.alias = TextUtils.isEmpty(alias) ? DEFAULT_ALIAS : alias;
        this.keywords = keywords;
    }

    /**
     * A search picked from the search suggestions: the spell-checked query when there is one, else
     * the suggestion as shown, with the suggestion's engagement data for logging.
     */
    public RetailSearchQuery(final String alias, final String suggestion, final String spellCheckedQuery,
            final Map<String, String> issEngagementData) {
        this(alias, TextUtils.isEmpty(spellCheckedQuery) ? suggestion : spellCheckedQuery);
        this.issEngagementData = issEngagementData;
    }

    /**
     * A search that opens the search page {@code url}; its "k" (keywords) and "i" (search alias)
     * parameters fill the query.
     *
     * @return the query, or null when {@code url} is empty
     */
    public static RetailSearchQuery fromUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final Uri uri = Uri.parse(url);
        final String keywords = uri.isHierarchical() ? uri.getQueryParameter("k") : null;
        final String alias = uri.isHierarchical() ? uri.getQueryParameter("i") : null;
        final RetailSearchQuery query = new RetailSearchQuery(alias, keywords);
        query.setSearchUrl(url);
        return query;
    }

    /** A search for the products of the comma-separated {@code asins}. */
    public static RetailSearchQuery fromAsins(final String asins) {
        final RetailSearchQuery query = new RetailSearchQuery(null);
        query.asins = asins;
        return query;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeyword(final String keywords) {
        this.keywords = keywords;
    }

    /** @return true when there are no keywords other than blanks */
    public boolean isEmptyKeywords() {
        return keywords == null || keywords.trim().isEmpty();
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(final String alias) {
        this.alias = alias;
    }

    /** @return the browse node, or 0 for none */
    public long getNode() {
        return node;
    }

    public void setNode(final long node) {
        this.node = node;
    }

    public String getRefTag() {
        return refTag;
    }

    public void setRefTag(final String refTag) {
        this.refTag = refTag;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(final String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public SearchMethod getSearchMethod() {
        return searchMethod;
    }

    public void setSearchMethod(final SearchMethod searchMethod) {
        this.searchMethod = searchMethod;
    }

    public String getAsins() {
        return asins;
    }

    public String getRank() {
        return rank;
    }

    public String getVsId() {
        return vsId;
    }

    public String getExternalRankingVisualSim() {
        return externalRankingVisualSim;
    }

    public String getIssResponseId() {
        return issResponseId;
    }

    public void setIssResponseId(final String issResponseId) {
        this.issResponseId = issResponseId;
    }

    public String getSprefix() {
        return sprefix;
    }

    public void setSprefix(final String sprefix) {
        this.sprefix = sprefix;
    }

    public Map<String, String> getIssEngagementData() {
        return issEngagementData;
    }

    public void setIssEngagementData(final Map<String, String> issEngagementData) {
        this.issEngagementData = issEngagementData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(keywords);
        dest.writeString(alias);
        dest.writeLong(node);
        dest.writeString(refTag);
        dest.writeString(searchUrl);
        dest.writeString(searchMethod != null ? searchMethod.name() : null);
        dest.writeString(asins);
        dest.writeString(rank);
        dest.writeString(vsId);
        dest.writeString(externalRankingVisualSim);
        dest.writeString(issResponseId);
        dest.writeString(sprefix);
        dest.writeMap(issEngagementData);
    }

    public static final Creator<RetailSearchQuery> CREATOR = new Creator<RetailSearchQuery>() {
        @Override
        public RetailSearchQuery createFromParcel(final Parcel in) {
            final RetailSearchQuery query = new RetailSearchQuery(null);
            query.keywords = in.readString();
            query.alias = in.readString();
            query.node = in.readLong();
            query.refTag = in.readString();
            query.searchUrl = in.readString();
            final String method = in.readString();
            query.searchMethod = method != null ? SearchMethod.valueOf(method) : null;
            query.asins = in.readString();
            query.rank = in.readString();
            query.vsId = in.readString();
            query.externalRankingVisualSim = in.readString();
            query.issResponseId = in.readString();
            query.sprefix = in.readString();
            final HashMap<String, String> data = new HashMap<>();
            in.readMap(data, String.class.getClassLoader());
            query.issEngagementData = data.isEmpty() ? null : data;
            return query;
        }

        @Override
        public RetailSearchQuery[] newArray(final int size) {
            return new RetailSearchQuery[size];
        }
    };
}
