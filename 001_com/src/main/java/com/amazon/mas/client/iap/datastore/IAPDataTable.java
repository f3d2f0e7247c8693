package com.amazon.mas.client.iap.datastore;

import java.util.List;

/**
 * A table of the IAP database, which brings its own schema steps.
 */
public abstract class IAPDataTable {

    /**
     * The table's schema steps; {@link IAPDataStoreImpl} applies those above the database's version.
     */
    protected abstract List<Migration> getMigrations();
}
