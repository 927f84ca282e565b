package com.calsalio.http.cache.model;

/**
 * How a request uses the cache.
 */
public enum CacheMode {
    /** never the cache */
    NO_CACHE,
    /** the network, cached by the http headers */
    DEFAULT,
    /** the network first, the cache when it fails */
    FIRSTREMOTE,
    /** the cache first, the network when there is none */
    FIRSTCACHE,
    /** only the network, and the answer is cached */
    ONLYREMOTE,
    /** only the cache */
    ONLYCACHE,
    /** the cache and then the network */
    CACHEANDREMOTE,
    /** the cache and then the network when it differs */
    CACHEANDREMOTEDISTINCT
}
