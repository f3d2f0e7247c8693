/*
 * Preloads a page and the allow-listed resources it links to, keeping each valid response in a
 * memory cache and in persistent storage, and refreshes them on a timer. populateCache first
 * copies previously persisted entries into memory on a shared single-thread executor. Its callback
 * then starts the network warm-up, which fetches the page in parallel when storage is cold and
 * sequentially otherwise, records each url it persisted in links, saves that set and schedules the
 * next warm-up five minutes later. retrieve reads only the memory cache. Allow-listed hosts come
 * from an attribute in the fetched page, else from defaults.
 */
package com.amazon.mShop.iss.impl.web.cache;

import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.iss.api.web.cache.PreloadHelper;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.AutocompleteTimedEvent;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * This class preloads web contents of a high traffic Url and
 * stores it to memory and file system to provide a fast load experience
 */
public class PreloadHelperImpl implements PreloadHelper {

    /**
     * Matches http or https URLs in page text; the last character cannot be punctuation such as a
     * period, comma or question mark, so a sentence-ending dot is not captured.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "\\bhttps?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");

    /**
     * Captures the quoted value of an mshopcacheallowlist attribute, allowing spaces around the
     * equals sign; group 1 holds the list text.
     */
    private static final Pattern MSHOP_ALLOWLIST_PATTERN = Pattern.compile(
            "\\bmshopcacheallowlist\\s*=\\s*\"([^\"]+)\"");

    /**
     * Fallback host substrings used until a page supplies its own allowlist.
     */
    private static final String[] DEFAULT_HOST_ALLOWLIST_SUBSTRINGS = new String[]{
            "ssl-images-amazon", "unagi.amazon"
    };
    /**
     * Set from the last top-level page that was parsed; null until then.
     */
    private String[] hostAllowListSubStrings;

    @Inject
    UnifiedLogger logger;

    private String url;

    private Timer preloadTimer;

    /**
     * Static, so every instance shares one worker thread: memory loads, warm-ups and their
     * callbacks run one at a time in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MemoryCache memoryCache;
    private PersistentStorage persistantStorage;

    /**
     * Urls written to persistent storage during the current warm-up; a concurrent set because
     * parallel jobs add to it.
     */
    private final Set<String> links;

    /**
     * Builds a new instance on every call; a null url is kept as an empty string.
     */
    public static PreloadHelperImpl getInstance(String url) {

        final PreloadHelperImpl result = new PreloadHelperImpl();
        result.url = Optional.ofNullable(url).orElse("");
        return result;
    }

    private interface Callback<R> {
        void onComplete(R result);
    }

    private PreloadHelperImpl() {
        // Injection comes first so the logger exists before any task logs.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        this.links = ConcurrentHashMap.newKeySet();
        initStorage();

    }

    private static String[] getHostSubstringAllowListFromHTML(final String html) {

        final List<String> hostSubstringAllowLists = new ArrayList<>();
        final Matcher matcher = MSHOP_ALLOWLIST_PATTERN.matcher(html);
        if(matcher.find()) {
            final String commaDelimitedSubstrings = matcher.group(1);
            // Splits on each comma or whitespace character, so "a, b" gives "a", "" and "b"; the
            // empty pieces are dropped below.
            final String[] hostAllowListSubstrings = commaDelimitedSubstrings.split("[,\\s]");
            for (final String substring: hostAllowListSubstrings) {
                final String cleanedSubstring = substring.trim();
                if(!cleanedSubstring.isEmpty()) {
                    hostSubstringAllowLists.add(cleanedSubstring);
                }
            }
        }

        // An attribute that is absent or holds only separators yields the defaults rather than an
        // empty list.
        return hostSubstringAllowLists.size() > 0 ? hostSubstringAllowLists.toArray(new String[0]) : DEFAULT_HOST_ALLOWLIST_SUBSTRINGS;
    }

    @Override
    public ResourceResponseImpl retrieve(final String url) {
        // A miss returns an empty response, whose null body makes isResponseValid false.
        return Optional.ofNullable(memoryCache.retrieve(url))
                .orElse(ResourceResponseImpl.getEmptyInstance());
    }

    public void populateCache() {
        populateInMemoryAndPersistentCache();
    }

    @Override
    public boolean isUriCacheAllowListed(final Uri uri) {
        final String host = uri.getHost();
        for(final String hostSubstringAllowList : getHostSubstringAllowList()) {
            // Plain substring test, so an entry may match anywhere in the host.
            if(host.contains(hostSubstringAllowList)) {
                return true;
            }
        }
        return false;
    }

    private void populatePersistentCache(){

        // Cancels the pending timer so the one scheduled at the end of this run is the only one
        // left.
        descheduleTasks();
        final AutocompleteTimedEvent event =
                logger.newTimedEvent(UnifiedLogger.MetricName.TimeToWarmNetworkCache);
        event.begin();
        executeAsync(() -> {
                    try {
                        // Any failure in the parallel path throws away its partial link set and
                        // redoes the whole load sequentially.
                        if (persistantStorage.isCold()) {
                            try {
                                warmCacheInParallel(url);
                            } catch (Exception e) {
                                links.clear();
                                loadRecursively(url, false);
                                logger.error(UnifiedLogger.MetricName.FailedToWarmInParallel);
                            }
                        } else {
                            links.clear();
                            loadRecursively(url, false);
                        }
                        // A copy of links is saved as the set of previously cached urls for the
                        // next memory load.
                        persistantStorage.setPreviouslyCached(new HashSet<>(links));
                    } catch (final Exception e) {
                        logger.cacheError("WarmNetworkCache");
                    }
                    return links;
                }, set -> {
                    event.finish();
                    if(DebugSettings.DEBUG_ENABLED){
                        logger.logLocally("Cached from web " +  set.toString());
                    }
                    // Rescheduled from the callback, so the next warm-up is counted from the end
                    // of this one.
                    scheduleNextPreload();
                }
        );
    };

