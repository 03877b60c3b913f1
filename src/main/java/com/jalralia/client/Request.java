/*
 * Keeps the top-level JSON attributes of a call in insertion order; RequestProvider serializes
 * them as the body. A Request is never changed, because withRootParameter copies the map, so one
 * Request can be reused, as ResultFutureIterator does for every page.
 */
package com.jalralia.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JSON parameters of an API call.
 */
public final class Request {

    private final Map<String, Object> requestParameters;

    private Request(Map<String, Object> requestParameters) {
        this.requestParameters = Collections.unmodifiableMap(requestParameters);
    }

    public static Request create() {
        return new Request(new LinkedHashMap<>());
    }

    public Map<String, Object> getRequestParameters() {
        return requestParameters;
    }

    public Request withRootParameter(String key, Object value) {
        // Putting an existing key replaces its value but keeps its first position, so adding
        // cursor twice leaves one cursor.
        Map<String, Object> parameters = new LinkedHashMap<>(requestParameters);
        parameters.put(key, value);
        return new Request(parameters);
    }
}
