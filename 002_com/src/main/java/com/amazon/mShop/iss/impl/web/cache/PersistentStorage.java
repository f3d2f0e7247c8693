package com.amazon.mShop.iss.impl.web.cache;

import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl;
import com.amazon.mShop.platform.Platform;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

/**
 * This class represents a persistent storage for Resources
 */
public class PersistentStorage {
  private final DataStore dataStoreConnector;
  /**
   * Resource entries and the url list both carry the "ISSWebView_" prefix. Stored keys therefore
   * always differ from the raw url.
   */
  private static final String PREVIOUSLY_CACHED_URLS = getPrefixedResourceKey("previous_urls");
  private final ObjectReader resourceResponserReader;
  @Inject UnifiedLogger logger;

  /**
   * @return An instance of {@link PersistentStorage} based on output of
   * {@link Platform.Factory#getInstance()} and {@link Platform#getDataStore()}}
   */
  public static PersistentStorage getInstance() {
    // Every call builds a new instance and runs injection again.
    return new PersistentStorage(Platform.Factory.getInstance().getDataStore());
  }

  /**
   * Create PersistentStorage object with a {@link DataStore} connector.
   *
   * @param dataStoreConnector {@link DataStore} connector
   */
  private PersistentStorage(final DataStore dataStoreConnector) {
    // Injection runs first so that logger is set before any method can log.
    SearchSuggestionsComponentProvider.get().getComponent().inject(this);
    this.dataStoreConnector = dataStoreConnector;
    resourceResponserReader = ISSWebViewServiceImpl.jacksonMapperObj.readerFor(JacksonResourceResponse.class);
  }

  /**
   * Store a resource in DataStore
   *
   * @param resourceKey     key to store resource
   * @param resourceContent resource object to store
   */
  public boolean store(final String resourceKey, final ResourceResponseImpl resourceContent) {
    // On serialization failure the result is "", nothing is written, and false is returned.
    String resourceString = serializeResource(resourceContent);
    if (!resourceString.isEmpty()) {
      dataStoreConnector.putString(getPrefixedResourceKey(resourceKey), resourceString);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Is no list of previously cached urls stored in persistent storage yet?
   */
  public boolean isCold() {
    // After setPreviouslyCached stores even an empty set, the value is "[]". That is non-empty, so
    // storage stops counting as cold.
    final String cachedUrls = dataStoreConnector.getString(PREVIOUSLY_CACHED_URLS);
    //checks to see if PREVIOUSLY_CACHED_URLS has been stored yet.
    //If it hasn't we can claim that the storage is cold.
    //If it has, even if it doesn't contain urls, we cannot claim that it is cold and as a result
    //should not do cold start.
    return cachedUrls == null || cachedUrls.isEmpty();
  }

  /**
   * Retrieve a resource for key.
   *
   * @param resourceKey key to retrieve resource
   */
  public ResourceResponseImpl retrieve(final String resourceKey) {
    final ResourceResponseImpl blankResponse = ResourceResponseImpl.getEmptyInstance();
    final String resourceJsonString =
        dataStoreConnector.getString(getPrefixedResourceKey(resourceKey));
    // Never returns null. A missing key or an unparsable entry yields the empty instance.
    return Optional.ofNullable(deserializeResource(resourceJsonString)).orElse(blankResponse);
  }

  /**
   * Get the Map<String, ResourceResponseImpl> of the previously cached urls.
   */
  public Map<String, ResourceResponseImpl> getPreviouslyCached() {
    final Map<String, ResourceResponseImpl> previousEntries = new HashMap<>();
    // A url whose retrieve throws is left out of the map. The returned true is ignored by
    // operateOnPreviouslyCached.
    operateOnPreviouslyCached(url -> {
      try {
        previousEntries.put((String) url, retrieve((String) url));
      } catch (final Exception e) {
        logger.cacheError("RetrieveResourcePersistent");
      }
      return true;
    });
    return previousEntries;
  }

  /**
   * Set the new instance of cached urls. Previously cached urls not in the set get removed
   * from persistent storage.
   *
   * @param cachedEntries Set of up to date cachedEntries.
   */
  public void setPreviouslyCached(final Set<String> cachedEntries) {
    // A null set changes nothing. An empty set removes every listed entry and stores "[]".
    if (cachedEntries == null) {
      return;
    }
    //iterate over all previously cached items and remove from persistent storage the entries
    //that are not in the new set.
    operateOnPreviouslyCached(url -> {
      if (!cachedEntries.contains(url)) {
        dataStoreConnector.remove(getPrefixedResourceKey((String) url));
      }
      return true;
    });

    try {
      final String urlSetString =
          ISSWebViewServiceImpl.jacksonMapperObj.writer().writeValueAsString(cachedEntries.toArray());
      if (!urlSetString.isEmpty()) {
        dataStoreConnector.putString(PREVIOUSLY_CACHED_URLS, urlSetString);
      }
    } catch (final JsonProcessingException e) {
      logger.cacheError("CacheListRetrieve");
    }
  }

  /**
   * Applies {@link Function} onto PREVIOUSLY_CACHED_URLS.
   * @param operation Function
   */
  private <T, R> void operateOnPreviouslyCached(Function<T, R> operation) {
    // A missing or unparsable list is logged as "CacheList", and the operation runs for no url. An
    // exception from the operation also stops the loop for the remaining urls.
    final String cachedUrlsString = dataStoreConnector.getString(PREVIOUSLY_CACHED_URLS);
    try {
      final String[] urlSet =
          ISSWebViewServiceImpl.jacksonMapperObj.readValue(cachedUrlsString, String[].class);
      for (final String url : urlSet) {
        operation.apply((T) url);
      }
    } catch (final Exception e) {
      logger.cacheError("CacheList");
    }
  }

  /**
   * Output the resource key prefixed with something unique to ISSWebView.
   *
   * @param resourceKey The key to prefix.
   */
  private static String getPrefixedResourceKey(final String resourceKey) {
    return "ISSWebView_" + resourceKey;
  }

  /**
   * @param resource The object to serialize
   * @return The ResourceResponseImpl serialized into string.
   */
  private String serializeResource(final ResourceResponseImpl resource) {
    try {
      return ISSWebViewServiceImpl.jacksonMapperObj.writer().writeValueAsString(resource.getJacksonResourceResponse());
    } catch (Exception e) {
      logger.cacheError("SerializeResource");
      return "";
    }
  }

  /*
   * @param serializedResource The string to deserialize
   * @return The serializedResource deserialized into the ResourceResponseImpl object.
   */
  private ResourceResponseImpl deserializeResource(final String serializedResource) {
    ResourceResponseImpl reserializedResource = null;
    // Null or empty input returns null without parsing; a parse failure also returns null.
    if (serializedResource != null && !serializedResource.isEmpty()) {
      try {
        final JacksonResourceResponse jacksonResourceResponse = resourceResponserReader.readValue(serializedResource);
        reserializedResource = ResourceResponseImpl.fromJacksonResourceResponse(jacksonResourceResponse);
      } catch (Exception e) {
        logger.cacheError("DeserializeResource");
      }
    }
    return reserializedResource;
  }
}
