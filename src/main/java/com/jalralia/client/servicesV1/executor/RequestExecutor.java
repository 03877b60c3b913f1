/*
 * Sends requests on the client's HTTP client and returns the body of a 2xx answer; executeRequest
 * and executeRequestAsync only decode that body as UTF-8 text. A failed call is tried again
 * immediately, with no pause, until maxRetries extra attempts are used.
 */
package com.jalralia.client.servicesV1.executor;

import com.jalralia.client.JalraliaClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import shaded.okhttp3.OkHttpClient;
import shaded.okhttp3.Request;
import shaded.okhttp3.Response;

/**
 * Runs requests on the client's HTTP client, trying again on network errors, 429 and 5xx up to the
 * client's maxRetries times.
 */
public final class RequestExecutor {

  private final OkHttpClient httpClient;
  private final int maxRetries;

  private RequestExecutor(OkHttpClient httpClient, int maxRetries) {
    this.httpClient = httpClient;
    this.maxRetries = maxRetries;
  }

  public static RequestExecutor of(JalraliaClient client) {
    return new RequestExecutor(client.getHttpClient(), client.getClientConfig().getMaxRetries());
  }

  /**
   * The body of the 2xx answer, as UTF-8 text.
   */
  public String executeRequest(Request request) throws IOException {
    return new String(executeRequestBinary(request), StandardCharsets.UTF_8);
  }

  public CompletableFuture<String> executeRequestAsync(Request request) {
    // No executor is given, so this runs on the common ForkJoinPool. An IOException reaches the
    // future wrapped in UncheckedIOException.
    return CompletableFuture.supplyAsync(() -> {
      try {
        return executeRequest(request);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  /**
   * The body of the 2xx answer; any other answer that stays ends in a {@link ResponseException}.
   */
  public byte[] executeRequestBinary(Request request) throws IOException {
    // attempt counts from 0, so maxRetries 3 allows attempts 0 to 3, four calls in all.
    for (int attempt = 0; ; attempt++) {
      int code;
      byte[] body;
      try (Response response = httpClient.newCall(request).execute()) {
        code = response.code();
        // The body is read inside the try, so the response is closed before any retry.
        body = response.body().bytes();
      } catch (IOException e) {
        // Network errors and IOExceptions thrown by interceptors, such as a failed token fetch,
        // are retried the same way.
        if (attempt >= maxRetries) {
          throw e;
        }
        continue;
      }
      if (code >= 200 && code < 300) {
        return body;
      }
      // Other 4xx and 3xx answers stop at once, while 429 and 5xx stop only on the last attempt.
      // With maxRetries 2, three 503 answers end in a ResponseException with code 503.
      if (attempt >= maxRetries || (code != 429 && code < 500)) {
        throw new ResponseException(code, new String(body, StandardCharsets.UTF_8));
      }
    }
  }

  /**
   * A non-2xx answer, with its code and body.
   */
  public static final class ResponseException extends IOException {
    private final int code;
    private final String body;

    ResponseException(int code, String body) {
      super("Request failed with code " + code + ": " + body);
      this.code = code;
      this.body = body;
    }

    public int getCode() {
      return code;
    }

    public String getBody() {
      return body;
    }
  }
}
