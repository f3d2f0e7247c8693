package com.amazon.mas.client.download.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.amazon.logging.Logger;

/**
 * This is a helper to simplify querying
 */
public final class QueryHelper {
    private static final Logger LOG = Logger.getLogger(QueryHelper.class);
    
    /**
     * Run a query on the download provider to return the given fields and to filter by the given conditions on the
     * where clause. The where clause combines strings, interspersing the '?'s with the parameters from the array.
     * @param theContext The context to use to run the query
     * @param columnsToGet The names of the columns to get.
     * @param whereClause The strings for the where clause. Include "=?", but have just the name of the paramter to
     * appear before (and "AND" in between individual conditions.
     * @param paramsForWhereClause The parameters for the query
     * @return The results for the query for the given columns in the columnsToGet argument. Null if there was no
     * matching row.
     */
    public static String[] runProviderQueryForRow(final Context theContext, final String[] columnsToGet,
                                                  final String whereClause, final String[] paramsForWhereClause) {
        String[] template = null;
        final ContentResolver contentResolver = theContext.getContentResolver();
        
        final Cursor templatesCursor = contentResolver.query(DownloadQueueProvider.getDownloadContentUri(theContext),
                                                                     columnsToGet, whereClause, paramsForWhereClause,
                                                                     null);
        int numReturned = 0;
        try {
            if (templatesCursor.moveToFirst()) {
                template = new String[columnsToGet.length];
                do {
                    for (int i = 0; i < columnsToGet.length; ++i) {
                        template[i] = templatesCursor.getString(i);
                    }
                    ++numReturned;
                } while (templatesCursor.moveToNext());
            }
        } finally {
            templatesCursor.close();
        }
        if (1 < numReturned) {
            LOG.w("Single-row query actually returned " + numReturned + "rows");
        }
        
        return template;
        
    }
    
    private QueryHelper() {
        
    }
}
