/*
 * Answers the client's HTTP calls from in-memory maps, one synchronized request at a time. It
 * serves a form-encoded token endpoint, upload and download paths for file bytes, and POST
 * endpoints under the project prefix that create items, read them by id, page them by cursor and
 * run filter jobs that report Running once before their result. Failures come back as a JSON error
 * with a code and a message.
 */
package com.jalralia.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A stand-in for the Jalralia API server and its token service, for the tests and the example: it
 * serves the wire protocol of the client from in-memory state. Started with a port (0 = any), an API
 * key, a client id and a client secret.
 */
public final class StubServer {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final String API_PREFIX = "/api/v1/projects/";

  private final HttpServer server;
  private final String apiKey;
  private final String clientId;
  private final String clientSecret;
  private final Set<String> tokens = new HashSet<>();
  /** Stored items by project and resource. */
  private final Map<String, List<ObjectNode>> resources = new HashMap<>();
  private final Map<String, Job> jobs = new HashMap<>();
  private final Map<String, byte[]> binaries = new HashMap<>();
  private long lastId;

  private StubServer(int port, String apiKey, String clientId, String clientSecret) throws IOException {
    this.apiKey = apiKey;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static StubServer start(int port, String apiKey, String clientId, String clientSecret) throws IOException {
    return new StubServer(port, apiKey, clientId, clientSecret);
  }

  public static void main(String[] args) throws IOException {
    StubServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
    System.out.println("Stand-in Jalralia API server on http://localhost:" + server.getPort());
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public synchronized int getIssuedTokenCount() {
    return tokens.size();
  }

  public void stop() {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    int code = 200;
    byte[] body;
    try {
      body = route(exchange, exchange.getRequestBody().readAllBytes());
    } catch (ApiException e) {
      code = e.code;
      ObjectNode error = MAPPER.createObjectNode();
      error.putObject("error").put("code", e.code).put("message", e.getMessage()).setAll(e.details);
      body = MAPPER.writeValueAsBytes(error);
    }
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(code, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private byte[] route(HttpExchange exchange, byte[] body) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    if (method.equals("POST") && path.equals("/oauth/token")) {
      return token(new String(body, StandardCharsets.UTF_8));
    }
    if (method.equals("PUT") && path.startsWith("/upload/")) {
      binaries.put(path.substring("/upload/".length()), body);
      return "{}".getBytes(StandardCharsets.UTF_8);
    }
    if (method.equals("GET") && path.startsWith("/download/")) {
      byte[] binary = binaries.get(path.substring("/download/".length()));
      if (binary == null) {
        throw new ApiException(404, "No binary uploaded");
      }
      return binary;
    }
    int slash = path.indexOf('/', API_PREFIX.length());
    if (!method.equals("POST") || !path.startsWith(API_PREFIX) || slash < 0) {
      throw new ApiException(404, "Not found: " + method + " " + path);
    }
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    if (!apiKey.equals(exchange.getRequestHeaders().getFirst("api-key"))
        && (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length())))) {
      throw new ApiException(401, "Unauthorized");
    }
    String project = path.substring(API_PREFIX.length(), slash);
    String endpoint = path.substring(slash + 1);
    JsonNode request;
    try {
      request = MAPPER.readTree(body);
    } catch (IOException e) {
      throw new ApiException(400, "Invalid JSON: " + e.getMessage());
    }
    if (request == null || !request.isObject()) {
      throw new ApiException(400, "The body must be a JSON object");
    }
    String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
    return MAPPER.writeValueAsBytes(api(project, endpoint, (ObjectNode) request, host));
  }

  private byte[] token(String form) {
    Map<String, String> fields = new HashMap<>();
    for (String pair : form.split("&")) {
      String[] parts = pair.split("=", 2);
      fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
          parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
    }
    if (!clientId.equals(fields.get("client_id")) || !clientSecret.equals(fields.get("client_secret"))) {
      throw new ApiException(401, "Invalid client credentials");
    }
    String token = UUID.randomUUID().toString();
    tokens.add(token);
    return ("{\"access_token\":\"" + token + "\",\"expires_in\":3600}").getBytes(StandardCharsets.UTF_8);
  }

  private JsonNode api(String project, String endpoint, ObjectNode request, String host) {
    if (endpoint.equals("files")) {
      ObjectNode file = request.deepCopy().put("id", ++lastId);
      stored(project, "files").add(file);
      return file.deepCopy().put("uploadUrl", host + "/upload/" + lastId);
    }
    if (endpoint.equals("files/downloadlink")) {
      ArrayNode links = MAPPER.createArrayNode();
      for (ObjectNode file : byIds(project, "files", request)) {
        links.addObject().put("id", file.get("id").asLong()).put("downloadUrl", host + "/download/" + file.get("id"));
      }
      return items(links);
    }
    if (endpoint.endsWith("/jobs/result")) {
      Job job = jobs.get(request.path("jobId").asText());
      if (job == null) {
        throw new ApiException(400, "Unknown job: " + request.path("jobId"));
      }
      return job.result(stored(project, endpoint.substring(0, endpoint.length() - "/jobs/result".length())));
    }
    if (endpoint.endsWith("/jobs")) {
      String jobId = String.valueOf(++lastId);
      jobs.put(jobId, new Job(request.get("filter")));
      return MAPPER.createObjectNode().put("jobId", jobId).put("status", "Running");
    }
    if (endpoint.endsWith("/byids")) {
      return items(MAPPER.createArrayNode().addAll(byIds(project, endpoint.substring(0, endpoint.length() - 6), request)));
    }
    if (endpoint.endsWith("/list")) {
      List<ObjectNode> all = stored(project, endpoint.substring(0, endpoint.length() - 5));
      int from = request.has("cursor") ? Integer.parseInt(request.get("cursor").asText()) : 0;
      int to = Math.min(all.size(), from + request.path("limit").asInt(100));
      ObjectNode page = items(MAPPER.createArrayNode().addAll(all.subList(from, to)));
      return to < all.size() ? page.put("nextCursor", String.valueOf(to)) : page;
    }
    return items(MAPPER.createArrayNode().addAll(create(stored(project, endpoint), request.path("items"))));
  }

  private List<ObjectNode> create(List<ObjectNode> stored, JsonNode items) {
    Set<String> externalIds = new HashSet<>();
    stored.forEach(item -> externalIds.add(item.path("externalId").asText(null)));
    ArrayNode duplicated = MAPPER.createArrayNode();
    for (JsonNode item : items) {
      if (item.has("externalId") && !externalIds.add(item.get("externalId").asText())) {
        duplicated.addObject().set("externalId", item.get("externalId"));
      }
    }
    if (!duplicated.isEmpty()) {
      throw new ApiException(409, "Duplicated externalIds", "duplicated", duplicated);
    }
    List<ObjectNode> created = new ArrayList<>();
    for (JsonNode item : items) {
      created.add(((ObjectNode) item.deepCopy()).put("id", ++lastId));
    }
    stored.addAll(created);
    return created;
  }

  private List<ObjectNode> byIds(String project, String resource, ObjectNode request) {
    List<ObjectNode> found = new ArrayList<>();
    for (JsonNode ask : request.path("items")) {
      String key = ask.has("id") ? "id" : "externalId";
      found.add(stored(project, resource).stream()
          .filter(item -> item.has(key) && item.get(key).asText().equals(ask.path(key).asText()))
          .findFirst()
          .orElseThrow(() -> new ApiException(400, "Unknown item: " + ask)));
    }
    return found;
  }

  private List<ObjectNode> stored(String project, String resource) {
    return resources.computeIfAbsent(project + "/" + resource, key -> new ArrayList<>());
  }

  private static ObjectNode items(ArrayNode items) {
    ObjectNode answer = MAPPER.createObjectNode();
    answer.set("items", items);
    return answer;
  }

  /** A job that answers Running at the first ask, then its result. */
  private static final class Job {
    private final JsonNode filter;
    private boolean asked;

    Job(JsonNode filter) {
      this.filter = filter;
    }

    JsonNode result(List<ObjectNode> stored) {
      ObjectNode answer = MAPPER.createObjectNode();
      if (!asked) {
        asked = true;
        return answer.put("status", "Running");
      }
      if (filter == null || !filter.isObject()) {
        return answer.put("status", "Failed");
      }
      ArrayNode items = answer.put("status", "Completed").putArray("items");
      for (ObjectNode item : stored) {
        boolean matches = true;
        for (Map.Entry<String, JsonNode> entry : filter.properties()) {
          matches &= entry.getValue().equals(item.get(entry.getKey()));
        }
        if (matches) {
          items.add(item);
        }
      }
      return answer;
    }
  }

  private static final class ApiException extends RuntimeException {
    private final int code;
    private final ObjectNode details = MAPPER.createObjectNode();

    ApiException(int code, String message) {
      super(message);
      this.code = code;
    }

    ApiException(int code, String message, String detail, JsonNode value) {
      this(code, message);
      details.set(detail, value);
    }
  }
}
