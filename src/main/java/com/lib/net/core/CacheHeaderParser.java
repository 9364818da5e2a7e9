/*
 * Works out absolute refresh and expiry times for a reply. It scans every Cache-Control header for
 * a max-age token in seconds, and if one parses, that value sets both times; otherwise the two
 * durations given by the caller are added to now.
 */
package com.lib.net.core;

import com.lib.net.util.Header;

/**
 * Reads how long a reply stays fresh from its Cache-Control max-age.
 */
public class CacheHeaderParser {

    /**
     * Times in milliseconds since the epoch: the reply must be refreshed after softTtl and expires
     * after ttl.
     */
    public static class Entry {
        public long ttl;
        public long softTtl;
    }

    /**
     * Without a max-age the request's own expiry and refresh times apply.
     */
    public static Entry parseCacheHeaders(long cacheExpiry, long cacheRefresh, NetworkResponse response) {
        long now = System.currentTimeMillis();
        long maxAge = -1;
        for (Header header : response.headers) {
            if ("Cache-Control".equalsIgnoreCase(header.name)) {
                for (String token : header.value.split(",")) {
                    token = token.trim();
                    if (token.startsWith("max-age=")) {
                        try {
                            // substring(8) skips "max-age=" and seconds become milliseconds, so
                            // max-age=60 gives 60000. A later valid token overrides an earlier
                            // one, and a token that is not a number is skipped.
                            maxAge = Long.parseLong(token.substring(8)) * 1000;
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
            }
        }
        Entry entry = new Entry();
        // maxAge is still -1 when none was found, and a negative parsed value falls back to the
        // caller's durations as well.
        entry.softTtl = now + (maxAge >= 0 ? maxAge : cacheRefresh);
        entry.ttl = now + (maxAge >= 0 ? maxAge : cacheExpiry);
        return entry;
    }
}
