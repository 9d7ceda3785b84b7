/*
 * Stand-in for the vendor client library io.moj.java.sdk (OData query); written from the app's calls.
 */
package io.moj.java.sdk;

import java.util.LinkedHashMap;

/**
 * Query options of a list request ($top, $skip, $orderby, $filter...); a Map so that Retrofit can
 * send it as a {@code @QueryMap}.
 */
public class Query extends LinkedHashMap<String, String> {

    public Query() {
    }

    public Query top(int top) {
        put("top", String.valueOf(top));
        return this;
    }

    public Query skip(int skip) {
        put("skip", String.valueOf(skip));
        return this;
    }

    public Query orderBy(String orderBy) {
        put("orderby", orderBy);
        return this;
    }

    /** Items whose time is at or after the given time (epoch millis), sent as an ISO timestamp. */
    public Query since(long sinceMillis) {
        put("since", io.moj.java.sdk.utils.TimeUtils.convertMillisToTimestamp(sinceMillis));
        return this;
    }

    /** Items whose time is before the given time (epoch millis), sent as an ISO timestamp. */
    public Query before(long beforeMillis) {
        put("before", io.moj.java.sdk.utils.TimeUtils.convertMillisToTimestamp(beforeMillis));
        return this;
    }
}
