/*
 * Builds readers and writers for the endpoints of one project. Each gets a RequestProvider for
 * projectUrl plus its endpoint, and all share the one RequestExecutor of this service. Every call
 * takes the same path: a Request becomes a JSON POST, the executor sends it with retries and
 * returns the body as text, and a ResponseParser turns that text into items. The paged iterator,
 * the job reader and the file classes add steps around that path: cursors, polling for a job's
 * status, an upload after the metadata call, or downloads of the links an answer lists.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.FileBinary;
import com.jalralia.client.JalraliaClient;
import com.jalralia.client.Request;
import com.jalralia.client.servicesV1.executor.FileBinaryRequestExecutor;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;
import com.jalralia.client.servicesV1.response.JsonStringAttributeResponseParser;
import com.jalralia.client.servicesV1.response.ResponseParser;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Reads and writes through the API endpoints of one project.
 */
public final class ConnectorServiceV1 {

  /**
   * The root parser has an empty path. withAttributePath returns copies, so this shared instance
   * never changes.
   */
  private static final JsonStringAttributeResponseParser ROOT_PARSER = JsonStringAttributeResponseParser.create();

  private final JalraliaClient client;
  private final String projectUrl;
  private final RequestExecutor requestExecutor;

  private ConnectorServiceV1(JalraliaClient client, String projectUrl) {
    this.client = client;
    this.projectUrl = projectUrl;
    // The executor reads the client's HTTP client and maxRetries now, so a later withClientConfig
    // on the client does not reach this service.
    this.requestExecutor = RequestExecutor.of(client);
  }

  /**
   * A service that sends its calls to {@code projectUrl + endpoint}.
   */
  public static ConnectorServiceV1 of(JalraliaClient client, String projectUrl) {
    return new ConnectorServiceV1(client, projectUrl);
  }

  private RequestProvider requestProvider(String endpoint) {
    // No separator is added because getConnectorService ends projectUrl with a slash, so endpoint
    // things gives .../projects/p/things.
    return RequestProvider.of(projectUrl + endpoint);
  }

  private static String attribute(String json, String name) {
    // Returns the first value of a top-level attribute, or null when it is absent. For example,
    // {"status":"Running"} with name status gives Running, and an array attribute gives its first
    // element.
    return ROOT_PARSER.withAttributePath(List.of(name)).extractItems(json).stream().findFirst().orElse(null);
  }

  public <T> SingleRequestItemReader<T> itemReader(String endpoint, ResponseParser<T> responseParser) {
    return SingleRequestItemReader.<T>builder()
        .setRequestProvider(requestProvider(endpoint))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setResponseParser(responseParser)
        .build();
  }

  public <T> ResultFutureIterator<T> itemIterator(String endpoint, Request request, ResponseParser<T> responseParser) {
    ResultFutureIterator<T> iterator = ResultFutureIterator.<T>builder()
        .setRequestProvider(requestProvider(endpoint))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setResponseParser(responseParser)
        .build();
    // The request is not a builder property, so it is set after build. The iterator sends it
    // unchanged for the first page and adds a cursor for the later ones.
    iterator.request = request;
    return iterator;
  }

  public <T> AsyncJobReader<T> asyncJobReader(String jobStartEndpoint, String jobResultEndpoint,
      ResponseParser<T> responseParser) {
    // Turns the jobId of the start answer into the body of the result call: {"jobId":"42"} becomes
    // a Request whose jobId is 42. A non-string jobId is passed on as its JSON text.
    ResponseParser<Request> jobStartResponseParser = json -> ROOT_PARSER.withAttributePath(List.of("jobId"))
        .extractItems(json).stream()
        .map(jobId -> Request.create().withRootParameter("jobId", jobId))
        .collect(Collectors.toList());
    return AsyncJobReader.<T>builder()
        .setRequestProvider(requestProvider(jobStartEndpoint))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setResponseParser(responseParser)
        .setJobStartResponseParser(jobStartResponseParser)
        .setJobResultRequestProvider(requestProvider(jobResultEndpoint))
        .setJobTimeoutDuration(Duration.ofMinutes(5))
        .setPollingInterval(Duration.ofSeconds(1))
        .build();
  }

