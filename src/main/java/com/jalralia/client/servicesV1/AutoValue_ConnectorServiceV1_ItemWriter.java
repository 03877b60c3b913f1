/*
 * Bundles a request provider, a client, a request executor and a String-typed duplicates response
 * parser into one value object whose four references are fixed once built. Instances come only
 * from the nested Builder. Its setters reject null and build() refuses to finish until all four
 * properties are set. toBuilder() copies an existing instance back into a Builder so a variant can
 * be made without touching the original. Equality and hashing cover all four properties.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;
import com.jalralia.client.servicesV1.response.ResponseParser;

final class AutoValue_ConnectorServiceV1_ItemWriter extends ConnectorServiceV1.ItemWriter {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  private final ResponseParser<String> duplicatesResponseParser;

  /**
   * Private, and the only call shown is in build() after every property has been checked for null,
   * so all four fields are non-null for the object's whole life. That is why equals and hashCode
   * dereference them without null checks.
   */
  private AutoValue_ConnectorServiceV1_ItemWriter(
      RequestProvider requestProvider,
      JalraliaClient client,
      RequestExecutor requestExecutor,
      ResponseParser<String> duplicatesResponseParser) {
    this.requestProvider = requestProvider;
    this.client = client;
    this.requestExecutor = requestExecutor;
    this.duplicatesResponseParser = duplicatesResponseParser;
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
  public ResponseParser<String> getDuplicatesResponseParser() {
    return duplicatesResponseParser;
  }

  @Override
  public String toString() {
    return "ItemWriter{"
        + "requestProvider=" + requestProvider + ", "
        + "client=" + client + ", "
        + "requestExecutor=" + requestExecutor + ", "
        + "duplicatesResponseParser=" + duplicatesResponseParser
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches on the abstract ItemWriter type and reads the other side through its getters, so any
    // ItemWriter implementation with equal properties counts as equal, not just this class.
    if (o instanceof ConnectorServiceV1.ItemWriter) {
      ConnectorServiceV1.ItemWriter that = (ConnectorServiceV1.ItemWriter) o;
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.duplicatesResponseParser.equals(that.getDuplicatesResponseParser());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplying by 1000003 before each XOR makes the result depend on field order. Starting from
    // 1, the first step gives 1000003, which is then XORed with requestProvider's hash, and so on.
    // Int overflow in later multiplications wraps silently, which is harmless for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= client.hashCode();
    h$ *= 1000003;
    h$ ^= requestExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= duplicatesResponseParser.hashCode();
    return h$;
  }

  @Override
  ConnectorServiceV1.ItemWriter.Builder toBuilder() {
    // The returned builder starts with every property already set, so calling build() on it
    // without changes yields an instance equal to this one.
    return new AutoValue_ConnectorServiceV1_ItemWriter.Builder(this);
  }

  static final class Builder extends ConnectorServiceV1.ItemWriter.Builder {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    private ResponseParser<String> duplicatesResponseParser;
    Builder() {
    }
    /**
     * Copies straight into the fields without going through the null-checking setters. This is
     * fine because a built source always holds non-null values.
     */
    private Builder(ConnectorServiceV1.ItemWriter source) {
      this.requestProvider = source.getRequestProvider();
      this.client = source.getClient();
      this.requestExecutor = source.getRequestExecutor();
      this.duplicatesResponseParser = source.getDuplicatesResponseParser();
    }
    @Override
    ConnectorServiceV1.ItemWriter.Builder setRequestProvider(RequestProvider requestProvider) {
      // Failing here rather than in build() makes the stack trace point at the caller that passed
      // null.
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.ItemWriter.Builder setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.ItemWriter.Builder setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.ItemWriter.Builder setDuplicatesResponseParser(ResponseParser<String> duplicatesResponseParser) {
      if (duplicatesResponseParser == null) {
        throw new NullPointerException("Null duplicatesResponseParser");
      }
      this.duplicatesResponseParser = duplicatesResponseParser;
      return this;
    }
    @Override
    ConnectorServiceV1.ItemWriter build() {
      // Collects every unset property before throwing, so one failure reports them all. If only
      // client and requestExecutor are unset, the message reads "Missing required properties:
      // client requestExecutor", because each name brings its own leading space.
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
      if (duplicatesResponseParser == null) {
        missing += " duplicatesResponseParser";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectorServiceV1_ItemWriter(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.duplicatesResponseParser);
    }
  }

}