    private void populateInMemoryAndPersistentCache(){

        final AutocompleteTimedEvent event =
                logger.newTimedEvent(UnifiedLogger.MetricName.TimeToWarmMemoryCache);
        event.begin();
        executeAsync(() -> {
                    try {
                        final Map<String, ResourceResponseImpl> cache =
                                persistantStorage.getPreviouslyCached();
                        for (final Map.Entry<String, ResourceResponseImpl> entry :
                                cache.entrySet()) {
                            final String key = entry.getKey();
                            final ResourceResponseImpl value = entry.getValue();
                            memoryCache.store(key, value);
                        }
                        // The keys are only used for the debug log in the callback.
                        return cache.keySet();
                    } catch (final Exception e){
                        logger.cacheError("FirstMemoryCacheLoad");
                    }
                    return new HashMap<>();
                }, set -> {
                    event.finish();
                    // The network warm-up starts even when the persisted load failed.
                    populatePersistentCache();
                    if(DebugSettings.DEBUG_ENABLED){
                        logger.logLocally("Cached from persistent " + set.toString());
                    }
                }
        );
    }

    /*
        Loads the page and, for the top-level page only, the allow-listed
        resources it links to.
     */
    private void loadRecursively(final String url, final boolean isNested) {

        // Skips urls already persisted in this run; a url whose store failed is not in links and
        // may be fetched again.
        if(!links.contains(url)){
            final ResourceResponseImpl resourceResponse = new ResourceResponseImpl(url);
            putInStorage(url, resourceResponse);
            // Only the top-level page is scanned for links, so loading goes one level deep.
            if(!isNested && resourceResponse.isResponseValid())  {
                String html = resourceResponse.getHtmlData();
                try {
                    // Replaces the allowlist before extracting links, so the page's own list
                    // filters them; if extraction fails the previous list stays.
                    hostAllowListSubStrings = getHostSubstringAllowListFromHTML(html);
                }
                catch(Exception e) {
                    logger.cacheError("ExtractAllowList");
                }
                final List<String> links = getUrlsInPage(html);
                for(final String link : links){
                    loadRecursively(link, true);
                }
            }
        }
    }

    private void warmCacheInParallel(final String url){
        final ExecutorService service = Executors.newCachedThreadPool();
        final List<Runnable> jobs = new ArrayList<>();
        // Unlike loadRecursively, this path reads no allowlist from the page, so its links are
        // filtered with the current one.
        final ResourceResponseImpl resourceResponse = new ResourceResponseImpl(url);
        putInStorage(url, resourceResponse);
        // A failed fetch leaves the body null, so matching throws and the caller falls back to the
        // sequential load.
        final List<String> links = getUrlsInPage(resourceResponse.getHtmlData());
        for(final String link : links){
                jobs.add(() -> loadRecursively(link, true));
        }
        final CompletableFuture[] futures = jobs.stream()
                .map(runnable -> CompletableFuture.runAsync(runnable, service))
                .toArray((size) -> new CompletableFuture[size]);
        // Blocks the executor thread until every link job ends, so the caller saves the full set.
        CompletableFuture.allOf(futures).join();
        service.shutdown();
    }

    private void scheduleNextPreload(){
        preloadTimer = new Timer();
        // One-shot delay of 5 × 60 × 1000 = 300000 ms, five minutes.
        preloadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                populatePersistentCache();
            }
        }, 5 * 60 * 1000);
    }

    private void descheduleTasks(){
        Optional.ofNullable(preloadTimer)
                .ifPresent((timer) -> {
                    timer.cancel();
                });
    }

    private List<String> getUrlsInPage(final String html){
        final Matcher matcher = URL_PATTERN.matcher(html);
        final List<String> links = new ArrayList<>();
        while(matcher.find()){
            // The same url can appear more than once here; loadRecursively skips repeats already
            // persisted.
            final Uri uri = Uri.parse(matcher.group());
            if(isUriCacheAllowListed(uri)) {
                links.add(uri.toString());
            }
        }
        return links;
    }

    private void putInStorage(final String url, final ResourceResponseImpl resourceResponse){
        // Invalid responses are neither cached nor recorded, and a url joins links only when
        // persistent storage reports success.
        if(resourceResponse.isResponseValid()){
            memoryCache.store(url, resourceResponse);
            if(persistantStorage.store(url, resourceResponse)) {
                links.add(url);
            }
        }
    }

    private void initStorage(){
        memoryCache = new MemoryCache();
        persistantStorage = PersistentStorage.getInstance();
    }

    private String[] getHostSubstringAllowList() {
        // The defaults apply until a page has been parsed.
        return Optional.ofNullable(hostAllowListSubStrings).orElse(DEFAULT_HOST_ALLOWLIST_SUBSTRINGS);
    }

    private <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.submit(() -> {
            try {
                // Tags this worker thread's socket traffic with its thread id for network
                // statistics.
                TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                final R result = callable.call();
                callback.onComplete(result);
            } catch (Exception ignore) {
            }
        });
    }
}