  public ItemWriter itemWriter(String endpoint) {
    return ItemWriter.builder()
        .setRequestProvider(requestProvider(endpoint))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setDuplicatesResponseParser(ROOT_PARSER.withAttributePath(List.of("error", "duplicated")))
        .build();
  }

  public FileWriter fileWriter() {
    return FileWriter.builder()
        .setRequestProvider(requestProvider("files"))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setFileBinaryRequestExecutor(FileBinaryRequestExecutor.of(requestExecutor))
        .setDeleteTempFile(false)
        .build();
  }

  public FileBinaryReader fileBinaryReader() {
    return FileBinaryReader.builder()
        .setRequestProvider(requestProvider("files/downloadlink"))
        .setClient(client)
        .setRequestExecutor(requestExecutor)
        .setForceTempStorage(false)
        .build();
  }

  /**
   * Reads the items of one call.
   */
  public abstract static class SingleRequestItemReader<T> {
    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    abstract ResponseParser<T> getResponseParser();

    static <T> Builder<T> builder() {
      return new AutoValue_ConnectorServiceV1_SingleRequestItemReader.Builder<>();
    }

    /**
     * Makes one POST with no paging, so any nextCursor in the answer is ignored. Errors from the
     * executor, or an UncheckedIOException from the parser, reach the caller.
     */
    public List<T> getItems(Request request) throws IOException {
      return getResponseParser().extractItems(
          getRequestExecutor().executeRequest(getRequestProvider().buildRequest(request)));
    }

    abstract static class Builder<T> {
      abstract Builder<T> setRequestProvider(RequestProvider requestProvider);

      abstract Builder<T> setClient(JalraliaClient client);

      abstract Builder<T> setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder<T> setResponseParser(ResponseParser<T> responseParser);

      abstract SingleRequestItemReader<T> build();
    }
  }

  /**
   * Reads one page a {@code next()}; each page after the first is asked with the cursor of the one
   * before, and there is no next page after one without a cursor.
   */
  public abstract static class ResultFutureIterator<T> implements Iterator<CompletableFuture<List<T>>> {
    /**
     * itemIterator sets request. lastPage is null before the first next() and afterwards holds the
     * future of the latest page's raw answer.
     */
    private Request request;
    private CompletableFuture<String> lastPage;

    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    abstract ResponseParser<T> getResponseParser();

    static <T> Builder<T> builder() {
      return new AutoValue_ConnectorServiceV1_ResultFutureIterator.Builder<>();
    }

    private Optional<String> nextCursor() {
      // join blocks until the previous page has arrived, because its answer holds the cursor; a
      // failed page makes join throw CompletionException.
      return lastPage == null ? Optional.empty() : getResponseParser().extractNextCursor(lastPage.join());
    }

    @Override
    public synchronized boolean hasNext() {
      // True before the first page. After that it is true only when the latest answer has a
      // cursor, so an answer without nextCursor ends the iteration.
      return lastPage == null || nextCursor().isPresent();
    }

    @Override
    public synchronized CompletableFuture<List<T>> next() {
      // Shares the lock with hasNext, so two threads cannot send the same cursor twice. The check
      // also waits for the previous page to arrive.
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      // The cursor is always added to the original request, so each page replaces the last cursor
      // instead of adding another; the third page sends the first request plus the cursor from the
      // second page's answer.
      Request page = nextCursor().map(cursor -> request.withRootParameter("cursor", cursor)).orElse(request);
      lastPage = getRequestExecutor().executeRequestAsync(getRequestProvider().buildRequest(page));
      // lastPage keeps the raw answer, not the parsed one, so the cursor is still read from the
      // whole answer while the caller gets only the items.
      return lastPage.thenApply(getResponseParser()::extractItems);
    }

    abstract static class Builder<T> {
      abstract Builder<T> setRequestProvider(RequestProvider requestProvider);

      abstract Builder<T> setClient(JalraliaClient client);

      abstract Builder<T> setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder<T> setResponseParser(ResponseParser<T> responseParser);

      abstract ResultFutureIterator<T> build();
    }
  }

  /**
   * Starts a job, polls its result until it is completed, and reads the items of the result.
   */
  public abstract static class AsyncJobReader<T> {
    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    abstract ResponseParser<T> getResponseParser();

    abstract ResponseParser<Request> getJobStartResponseParser();

