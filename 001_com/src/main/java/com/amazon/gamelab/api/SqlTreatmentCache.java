package com.amazon.gamelab.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Basic implementation of the {@link InternalInterfaces.TreatmentCache} utilizes a SqLite database for storage
 * 
 */
class SqlTreatmentCache extends Loggable implements InternalInterfaces.TreatmentCache {
	
	/**
	 * Passed to SQLiteOpenHelper as the schema version. Raising it runs onUpgrade, which drops
	 * both tables and every cached treatment.
	 */
	protected static final Integer DATABASE_VERSION = 1;
	
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	private Context context;
	/**
	 * Guards put so its contains, delete and insert steps run as one unit. The lock belongs to
	 * this instance, while the database behind it is shared through DBHelper.
	 */
	private Object treatmentLock;
	
	/**
	 * Constructor for internal {@link InternalInterfaces.TreatmentCache} implementation.
	 * 
	 * @param context {@link Context} to use
	 */
	public SqlTreatmentCache(Context context) {
		setContext(context);
		this.treatmentLock = new Object();
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Opens the connection to the cache storage
	 * 
	 * @return this {@link SqlTreatmentCache}
	 * @throws SQLException if the database can't be open or created
	 */
	public SqlTreatmentCache open() throws SQLException {
		// DBHelper keeps one helper per process, so every cache instance opens the same database
		// file. Until this method runs, db is unset and every other method depends on it.
		dbHelper = DBHelper.getDBHelper(context);
		db = dbHelper.getWritableDatabase();
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.gamelab.api.InternalInterfaces.TreatmentCache#put(com.amazon.gamelab.api.Treatment)
	 */
	@Override
	public boolean put(Treatment treatment) {
		boolean result = false;
		synchronized (this.treatmentLock) {
			// The treatment row and its factor rows are committed together or not at all. A delete
			// is also rolled back unless the following insert succeeds.
			db.beginTransaction();
			try {
				// Writes only when no row exists for the experiment, or when the stored row
				// expires earlier than this one and was just deleted. If the stored row is as new
				// or newer, nothing is written and put returns false.
				if (!contains(treatment) || deleteOlderTreatment(treatment)) { 
					if (insertTreatment(treatment)) {
						// This is reached only when the treatment and all of its factors were
						// inserted. Otherwise endTransaction rolls the whole transaction back.
						db.setTransactionSuccessful();
						result = true;
					}
				}
			} catch (Exception e) {
				log("SqlTreatmentStore", Log.ERROR, "Error deleting treatment from store", e);
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.amazon.gamelab.api.InternalInterfaces.TreatmentCache#get(java.util.Set)
	 */
	@Override
	public Map<String, Treatment> get(Set<String> experimentNames) {
		// Always returns a map and never null. The map is empty for a null or empty name set, or
		// when the query fails.
		Map<String, Treatment> results = new ConcurrentHashMap<String, Treatment>();
		if (experimentNames != null && experimentNames.size() > 0) {
			try {
				// No time is passed, so the parameters are just the non-null names. The
				// placeholder count is taken from the parameter array, so the two always match.
				String[] params = generateGetQueryParameters(null, experimentNames);
				String placeholders = generatePlaceholders(params.length);
				// The LEFT JOIN keeps a treatment that has no factor rows as one row with null
				// factor columns. Each factor yields one row. Sorting by experimentName keeps an
				// experiment's rows together, which populateResults relies on.
				Cursor cursor = db.rawQuery(String.format("SELECT\n" +
						"treatments.applicationKey,\n" +
						"treatments.experimentName,\n" +
						"treatments.treatmentId,\n" +
						"treatments.experimentId,\n" +
						"treatments.treatmentGroup,\n" +
						"treatments.expirationDate,\n" +
						"treatments.uniqueId,\n" +
						"factors.name,\n" +
						"factors.value\n" +
						" FROM treatments\n" +
						" LEFT JOIN factors\n" +
						" ON treatments.experimentName=factors.experimentName\n" +
						" WHERE\n" +
						"treatments.experimentName in (%s)\n" +
						" ORDER BY treatments.experimentName, treatments.treatmentGroup;", placeholders), params);
				// On an empty result the cursor reports isAfterLast, so populateResults adds
				// nothing.
				cursor.moveToFirst();
				populateResults(cursor, results);
				cursor.close();
			} catch (Exception e) {
				log("SqlTreatmentStore", Log.ERROR, "Failed to get treatments from store", e);
			}	
		}
		return results;
	}

	/**
	 * Determines if a treatment for the same experiment is already stored
	 * 
	 * @param treatment {@link Treatment} to look up
	 * @return true if a stored treatment exists for the experiment
	 */
	public boolean contains(Treatment treatment) {
		
		boolean result = false;
		// Default treatments and unnamed ones always count as not contained. This sends put
		// straight to the insert step for them.
		if (treatment != null && treatment.getExperimentName() != null && !treatment.isDefaultTreatment()) {
			SQLiteStatement statement = null;
			try {
				statement = db.compileStatement("SELECT COUNT(*) AS treatmentsFound FROM treatments" +
						"\n WHERE experimentName=?");
				statement.bindString(1, treatment.getExperimentName());
				// experimentName is the primary key, so the count is 0 or 1.
				result = statement.simpleQueryForLong() > 0;
			} catch (Exception e) {
				log("SqlTreatmentStore", Log.ERROR, "Failed to determine if treatment is contained in store", e);
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		}
		return result;
	}
	
	/**
	 * Deletes the existing treatment if it is older than the one sent in.  This will only do some processing 
	 * if the {@link Treatment} passed in is valid and an old {@link Treatment} is found
	 * 
	 * @param treatment {@link Treatment} to use in determining the old entry
	 * @return true/false result of the process
	 */
	protected boolean deleteOlderTreatment(Treatment treatment) {
		boolean delete=false;
		if (treatment != null && treatment.getExperimentName() != null && !treatment.isDefaultTreatment()) {
			// Get an expiration date based on the given
			Long expDate = 0l;
			// A missing expiration is compared as 0 epoch ms. For example, if the stored row has
			// 1000 and the new treatment has no date, 1000<0 is false: nothing is deleted and put
			// returns false.
			Date expDt = treatment.getExpirationDate();
			if (expDt != null) {
				expDate = expDt.getTime();
			}
			// Deleting a treatment row fires delete_treatment, which also removes that
			// experiment's factors. This clears the factors primary key for the insert that
			// follows.
			delete = db.delete("treatments", "experimentName=? and expirationDate<?",
					new String[]{treatment.getExperimentName(), expDate.toString()}) > 0;
		}
		return delete;
	}
	
	/**
	 * Inserts a new {@link Treatment}
	 * 
	 * @param treatment {@link Treatment} to insert
	 * @return true/false result of the process
	 */
	protected boolean insertTreatment(Treatment treatment) {
		
		boolean result=false;
		if (treatment != null) {
			// Each of these fields fills a not-null column. A missing one returns false without
			// attempting an insert or logging.
			if (treatment.getTreatmentId() == null) {
				result = false;
			} else if (treatment.getExperimentId() == null) {
				result = false;
			} else if (treatment.getApplicationKey() == null) {
				result = false;
			} else if (treatment.getExperimentName() == null) {
				result = false;
			} else if (treatment.getTreatmentGroup() == null) {
				result = false;
			} else if (treatment.getUniqueId() == null) {
				result = false;
			} else {
				ContentValues values = buildTreatmentValues(treatment);
				// SQLiteDatabase.insert returns -1 on failure instead of throwing.
				if (-1l == db.insert("treatments", null, values)) {
					log("SqlTreatmentStore", Log.ERROR, "Failed to insert treatment. values:" + values.toString());
				} else {
					result = true;
					Map<String, String> allFactors = treatment.getAllFactors();
					if (allFactors != null) {
						for (String key:allFactors.keySet()) {
							values = buildFactorValues(treatment.getExperimentName(), key, allFactors.get(key));
							// Factors are keyed by (experimentName, name). A failure here returns
							// false, so put does not mark the transaction successful and the
							// treatment row is rolled back too.
							if (-1l == db.insert("factors", null, values)) {
								log("SqlTreatmentStore", Log.ERROR, "Failed to insert factor. values:" + values.toString());
								result = false;
				    			break;
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Build the {@link Treatment} content values
	 * 
	 * @param treatment {@link Treatment} to use
	 * @return {@link ContentValues} for inserting
	 */
	static ContentValues buildTreatmentValues(Treatment treatment) {
		
		ContentValues values = new ContentValues();
		
		values.put("treatmentId", treatment.getTreatmentId());
		values.put("experimentId", treatment.getExperimentId());
		values.put("applicationKey", treatment.getApplicationKey());
		values.put("experimentName", treatment.getExperimentName());
		values.put("treatmentGroup", treatment.getTreatmentGroup());
		Date expDate = treatment.getExpirationDate();
		// The column is not null, so a missing date is stored as 0. It comes back from get as
		// Date(0), not null.
		Long expirationDate = 0l;
		if (expDate != null) {
			expirationDate = expDate.getTime();
		}
		values.put("expirationDate", expirationDate);
		values.put("uniqueId", treatment.getUniqueId());
		
		return values;
	}
	
	/**
	 * Builds the factor {@link ContentValues}
	 * 
	 * @param experimentName The name of the experiment for the factor
	 * @param factorName The name of the factor
	 * @param factorValue The value of the factor
	 * @return {@link ContentValues} for inserting
	 */
	static ContentValues buildFactorValues(String experimentName, String factorName, String factorValue) {
		
		ContentValues values = new ContentValues();
		
		values.put("name", factorName);
		values.put("value", factorValue);
		values.put("experimentName", experimentName);
		
		return values;
	}
	
	/**
	 * Generates the parameters for a get query
	 * 
	 * @param currentTime optional time to add as the first parameter
	 * @param experimentNames names of the experiments to query
	 * @return the query parameters
	 */
	protected String[] generateGetQueryParameters(Long currentTime, Set<String> experimentNames) {
		List<String> results = new ArrayList<String>();
		// currentTime must be first because it binds to the first placeholder.
		if (currentTime != null) {
			results.add(currentTime.toString());
		}
		// experimentNames must not be null. Null names are skipped, so the array can be shorter
		// than the set.
		for (String name : experimentNames) {
			if (name != null) {
				results.add(name);
			}
		}
		return results.toArray(new String[results.size()]);
	}
	
	/**
	 * Populates the results of a query into a {@link Map}.
	 * 
	 * @param cursor {@link Cursor} to use as the data input
	 * @param result {@link Map} to populate
	 */
	protected void populateResults(Cursor cursor, Map<String, Treatment> result) {
		// Relies on rows arriving sorted by experimentName. If an experiment's rows were split
		// apart, a second Treatment would be built and replace the first in the map.
		if (cursor != null) {
			// Loop through the results of the query.  
			Treatment currentTreatment = null;
			String currentExperiment = null;
			while (!cursor.isAfterLast()) {
				// Compare this rows treatment name to the current one
				if (!cursor.getString(cursor.getColumnIndex("experimentName")).equals(currentExperiment)) {
					// If its different, add the new one and reset the current
					if (currentTreatment != null) {
						result.put(currentExperiment, currentTreatment);
					}
					
					// Create a new treatment
					currentTreatment = new Treatment();
					
					// Set the experiment name out and the current name
					currentExperiment = cursor.getString(cursor.getColumnIndex("experimentName"));
					currentTreatment.setExperimentName(currentExperiment);
					
					// Get the rest of the information we need from the row
					currentTreatment.setApplicationKey(cursor.getString(cursor.getColumnIndex("applicationKey")));
					currentTreatment.setTreatmentId(cursor.getLong(cursor.getColumnIndex("treatmentId")));
					currentTreatment.setExperimentId(cursor.getLong(cursor.getColumnIndex("experimentId")));
					currentTreatment.setTreatmentGroup(cursor.getString(cursor.getColumnIndex("treatmentGroup")));
					// A stored 0 yields Date(0), not null.
					currentTreatment.setExpirationDate(new java.util.Date(cursor.getLong(cursor.getColumnIndex("expirationDate"))));
					currentTreatment.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
				}
				
				// Add a factor to the map
				if (!cursor.isNull(cursor.getColumnIndex("name"))) {
					currentTreatment.getAllFactors().put(cursor.getString(cursor.getColumnIndex("name")), 
							cursor.getString(cursor.getColumnIndex("value")));
				}
				cursor.moveToNext();
			}
			
			// Does the array still have contents?
			if (currentTreatment != null) {
				// The loop only stores a treatment when the experiment name changes, so the last
				// group is stored here.
				result.put(currentExperiment, currentTreatment);
			}
		}
	}
	
	/**
	 * Generates the placeholders for a query
	 * 
	 * @param count the number of placeholders to create
	 * @return {@link String} containing placeholders for each query
	 */
	protected String generatePlaceholders(Integer count) {
		StringBuilder builder = new StringBuilder();
		// For example, count 3 gives "?, ?, ?" and count 0 gives an empty string.
		for (int ii=0; ii<count; ii++) {
			if (ii == 0) {
				builder.append("?");
			} else {
				builder.append(", ?");
			}
		}
		return builder.toString();
	}
	
    protected static class DBHelper extends SQLiteOpenHelper {
    	
    	private static DBHelper instance;
    	
    	// Synchronized method to always returns a single instance
    	public synchronized static DBHelper getDBHelper(Context context) {
            if (instance == null) {
            	instance = new DBHelper(context);
            }
            return instance;
        }
    	
        DBHelper(Context context) {
            // The name and version identify the database file. A different version triggers
            // onUpgrade.
            super(context, "com.amazon.gamelab.android.TreatmentStore", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on experimentName allows only one cached treatment per experiment.
            db.execSQL("create table treatments (\n" +
	            " experimentName text not null,\n" +
	            " treatmentId integer not null,\n" +
	            " experimentId integer not null,\n" +
	            " applicationKey text not null,\n" +
	            " treatmentGroup text not null,\n" +
	            " expirationDate integer not null,\n" +
	            " uniqueId text not null,\n" +
	            " PRIMARY KEY (experimentName ASC));");
            
            // Each experiment holds at most one value per factor name.
            db.execSQL("create table factors (\n" +
	            " experimentName text not null,\n" +
	            " name text not null,\n" +
	            " value text not null,\n" +
	            " PRIMARY KEY (experimentName ASC, name ASC));");
            
            // Keeps factors in step with treatments. Any delete from treatments also removes that
            // experiment's factors.
            db.execSQL("CREATE TRIGGER delete_treatment AFTER DELETE ON treatments\n" +
                    " BEGIN\n" +
                    "  DELETE from factors where experimentName = old.experimentName;\n" +
            		"  END;\n");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("SqlTreatmentStore", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The trigger is dropped first, then factors, then treatments. onCreate then rebuilds
            // an empty schema, and all cached data is lost.
            db.execSQL("DROP TRIGGER IF EXISTS delete_treatment");
            db.execSQL("DROP TABLE IF EXISTS factors");
            db.execSQL("DROP TABLE IF EXISTS treatments");
            onCreate(db);
        }
    }
    
}
