/*
 * Holds, as an immutable value, the eight collaborators and settings an asynchronous job reader
 * needs. These are a request provider and executor, a client, a parser for the final result of
 * type T, a parser that turns the job-start response into a Request, a provider for job-result
 * requests, and the job timeout and polling interval. Instances come only from the nested Builder,
 * whose build() rejects any unset property, so every field is non-null afterwards. equals and
 * hashCode compare all eight values, and toBuilder reopens an instance as a Builder seeded with
 * its current values, so one setting can change without restating the rest.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.Request;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;
import com.jalralia.client.servicesV1.response.ResponseParser;

import java.time.Duration;

/**
 * Concrete value type behind ConnectorServiceV1.AsyncJobReader; the constructor is private, so the
 * Builder below is the only way to create one.
 */
final class AutoValue_ConnectorServiceV1_AsyncJobReader<T> extends ConnectorServiceV1.AsyncJobReader<T> {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  private final ResponseParser<T> responseParser;

  /**
   * Parses the job-start response into a Request rather than into T, unlike responseParser; its
   * type stays fixed whatever T is.
   */
  private final ResponseParser<Request> jobStartResponseParser;

  private final RequestProvider jobResultRequestProvider;

  /**
   * jobTimeoutDuration and pollingInterval are stored as given; nothing here checks that they are
   * positive or that the interval is shorter than the timeout.
   */
  private final Duration jobTimeoutDuration;

  private final Duration pollingInterval;

