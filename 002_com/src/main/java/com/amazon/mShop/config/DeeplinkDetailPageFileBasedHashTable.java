/*
 * Stores a set of ASIN strings on disk as 100 JSON array files and answers whether one ASIN is in
 * the set by reading only the file its hash selects. create sorts every ASIN into a bucket using
 * the same hash that lookup uses, then writes each bucket as "<bucket>.json" in the given
 * directory, so lookup only finds ASINs that an earlier create wrote to the same directory. One
 * static ReentrantLock, shared by all instances, is held for the whole write phase. lookup only
 * tries that lock and returns a no-deeplink result instead of waiting, so a lookup during a write,
 * or during another lookup, bounces back. A lookup returns a rewritten detail-page deeplink on a
 * match; otherwise it returns a no-deeplink result whose reason is a blank file, bad JSON, no
 * match or lock contention.
 */
package com.amazon.mShop.config;

import com.amazon.core.services.metrics.dcm.DcmEvent;
import com.amazon.mShop.deeplink.DeepLink;
import com.amazon.mShop.deeplink.DeepLinkBounceBackReason;
import com.amazon.mShop.deeplink.DeepLinkResult;
import com.amazon.mShop.deeplink.DeepLinkShowDeepLinkReason;
import com.amazon.mShop.deeplink.DetailPageDeepLink;
import com.amazon.mShop.deeplink.metrics.DeepLinkTelemetry;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DLDetailPageClientConfigEventMetric;
import com.amazon.mShop.deeplink.metrics.minervaMetrics.DLDetailPageClientConfigFailureEventMetric;
import com.amazon.mShop.deeplink.util.FileUtil;
import com.amazon.mShop.deeplinkMetricUtils.Stopwatch;
import com.amazon.mShop.util.DebugUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

/** Hash table of eligible ASINs, spread over several JSON files */
public class DeeplinkDetailPageFileBasedHashTable {
    private static final String TAG = DeeplinkDetailPageFileBasedHashTable.class.getSimpleName();
    /** number of files for hash table creation */
    private static final Integer HASH_TABLE_NUMBER_FILES = 100;
    /** Lock needed for hash table creation and lookup */
    private static final ReentrantLock HASH_TABLE_LOCK = new ReentrantLock();

    /** Dir for location in which hash table files are created */
    private final String mHashTableDirectory;

    /** Return an instance of DeeplinkDetailPageFileBasedHashTable() */
    public DeeplinkDetailPageFileBasedHashTable(String hashTableDirectory) {
        mHashTableDirectory = hashTableDirectory;
    }

    /**
     * Maps an ASIN to a bucket in the range 0..99. floorMod is used instead of % to keep negative
     * hash codes in range: a hash code of -7 gives 93 instead of -7. create and lookup must share
     * this mapping, or lookups read the wrong file.
     */
    private int getHashTableFileNumber(String asin) {
        return Math.floorMod(asin.hashCode(), HASH_TABLE_NUMBER_FILES);
    }