    abstract RequestProvider getJobResultRequestProvider();

    abstract Duration getJobTimeoutDuration();

    abstract Duration getPollingInterval();

    abstract Builder<T> toBuilder();

    static <T> Builder<T> builder() {
      return new AutoValue_ConnectorServiceV1_AsyncJobReader.Builder<>();
    }

    public AsyncJobReader<T> withJobTimeoutDuration(Duration jobTimeoutDuration) {
      return toBuilder().setJobTimeoutDuration(jobTimeoutDuration).build();
    }

    public AsyncJobReader<T> withPollingInterval(Duration pollingInterval) {
      return toBuilder().setPollingInterval(pollingInterval).build();
    }

    public List<T> getItems(Request request) throws IOException, InterruptedException, TimeoutException {
      String started = getRequestExecutor().executeRequest(getRequestProvider().buildRequest(request));
      // Only the first jobId is used. A start answer without jobId gives an empty list, and get(0)
      // then throws IndexOutOfBoundsException.
      Request resultRequest = getJobStartResponseParser().extractItems(started).get(0);
      // The deadline counts from after the start call, so the time that call takes is not part of
      // the timeout.
      Instant deadline = Instant.now().plus(getJobTimeoutDuration());
      while (true) {
        String result = getRequestExecutor().executeRequest(getJobResultRequestProvider().buildRequest(resultRequest));
        // The status is compared as exact text; any other value, or none, means the loop polls
        // again.
        String status = attribute(result, "status");
        if ("Completed".equals(status)) {
          return getResponseParser().extractItems(result);
        }
        if ("Failed".equals(status)) {
          throw new IOException("Job failed: " + result);
        }
        // The deadline is checked only after a result call, so at least one result is always read,
        // and a job found completed just past the deadline is still returned.
        if (!Instant.now().isBefore(deadline)) {
          throw new TimeoutException("Job not completed within " + getJobTimeoutDuration() + ": " + result);
        }
        // Five minutes with a one-second interval give roughly 300 result calls before the
        // timeout, fewer as each call takes time. An interrupt during the sleep ends the read with
        // InterruptedException.
        Thread.sleep(getPollingInterval().toMillis());
      }
    }

    abstract static class Builder<T> {
      abstract Builder<T> setRequestProvider(RequestProvider requestProvider);

      abstract Builder<T> setClient(JalraliaClient client);

      abstract Builder<T> setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder<T> setResponseParser(ResponseParser<T> responseParser);

      abstract Builder<T> setJobStartResponseParser(ResponseParser<Request> jobStartResponseParser);

      abstract Builder<T> setJobResultRequestProvider(RequestProvider jobResultRequestProvider);

      abstract Builder<T> setJobTimeoutDuration(Duration jobTimeoutDuration);

      abstract Builder<T> setPollingInterval(Duration pollingInterval);

      abstract AsyncJobReader<T> build();
    }
  }

  /**
   * Writes items, and tells which of them the API refused as duplicates.
   */
  public abstract static class ItemWriter {
    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    public abstract ResponseParser<String> getDuplicatesResponseParser();

    abstract Builder toBuilder();

    static Builder builder() {
      return new AutoValue_ConnectorServiceV1_ItemWriter.Builder();
    }

    /**
     * The items refused as duplicates (then none of the request is written); empty when all were
     * written.
     */
    public List<String> writeItems(Request request) throws IOException {
      try {
        getRequestExecutor().executeRequest(getRequestProvider().buildRequest(request));
        return List.of();
      } catch (RequestExecutor.ResponseException e) {
        // Only a 409 is read as a duplicates answer; any other refusal has already been through
        // the executor's retries and is rethrown.
        if (e.getCode() != 409) {
          throw e;
        }
        // A 409 body of {"error":{"duplicated":[{"externalId":"a"}]}} gives one item, the JSON
        // text {"externalId":"a"}.
        return getDuplicatesResponseParser().extractItems(e.getBody());
      }
    }

    abstract static class Builder {
      abstract Builder setRequestProvider(RequestProvider requestProvider);

      abstract Builder setClient(JalraliaClient client);

      abstract Builder setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder setDuplicatesResponseParser(ResponseParser<String> duplicatesResponseParser);

      abstract ItemWriter build();
    }
  }

