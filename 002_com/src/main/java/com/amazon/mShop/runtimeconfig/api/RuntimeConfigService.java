package com.amazon.mShop.runtimeconfig.api;

/**
 * Serves the app's runtime configs, each a JSON document under a dotted name.
 */
public interface RuntimeConfigService {

    /**
     * @return the config's JSON
     * @throws RuntimeConfigNotFoundException when no config has this name
     */
    String getConfig(String configName) throws RuntimeConfigNotFoundException;

    /**
     * Chooses the source later fetches read from.
     */
    void setSource(SourceEnum source);

    /**
     * @return the source that the staged configs are read from
     */
    SourceEnum getStagedConfigSource();

    /**
     * Fetches the config from the source and hands it to the result.
     *
     * @param forceRefresh whether to skip the cached copy
     */
    void getConfigAsync(SourceEnum source, String configName, Boolean forceRefresh, ConfigResult result);

    /**
     * Fetches the current marketplace's copy of the config from the source and hands it to the result.
     */
    void fetchConfigDataForMarketplaceWithName(String configName, SourceEnum source, boolean forceRefresh,
            ConfigResult result);

    /**
     * @return the cached copy of the config
     * @throws RuntimeConfigNotFoundException when none is cached
     */
    String getConfigFromCacheWithName(String configName) throws RuntimeConfigNotFoundException;
}