    /** Write the eligible ASINs into the hash table files */
    public Boolean create(HashSet<String> eligibleAsins, DcmEvent dcmEvent) {
        Stopwatch stopwatch = new Stopwatch();

        // Allocate a list of hash table files with lists of eligible ASINS in them
        List<Collection<String>> multipleFileList = new ArrayList<>();
        for (int i = 0; i < HASH_TABLE_NUMBER_FILES; i++) {
            // Buckets are synchronized because the parallel stream below adds to them from several
            // threads at once. Empty buckets stay in the list, so every index 0..99 is written, an
            // empty one as an empty JSON array.
            multipleFileList.add(Collections.synchronizedCollection(new ArrayList<>()));
        }

        // Populate the ASINs into different files
        eligibleAsins
                .parallelStream()
                .forEach(
                        asin -> {
                            int fileNumber = getHashTableFileNumber(asin);
                            multipleFileList.get(fileNumber).add(asin);
                        });

        // Sorting into buckets happens before the lock is taken, so only the file writes block
        // lookups.
        HASH_TABLE_LOCK.lock();
        try {
            // Holds the overall result, which any failed write sets to false from inside the
            // parallel lambda; a plain local variable could not be assigned there.
            AtomicReference<Boolean> isAllSuccessful = new AtomicReference<>(true);
            // Write all the files
            multipleFileList
                    .parallelStream()
                    .forEach(
                            set -> {
                                String jsonFormatContentInFile = new Gson().toJson(set);
                                // indexOf finds the bucket's own position because a synchronized
                                // collection keeps Object identity equals. Two buckets with equal
                                // contents, such as two empty ones, still get different file
                                // names.
                                String fileNameToWrite =
                                        multipleFileList.indexOf(set) + ".json";
                                if (!FileUtil.write(
                                        mHashTableDirectory, fileNameToWrite, jsonFormatContentInFile)) {
                                    isAllSuccessful.set(false);
                                    DebugUtil.Log.d(TAG, "Couldn't write file for hash table");
                                }
                            });
            // The stopwatch started before the bucket step, so this latency covers sorting ASINs
            // into buckets, waiting for the lock and writing the files.
            dcmEvent.addDuration("CreateHashTableLatency", stopwatch.elapsedMillis());
            new DLDetailPageClientConfigEventMetric().recordCreateHashTableLatencyAndEmit(stopwatch.elapsedMillis());

            if (!isAllSuccessful.get()) {
                dcmEvent.addCount("HashTableWriteFailureError");
                new DLDetailPageClientConfigFailureEventMetric().recordDetailPageConfigFailureEventAndEmit(
                        "HashTableWriteFailureError");
            }

            return isAllSuccessful.get();
        } finally {
            HASH_TABLE_LOCK.unlock();
        }
    }

    /** Lookup an ASIN against the hash table */
    public DeepLinkResult lookup(
            DeepLink deepLink,
            DeepLinkTelemetry telemetry,
            DetailPageDeepLink detailPageDeepLink,
            String asin) {
        // Bounce back instead of waiting when the hash table is in use
        if (HASH_TABLE_LOCK.tryLock()) {
            try {
                // Only one of the 100 files is read, chosen with the same mapping that create
                // used.
                int fileNumberToRead = getHashTableFileNumber(asin);
                String fileNameToRead = fileNumberToRead + ".json";
                String fileContent = FileUtil.read(mHashTableDirectory, fileNameToRead);

                // A missing or empty file counts as unreadable. A bucket written as an empty JSON
                // array is not blank, so it falls through to a no-match result.
                if (StringUtils.isBlank(fileContent)) {
                    telemetry.trace(
                            this,
                            "lookup NO_DEEPLINK because hash table file cannot be read");
                    return DeepLinkResult.noDeepLink(
                            deepLink,
                            DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_HASH_TABLE_CANNOT_READ,
                            null,
                            "DetailPage");
                }

                Type type = new TypeToken<HashSet<String>>() {}.getType();
                try {
                    // The file holds the JSON array that create wrote, read back into a set for
                    // the membership check.
                    HashSet<String> asinSet = new Gson().fromJson(fileContent, type);
                    if (asinSet.contains(asin)) {
                        telemetry.trace(this, "lookup SHOW_DEEPLINK because match with ASIN: " + asin);
                        return detailPageDeepLink.rewriteDeepLink(
                                deepLink, DeepLinkShowDeepLinkReason.DETAIL_PAGE_CLIENT_MATCH_DISK);
                    } else {
                        telemetry.trace(this, "lookup NO_DEEPLINK because no match with ASIN: " + asin);
                        return DeepLinkResult.noDeepLink(
                                deepLink,
                                DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_NO_MATCH_DISK,
                                null,
                                "DetailPage");
                    }
                } catch (JsonSyntaxException e) {
                    telemetry.trace(
                            this, "lookup NO_DEEPLINK because hash table file has invalid JSON format");
                    return DeepLinkResult.noDeepLink(
                            deepLink,
                            DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_HASH_TABLE_INVALID_JSON,
                            null,
                            "DetailPage");
                }
            } finally {
                HASH_TABLE_LOCK.unlock();
            }
        } else {
            // Reached when another thread holds the lock, during create or another lookup; the
            // caller gets a bounce-back reason instead of blocking.
            telemetry.trace(
                    this,
                    "lookup NO_DEEPLINK because of simultaneous fetch");
            return DeepLinkResult.noDeepLink(
                    deepLink,
                    DeepLinkBounceBackReason.DETAIL_PAGE_CLIENT_SIMULTANEOUS_FETCH_DISK,
                    null,
                    "DetailPage");
        }
    }
}
