/*
 * Checks how the parser walks an attribute path through a JSON string. An empty path returns the
 * whole document, an array yields each element, scalars come out as bare text ("two", "409"), a
 * missing attribute yields an empty list, and nextCursor is read separately as an Optional.
 */
package com.jalralia.client.servicesV1.response;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class JsonStringAttributeResponseParserTest {

  private static final String JSON = "{\"items\":[{\"id\":1},\"two\"],\"error\":{\"code\":409},\"nextCursor\":\"2\"}";

  @Test
  void walksTheAttributePath() {
    JsonStringAttributeResponseParser parser = JsonStringAttributeResponseParser.create();
    assertEquals(List.of(JSON), parser.extractItems(JSON));
    assertEquals(List.of("{\"id\":1}", "two"), parser.withAttributePath(List.of("items")).extractItems(JSON));
    assertEquals(List.of("409"), parser.withAttributePath(List.of("error", "code")).extractItems(JSON));
    assertEquals(List.of(), parser.withAttributePath(List.of("error", "missing")).extractItems(JSON));
    assertEquals(Optional.of("2"), parser.extractNextCursor(JSON));
    assertEquals(Optional.empty(), parser.extractNextCursor("{\"items\":[]}"));
  }
}
