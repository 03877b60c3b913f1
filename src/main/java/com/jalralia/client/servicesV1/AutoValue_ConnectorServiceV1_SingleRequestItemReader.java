/*
 * Holds the request provider, client, request executor and T-producing response parser for a
 * SingleRequestItemReader as one value with fixed references. Callers assemble it through the
 * nested Builder: setters refuse null one property at a time, and build() refuses to produce an
 * instance while any property is still unset. The finished object exposes the four properties
 * through package-private getters and compares, hashes and prints by them.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;
import com.jalralia.client.servicesV1.response.ResponseParser;

final class AutoValue_ConnectorServiceV1_SingleRequestItemReader<T> extends ConnectorServiceV1.SingleRequestItemReader<T> {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  private final ResponseParser<T> responseParser;

  /**
   * Kept private so that Builder.build() is the sole entry point. By the time this runs, every
   * argument has passed a non-null check, which the null-free equals and hashCode below depend on.
   */
  private AutoValue_ConnectorServiceV1_SingleRequestItemReader(
      RequestProvider requestProvider,
      JalraliaClient client,
      RequestExecutor requestExecutor,
      ResponseParser<T> responseParser) {
    this.requestProvider = requestProvider;
    this.client = client;
    this.requestExecutor = requestExecutor;
    this.responseParser = responseParser;
  }

  @Override
  RequestProvider getRequestProvider() {
    return requestProvider;
  }

  @Override
  JalraliaClient getClient() {
    return client;
  }

  @Override
  RequestExecutor getRequestExecutor() {
    return requestExecutor;
  }

  @Override
  ResponseParser<T> getResponseParser() {
    return responseParser;
  }

  @Override
  public String toString() {
    return "SingleRequestItemReader{"
        + "requestProvider=" + requestProvider + ", "
        + "client=" + client + ", "
        + "requestExecutor=" + requestExecutor + ", "
        + "responseParser=" + responseParser
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test is against the abstract reader type, and the other object's properties
    // are fetched through its getters. Equality therefore holds across implementations and across
    // different type arguments whenever the four properties are equal.
    if (o instanceof ConnectorServiceV1.SingleRequestItemReader) {
      ConnectorServiceV1.SingleRequestItemReader<?> that = (ConnectorServiceV1.SingleRequestItemReader<?>) o;
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.responseParser.equals(that.getResponseParser());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Field order matters. Swapping which property is mixed in first would change the result,
    // because each XOR is preceded by a multiplication by 1000003 of everything accumulated so
    // far.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= client.hashCode();
    h$ *= 1000003;
    h$ ^= requestExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= responseParser.hashCode();
    return h$;
  }

  /**
   * Starts empty through the implicit constructor and offers no way to seed it from an existing
   * reader. Its fields stay set after build(), so one builder can produce several equal readers.
   */
  static final class Builder<T> extends ConnectorServiceV1.SingleRequestItemReader.Builder<T> {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    private ResponseParser<T> responseParser;
    @Override
    ConnectorServiceV1.SingleRequestItemReader.Builder<T> setRequestProvider(RequestProvider requestProvider) {
      // A null here throws NullPointerException immediately, leaving the previously set value
      // untouched.
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.SingleRequestItemReader.Builder<T> setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.SingleRequestItemReader.Builder<T> setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.SingleRequestItemReader.Builder<T> setResponseParser(ResponseParser<T> responseParser) {
      if (responseParser == null) {
        throw new NullPointerException("Null responseParser");
      }
      this.responseParser = responseParser;
      return this;
    }
    @Override
    ConnectorServiceV1.SingleRequestItemReader<T> build() {
      // Builds the message by appending " name" for each null property, then throws
      // IllegalStateException only if anything was appended. Setting everything except
      // responseParser gives "Missing required properties: responseParser".
      String missing = "";
      if (requestProvider == null) {
        missing += " requestProvider";
      }
      if (client == null) {
        missing += " client";
      }
      if (requestExecutor == null) {
        missing += " requestExecutor";
      }
      if (responseParser == null) {
        missing += " responseParser";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectorServiceV1_SingleRequestItemReader<>(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.responseParser);
    }
  }

}