  /**
   * Writes a file's metadata and uploads its binary.
   */
  public abstract static class FileWriter {
    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    abstract FileBinaryRequestExecutor getFileBinaryRequestExecutor();

    abstract boolean isDeleteTempFile();

    abstract Builder toBuilder();

    static Builder builder() {
      return new AutoValue_ConnectorServiceV1_FileWriter.Builder();
    }

    public FileWriter withDeleteTempFile(boolean deleteTempFile) {
      return toBuilder().setDeleteTempFile(deleteTempFile).build();
    }

    /**
     * Returns the API's answer: the metadata with the file's id.
     */
    public String writeFile(Request metadata, FileBinary binary) throws IOException {
      // The metadata call comes first because its answer carries the uploadUrl that the binary is
      // sent to.
      String answer = getRequestExecutor().executeRequest(getRequestProvider().buildRequest(metadata));
      getFileBinaryRequestExecutor().uploadBinary(binary, attribute(answer, "uploadUrl"));
      // Only URI-backed binaries are deleted, and only after both calls have succeeded, because an
      // exception from either one skips this step.
      if (isDeleteTempFile() && binary.getUri() != null) {
        Files.delete(Path.of(binary.getUri()));
      }
      return answer;
    }

    abstract static class Builder {
      abstract Builder setRequestProvider(RequestProvider requestProvider);

      abstract Builder setClient(JalraliaClient client);

      abstract Builder setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder setFileBinaryRequestExecutor(FileBinaryRequestExecutor fileBinaryRequestExecutor);

      abstract Builder setDeleteTempFile(boolean deleteTempFile);

      abstract FileWriter build();
    }
  }

  /**
   * Downloads the binaries of files, into memory or into temp files.
   */
  public abstract static class FileBinaryReader {
    abstract RequestProvider getRequestProvider();

    abstract JalraliaClient getClient();

    abstract RequestExecutor getRequestExecutor();

    abstract boolean isForceTempStorage();

    @Nullable
    abstract URI getTempStoragePath();

    abstract Builder toBuilder();

    static Builder builder() {
      return new AutoValue_ConnectorServiceV1_FileBinaryReader.Builder();
    }

    public FileBinaryReader withForceTempStorage(boolean forceTempStorage) {
      return toBuilder().setForceTempStorage(forceTempStorage).build();
    }

    public FileBinaryReader withTempStoragePath(URI tempStoragePath) {
      return toBuilder().setTempStoragePath(tempStoragePath).build();
    }

    public List<FileBinary> readFileBinaries(Request request) throws IOException {
      String answer = getRequestExecutor().executeRequest(getRequestProvider().buildRequest(request));
      List<FileBinary> binaries = new ArrayList<>();
      // Each element of items is one file. Its downloadUrl is fetched with a plain GET on the same
      // HTTP client, so the client's auth header is sent there too.
      for (String item : ROOT_PARSER.withAttributePath(List.of("items")).extractItems(answer)) {
        byte[] bytes = getRequestExecutor().executeRequestBinary(
            new shaded.okhttp3.Request.Builder().url(attribute(item, "downloadUrl")).build());
        if (!isForceTempStorage()) {
          binaries.add(FileBinary.ofBytes(bytes));
          continue;
        }
        // Without a set path the JVM's temp folder is used. The folder must already exist, or
        // createTempFile fails.
        Path folder = getTempStoragePath() == null
            ? Path.of(System.getProperty("java.io.tmpdir"))
            : Path.of(getTempStoragePath());
        // createTempFile gives each file a unique name between the prefix binary- and the suffix
        // .tmp. Nothing here deletes these files.
        Path file = Files.write(Files.createTempFile(folder, "binary-", ".tmp"), bytes);
        binaries.add(FileBinary.ofUri(file.toUri()));
      }
      return binaries;
    }

    abstract static class Builder {
      abstract Builder setRequestProvider(RequestProvider requestProvider);

      abstract Builder setClient(JalraliaClient client);

      abstract Builder setRequestExecutor(RequestExecutor requestExecutor);

      abstract Builder setForceTempStorage(boolean forceTempStorage);

      abstract Builder setTempStoragePath(URI tempStoragePath);

      abstract FileBinaryReader build();
    }
  }
}
