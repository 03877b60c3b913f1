/*
 * Turns an answer's text into items. Every parser also gets a cursor reader that takes the
 * top-level nextCursor, which ResultFutureIterator uses to decide whether to ask for another page.
 */
package com.jalralia.client.servicesV1.response;

import java.util.List;
import java.util.Optional;

/**
 * Reads the items, and the cursor of the next page, from a JSON answer of the API.
 */
public interface ResponseParser<T> {

  List<T> extractItems(String json);

  default Optional<String> extractNextCursor(String json) {
    return JsonStringAttributeResponseParser.create()
        .withAttributePath(List.of("nextCursor"))
        .extractItems(json)
        .stream()
        .findFirst();
  }
}
