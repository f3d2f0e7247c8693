package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.api.WebViewLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class PreloadHelper {

    public interface Callback<R> {
        void onComplete(R result);
    }

    private final HashSet<String> links;

    @Inject
    WebViewLogger logger;

    public static PreloadHelper getInstance() {
        return new PreloadHelper();
    }

    private PreloadHelper() {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        links = new HashSet<>();
    }

    public void clearAndPreload(String url) {
        executeAsync(() -> {
            ISSWebViewStorage.getAccessor().removePreviouslyCached();
            loadRecursively(url, false);
            ISSWebViewStorage.getAccessor().setPreviouslyCached(links);
            return links;}, (HashSet<String> result) -> {
                System.out.println("Cached " + result.toString());
        });
    }

    // Loads the page and, unless stopRecurse is set, the pages it links to one level deep
    private void loadRecursively(String url, boolean stopRecurse) {

        if (links.contains(url)) {
            return;
        }

        // Preload resource response, the cache handler client will handle
        // returning the response from the data store
        ResourceResponse response = new ResourceResponse(url);

        if (response.isResponseValid()) {
            ISSWebViewStorage.getAccessor().setResponse(url, response);
            links.add(url);
        }

        // Page was loaded, find the links and load them as well
        if (!stopRecurse && response.isResponseValid()) {
            List<String> urlsInPage = getUrlsInPage(response.getHtmlData());
            for (String newUrl : urlsInPage) {
                loadRecursively(newUrl, true);
            }
        }
    }

    private List<String> getUrlsInPage(String input) {
        Matcher m = Pattern.compile("\\bhttps?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]").matcher(input);
        List<String> urlsFound = new ArrayList<>();
        while (m.find()) {
            urlsFound.add(m.group());
        }

        return urlsFound;
    }

    // Runs the callable on a background thread and hands its result to the callback
    private <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                R result;
                result = callable.call();
                callback.onComplete(result);
            } catch (Exception e) {
                logger.error(e);
            }
        });
        executor.shutdown();
    }

}
