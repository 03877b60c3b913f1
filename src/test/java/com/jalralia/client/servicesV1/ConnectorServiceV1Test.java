/*
 * Tests drive a ConnectorServiceV1 against one StubServer shared by the whole class, and every
 * test gets a fresh random project so that items stored by other tests stay out of view. Each test
 * writes through the service's writers, then reads back through a by-id reader, a page iterator,
 * an async job reader or a file reader. Results are JSON item strings, checked by pulling out one
 * attribute with a JsonStringAttributeResponseParser, and errors are checked by a status or word
 * inside the IOException message.
 */
package com.jalralia.client.servicesV1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalralia.client.FileBinary;
import com.jalralia.client.JalraliaClient;
import com.jalralia.client.Request;
import com.jalralia.client.servicesV1.response.JsonStringAttributeResponseParser;
import com.jalralia.stubs.StubServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectorServiceV1Test {

  /**
   * Picks the "items" array out of a response body, which is the shape the stub wraps every item
   * list in.
   */
  private static final JsonStringAttributeResponseParser ITEMS =
      JsonStringAttributeResponseParser.create().withAttributePath(List.of("items"));

  private static StubServer server;
  private ConnectorServiceV1 service;

  @BeforeAll
  static void startServer() throws IOException {
    // Port 0 lets the system choose a free port, which getPort reports later. "key" must match the
    // API key given to ofKey in newProject, and the id and secret are the token credentials.
    server = StubServer.start(0, "key", "id", "secret");
  }

  @AfterAll
  static void stopServer() {
    server.stop();
  }

  @BeforeEach
  void newProject() {
    // The server keeps its state in memory for the whole class, so a random project id per test is
    // what keeps the tests independent.
    service = JalraliaClient.ofKey("http://localhost:" + server.getPort(), "key")
        .withProject(UUID.randomUUID().toString())
        .getConnectorService();
  }

  /**
   * Builds the body shape the writers and by-id readers send: a root "items" list of the given
   * objects.
   */
  private static Request items(Object... items) {
    return Request.create().withRootParameter("items", List.of(items));
  }

  /**
   * Items without the named attribute add nothing, so the result can be shorter than the input
   * list.
   */
  private static List<String> field(String name, List<String> items) {
    JsonStringAttributeResponseParser parser = JsonStringAttributeResponseParser.create().withAttributePath(List.of(name));
    return items.stream().flatMap(item -> parser.extractItems(item).stream()).collect(Collectors.toList());
  }

  private static void assertNames(Throwable error, String text) {
    assertTrue(error.getMessage().contains(text), error.getMessage());
  }

  @Test
  void writesItemsAndReadsThemByIdInOrder() throws IOException {
    // An empty result means the writer reported no duplicated items.
    assertEquals(List.of(), service.itemWriter("things").writeItems(
        items(Map.of("externalId", "a"), Map.of("externalId", "b"))));

    // The items are asked for in the order b then a, and the answer must keep that order rather
    // than the order they were written in.
    List<String> read = service.itemReader("things/byids", ITEMS)
        .getItems(items(Map.of("externalId", "b"), Map.of("externalId", "a")));
    assertEquals(List.of("b", "a"), field("externalId", read));
    // The stored item keeps its written fields and gains an "id" assigned by the server,
    // serialized after them.
    assertTrue(read.get(0).startsWith("{\"externalId\":\"b\",\"id\":"), read.get(0));
  }

  @Test
  void duplicatesAreReturnedAndNothingOfTheRequestIsStored() throws IOException {
    ConnectorServiceV1.ItemWriter writer = service.itemWriter("things");
    writer.writeItems(items(Map.of("externalId", "a")));

    // "a" already exists, so the whole batch is rejected with 409 and the writer returns the
    // duplicate as its JSON.
    assertEquals(List.of("{\"externalId\":\"a\"}"),
        writer.writeItems(items(Map.of("externalId", "c"), Map.of("externalId", "a"))));
    // "c" came in the same batch as "a", so it was not stored either, and reading it fails with
    // 400.
    IOException unknown = assertThrows(IOException.class,
        () -> service.itemReader("things/byids", ITEMS).getItems(items(Map.of("externalId", "c"))));
    assertNames(unknown, "400");
  }

  @Test
  void iteratorReadsEveryPageOnce() throws Exception {
    service.itemWriter("things").writeItems(items(Map.of("n", 1), Map.of("n", 2), Map.of("n", 3),
        Map.of("n", 4), Map.of("n", 5)));

    ConnectorServiceV1.ResultFutureIterator<String> pages =
        service.itemIterator("things/list", Request.create().withRootParameter("limit", 2), ITEMS);
    List<Integer> sizes = new ArrayList<>();
    List<String> all = new ArrayList<>();
    // The cap of four pages makes a never-ending iterator fail the size assertion instead of
    // hanging. With limit 2 and five items, the cursor goes 0, 2 and 4, and the last page has no
    // next cursor, giving pages of 2, 2 and 1 items.
    while (pages.hasNext() && sizes.size() < 4) {
      List<String> page = pages.next().get();
      sizes.add(page.size());
      all.addAll(page);
    }
    assertEquals(List.of(2, 2, 1), sizes);
    // The numbers come back as text because the parser returns strings.
    assertEquals(List.of("1", "2", "3", "4", "5"), field("n", all));
  }

  @Test
  void asyncJobReadsTheFilteredItems() throws Exception {
    service.itemWriter("things").writeItems(items(Map.of("externalId", "a", "color", "red"),
        Map.of("externalId", "b", "color", "blue"), Map.of("externalId", "c", "color", "red")));

    // The stub's job answers Running at the first result poll, so at least one polling wait always
    // happens, and 10 ms keeps the test short.
    List<String> red = service.asyncJobReader("things/jobs", "things/jobs/result", ITEMS)
        .withPollingInterval(Duration.ofMillis(10))
        .getItems(Request.create().withRootParameter("filter", Map.of("color", "red")));
    assertEquals(List.of("a", "c"), field("externalId", red));
  }

  @Test
  void asyncJobFailsWhenTheJobFailsOrTimesOut() {
    ConnectorServiceV1.AsyncJobReader<String> reader = service
        .asyncJobReader("things/jobs", "things/jobs/result", ITEMS)
        .withPollingInterval(Duration.ofMillis(10));

    // A filter that is not an object makes the stub job end as Failed, which the reader surfaces
    // as an IOException.
    IOException failed = assertThrows(IOException.class,
        () -> reader.getItems(Request.create().withRootParameter("filter", "red")));
    assertNames(failed, "Failed");
    // With a zero timeout the reader gives up with TimeoutException, because the stub's first
    // answer for a job is always Running.
    assertThrows(TimeoutException.class, () -> reader.withJobTimeoutDuration(Duration.ZERO)
        .getItems(Request.create().withRootParameter("filter", Map.of())));
  }

  @Test
  void fileBytesAreUploadedAndDownloadedInMemory() throws IOException {
    byte[] bytes = "hello".getBytes(StandardCharsets.UTF_8);
    // writeFile returns the stored file's JSON, which includes the id the server assigned.
    String file = service.fileWriter().writeFile(Request.create().withRootParameter("name", "a.txt"), FileBinary.ofBytes(bytes));

    List<FileBinary> read = service.fileBinaryReader()
        .readFileBinaries(items(Map.of("id", Long.parseLong(field("id", List.of(file)).get(0)))));
    assertArrayEquals(bytes, read.get(0).getBytes());
    // An in-memory download carries bytes and no URI.
    assertNull(read.get(0).getUri());

    IOException unknown = assertThrows(IOException.class,
        () -> service.fileBinaryReader().readFileBinaries(items(Map.of("id", -1))));
    assertNames(unknown, "400");
  }

  @Test
  void tempFilesAreUploadedDeletedOnRequestAndDownloaded(@TempDir Path folder) throws IOException {
    byte[] bytes = {1, 2, 3};
    Path kept = Files.write(folder.resolve("kept.bin"), bytes);
    Path deleted = Files.write(folder.resolve("deleted.bin"), bytes);
    Request metadata = Request.create().withRootParameter("name", "b.bin");

    // withDeleteTempFile decides whether the source file is removed after upload, as the two
    // existence checks below show.
    String file = service.fileWriter().withDeleteTempFile(false).writeFile(metadata, FileBinary.ofUri(kept.toUri()));
    service.fileWriter().withDeleteTempFile(true).writeFile(metadata, FileBinary.ofUri(deleted.toUri()));
    assertTrue(Files.exists(kept));
    assertFalse(Files.exists(deleted));

    Path downloads = Files.createDirectory(folder.resolve("downloads"));
    // Forcing temp storage writes the download into the given folder and returns its URI instead
    // of bytes.
    List<FileBinary> read = service.fileBinaryReader()
        .withForceTempStorage(true)
        .withTempStoragePath(downloads.toUri())
        .readFileBinaries(items(Map.of("id", Long.parseLong(field("id", List.of(file)).get(0)))));
    Path downloaded = Path.of(read.get(0).getUri());
    assertEquals(downloads, downloaded.getParent());
    assertArrayEquals(bytes, Files.readAllBytes(downloaded));
  }
}