  /**
   * Private and unchecked: build() has already rejected nulls before calling it, which is why
   * equals and hashCode below dereference every field without null checks.
   */
  private AutoValue_ConnectorServiceV1_AsyncJobReader(
      RequestProvider requestProvider,
      JalraliaClient client,
      RequestExecutor requestExecutor,
      ResponseParser<T> responseParser,
      ResponseParser<Request> jobStartResponseParser,
      RequestProvider jobResultRequestProvider,
      Duration jobTimeoutDuration,
      Duration pollingInterval) {
    this.requestProvider = requestProvider;
    this.client = client;
    this.requestExecutor = requestExecutor;
    this.responseParser = responseParser;
    this.jobStartResponseParser = jobStartResponseParser;
    this.jobResultRequestProvider = jobResultRequestProvider;
    this.jobTimeoutDuration = jobTimeoutDuration;
    this.pollingInterval = pollingInterval;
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
  ResponseParser<Request> getJobStartResponseParser() {
    return jobStartResponseParser;
  }

  @Override
  RequestProvider getJobResultRequestProvider() {
    return jobResultRequestProvider;
  }

  @Override
  Duration getJobTimeoutDuration() {
    return jobTimeoutDuration;
  }

  @Override
  Duration getPollingInterval() {
    return pollingInterval;
  }

  @Override
  public String toString() {
    return "AsyncJobReader{"
        + "requestProvider=" + requestProvider + ", "
        + "client=" + client + ", "
        + "requestExecutor=" + requestExecutor + ", "
        + "responseParser=" + responseParser + ", "
        + "jobStartResponseParser=" + jobStartResponseParser + ", "
        + "jobResultRequestProvider=" + jobResultRequestProvider + ", "
        + "jobTimeoutDuration=" + jobTimeoutDuration + ", "
        + "pollingInterval=" + pollingInterval
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches on the abstract type and reads the other side through its getters, so any
    // AsyncJobReader with equal parts compares equal; the type argument is erased, so T plays no
    // part. A null o fails instanceof and falls through to false.
    if (o instanceof ConnectorServiceV1.AsyncJobReader) {
      ConnectorServiceV1.AsyncJobReader<?> that = (ConnectorServiceV1.AsyncJobReader<?>) o;
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.responseParser.equals(that.getResponseParser())
          && this.jobStartResponseParser.equals(that.getJobStartResponseParser())
          && this.jobResultRequestProvider.equals(that.getJobResultRequestProvider())
          && this.jobTimeoutDuration.equals(that.getJobTimeoutDuration())
          && this.pollingInterval.equals(that.getPollingInterval());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiply-then-XOR over each field in declaration order: h starts at 1, becomes 1000003 after
    // the first multiply, is XORed with requestProvider's hash, and so on, with int overflow
    // simply wrapping. Because equals compares exactly these eight fields, equal readers get equal
    // hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= this.client.hashCode();
    h$ *= 1000003;
    h$ ^= this.requestExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= this.responseParser.hashCode();
    h$ *= 1000003;
    h$ ^= this.jobStartResponseParser.hashCode();
    h$ *= 1000003;
    h$ ^= this.jobResultRequestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= this.jobTimeoutDuration.hashCode();
    h$ *= 1000003;
    h$ ^= this.pollingInterval.hashCode();
    return h$;
  }

  @Override
  ConnectorServiceV1.AsyncJobReader.Builder<T> toBuilder() {
    // The new Builder holds the same references as this instance, so setters on it never alter
    // this reader.
    return new AutoValue_ConnectorServiceV1_AsyncJobReader.Builder<T>(this);
  }

  /**
   * Mutable builder; every field stays null until set, and build() reports which ones were never
   * set.
   */
  static final class Builder<T> extends ConnectorServiceV1.AsyncJobReader.Builder<T> {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    private ResponseParser<T> responseParser;
    private ResponseParser<Request> jobStartResponseParser;
    private RequestProvider jobResultRequestProvider;
    private Duration jobTimeoutDuration;
    private Duration pollingInterval;
    Builder() {
    }
    /**
     * Used by toBuilder(); the values taken from the getters are already non-null, so a build()
     * straight after succeeds.
     */
    private Builder(ConnectorServiceV1.AsyncJobReader<T> source) {
      this.requestProvider = source.getRequestProvider();
      this.client = source.getClient();
      this.requestExecutor = source.getRequestExecutor();
      this.responseParser = source.getResponseParser();
      this.jobStartResponseParser = source.getJobStartResponseParser();
      this.jobResultRequestProvider = source.getJobResultRequestProvider();
      this.jobTimeoutDuration = source.getJobTimeoutDuration();
      this.pollingInterval = source.getPollingInterval();
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setRequestProvider(RequestProvider requestProvider) {
      // Setters reject null immediately with a NullPointerException naming the property, so a null
      // cannot reach build() through a setter; a property that is never set is caught later in
      // build() instead.
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setResponseParser(ResponseParser<T> responseParser) {
      if (responseParser == null) {
        throw new NullPointerException("Null responseParser");
      }
      this.responseParser = responseParser;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setJobStartResponseParser(ResponseParser<Request> jobStartResponseParser) {
      if (jobStartResponseParser == null) {
        throw new NullPointerException("Null jobStartResponseParser");
      }
      this.jobStartResponseParser = jobStartResponseParser;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setJobResultRequestProvider(RequestProvider jobResultRequestProvider) {
      if (jobResultRequestProvider == null) {
        throw new NullPointerException("Null jobResultRequestProvider");
      }
      this.jobResultRequestProvider = jobResultRequestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setJobTimeoutDuration(Duration jobTimeoutDuration) {
      if (jobTimeoutDuration == null) {
        throw new NullPointerException("Null jobTimeoutDuration");
      }
      this.jobTimeoutDuration = jobTimeoutDuration;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader.Builder<T> setPollingInterval(Duration pollingInterval) {
      if (pollingInterval == null) {
        throw new NullPointerException("Null pollingInterval");
      }
      this.pollingInterval = pollingInterval;
      return this;
    }
    @Override
    ConnectorServiceV1.AsyncJobReader<T> build() {
      // Collects the name of each unset property, each with a leading space, in declaration order;
      // with client and pollingInterval unset the message reads "Missing required properties:
      // client pollingInterval".
      String missing = "";
      if (this.requestProvider == null) {
        missing += " requestProvider";
      }
      if (this.client == null) {
        missing += " client";
      }
      if (this.requestExecutor == null) {
        missing += " requestExecutor";
      }
      if (this.responseParser == null) {
        missing += " responseParser";
      }
      if (this.jobStartResponseParser == null) {
        missing += " jobStartResponseParser";
      }
      if (this.jobResultRequestProvider == null) {
        missing += " jobResultRequestProvider";
      }
      if (this.jobTimeoutDuration == null) {
        missing += " jobTimeoutDuration";
      }
      if (this.pollingInterval == null) {
        missing += " pollingInterval";
      }
      // Any appended name aborts the build, so no instance is created with a null field.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ConnectorServiceV1_AsyncJobReader<T>(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.responseParser,
          this.jobStartResponseParser,
          this.jobResultRequestProvider,
          this.jobTimeoutDuration,
          this.pollingInterval);
    }
  }

}
