/*
 * Carries the four collaborators a ResultFutureIterator needs: a request provider, a client, a
 * request executor and a response parser producing T. They are kept as final references with
 * value-based equals, hashCode and toString. The only way to create one is the nested Builder,
 * which checks each argument for null as it is set and checks completeness in build(). Unlike the
 * writer type in this package, there is no toBuilder(), so an instance cannot be turned back into
 * a builder.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;
import com.jalralia.client.servicesV1.response.ResponseParser;

final class AutoValue_ConnectorServiceV1_ResultFutureIterator<T> extends ConnectorServiceV1.ResultFutureIterator<T> {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  private final ResponseParser<T> responseParser;

  /**
   * Reached only through Builder.build(), which has already guaranteed that no argument is null.
   * The accessors and equals rely on that.
   */
  private AutoValue_ConnectorServiceV1_ResultFutureIterator(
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
    return "ResultFutureIterator{"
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
    // The cast uses a wildcard because T is erased at run time. Two iterators declared with
    // different T but holding equal provider, client, executor and parser references therefore
    // compare equal.
    if (o instanceof ConnectorServiceV1.ResultFutureIterator) {
      ConnectorServiceV1.ResultFutureIterator<?> that = (ConnectorServiceV1.ResultFutureIterator<?>) o;
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.responseParser.equals(that.getResponseParser());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR chain over the same four properties as equals. Objects that
    // are equal thus always share a hash code, as hash-based collections require.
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
   * Has only the implicit no-argument constructor, so every property starts null and must be set
   * explicitly. build() does not clear the fields, so calling it twice gives two distinct but
   * equal instances.
   */
  static final class Builder<T> extends ConnectorServiceV1.ResultFutureIterator.Builder<T> {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    private ResponseParser<T> responseParser;
    @Override
    ConnectorServiceV1.ResultFutureIterator.Builder<T> setRequestProvider(RequestProvider requestProvider) {
      // Each setter returns this so calls can be chained, and it throws at once on null so a bad
      // argument is caught where it was passed.
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.ResultFutureIterator.Builder<T> setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.ResultFutureIterator.Builder<T> setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.ResultFutureIterator.Builder<T> setResponseParser(ResponseParser<T> responseParser) {
      if (responseParser == null) {
        throw new NullPointerException("Null responseParser");
      }
      this.responseParser = responseParser;
      return this;
    }
    @Override
    ConnectorServiceV1.ResultFutureIterator<T> build() {
      // Checks the four properties in declaration order and reports all that are unset. A builder
      // with nothing set fails with "Missing required properties: requestProvider client
      // requestExecutor responseParser".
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
      return new AutoValue_ConnectorServiceV1_ResultFutureIterator<>(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.responseParser);
    }
  }

}
