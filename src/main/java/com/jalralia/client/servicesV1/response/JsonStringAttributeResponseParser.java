/*
 * Parses a JSON answer with Jackson, walks down a fixed path of object attributes, and returns the
 * node found there as strings. It is the parser behind item reads, cursors, job status and
 * duplicates. Instances are never changed: withAttributePath returns a copy with the new path.
 */
package com.jalralia.client.servicesV1.response;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the node at a path of attribute names: one item per element of an array, one item for
 * anything else, none for a missing attribute. Text nodes give their text, other nodes their JSON.
 */
public abstract class JsonStringAttributeResponseParser implements ResponseParser<String> {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  public abstract List<String> getAttributePath();

  abstract Builder toBuilder();

  static Builder builder() {
    return new AutoValue_JsonStringAttributeResponseParser.Builder();
  }

  /**
   * A parser of the root node.
   */
  public static JsonStringAttributeResponseParser create() {
    return builder().setAttributePath(List.of()).build();
  }

  public JsonStringAttributeResponseParser withAttributePath(List<String> attributePath) {
    return toBuilder().setAttributePath(attributePath).build();
  }

  @Override
  public List<String> extractItems(String json) {
    JsonNode node;
    try {
      node = MAPPER.readTree(json);
    } catch (JsonProcessingException e) {
      throw new UncheckedIOException(e);
    }
    for (String attribute : getAttributePath()) {
      // path never returns null. A missing attribute, or an attribute asked of a non-object, gives
      // a missing node, which stays missing down the rest of the path.
      node = node.path(attribute);
    }
    List<String> items = new ArrayList<>();
    // A missing node gives an empty list, but an explicit JSON null gives one item, the text null.
    if (node.isMissingNode()) {
      return items;
    }
    for (JsonNode item : node.isArray() ? node : List.of(node)) {
      // [“a”,{"b":1}] gives a and {"b":1}: text nodes lose their quotes, and objects keep their
      // JSON form.
      items.add(item.isTextual() ? item.asText() : item.toString());
    }
    return items;
  }

  abstract static class Builder {
    abstract Builder setAttributePath(List<String> attributePath);

    public abstract JsonStringAttributeResponseParser build();
  }
}
