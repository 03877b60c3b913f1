/*
 * Serializes a Request's parameters with Jackson into a JSON POST to one fixed URL. Each call
 * builds a new OkHttp request whose byte body can be sent again on retry.
 */
package com.jalralia.client.servicesV1.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalralia.client.Request;

import java.io.UncheckedIOException;

import shaded.okhttp3.MediaType;
import shaded.okhttp3.RequestBody;

/**
 * Builds the HTTP request of one endpoint: a POST of the request parameters as JSON.
 */
public final class RequestProvider {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final MediaType JSON = MediaType.get("application/json");

  private final String url;

  private RequestProvider(String url) {
    this.url = url;
  }

  public static RequestProvider of(String url) {
    return new RequestProvider(url);
  }

  public shaded.okhttp3.Request buildRequest(Request request) {
    try {
      // Maps and lists become JSON objects and arrays, so items holding one map gives
      // {"items":[{"externalId":"a"}]}.
      byte[] body = MAPPER.writeValueAsBytes(request.getRequestParameters());
      return new shaded.okhttp3.Request.Builder().url(url).post(RequestBody.create(body, JSON)).build();
    } catch (JsonProcessingException e) {
      // buildRequest declares no checked exception, so a value Jackson cannot serialize surfaces
      // as an unchecked one.
      throw new UncheckedIOException(e);
    }
  }
}
