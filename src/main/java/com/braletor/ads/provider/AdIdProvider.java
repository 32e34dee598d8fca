/*
 * Shared store of downloaded ad ids, keyed by ad type. HttpHandler's worker thread writes it and
 * query reads it.
 */
package com.braletor.ads.provider;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad ids downloaded from the ad platform, one map (ad position id -> channel ad id) per ad
 * type key: "1" reward, "2" banner, "3" interstitial.
 */
public class AdIdProvider implements Provider<Map> {
    private static final AdIdProvider sAdIdProvider = new AdIdProvider();
    /**
     * A concurrent map because writes come from a worker thread. It rejects null keys and null
     * maps, so put needs both.
     */
    private final Map<String, Map> mAdIds = new ConcurrentHashMap<>();

    public static AdIdProvider getInstance() {
        return sAdIdProvider;
    }

    /**
     * @return the map of the type, empty while none has been downloaded
     */
    @Override
    public Map query(String key) {
        Map adIds = mAdIds.get(key);
        // The stored map itself is returned, not a copy; the empty fallback cannot be changed.
        return adIds == null ? Collections.emptyMap() : adIds;
    }

    public void put(String key, Map adIds) {
        mAdIds.put(key, adIds);
    }

    @Override
    public void clear() {
        mAdIds.clear();
    }
}
