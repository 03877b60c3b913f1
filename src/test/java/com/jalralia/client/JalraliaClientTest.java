/*
 * Checks signing and retries against local HTTP servers: a StubServer started with a key, a client
 * id and a secret, and a plain HttpServer that answers every call with 503. Each test writes one
 * item and reads it back through writeAndRead, and expects either one item or an IOException whose
 * message names the status code.
 */
package com.jalralia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalralia.client.config.ClientConfig;
import com.jalralia.client.servicesV1.response.JsonStringAttributeResponseParser;
import com.jalralia.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JalraliaClientTest {

    private static StubServer server;
    private static String baseUrl;

    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl reads it back from the server.
        server = StubServer.start(0, "key", "id", "secret");
        baseUrl = "http://localhost:" + server.getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    private static List<String> writeAndRead(JalraliaClient client) throws IOException {
        Request items = Request.create().withRootParameter("items", List.of(Map.of("externalId", "a")));
        client.getConnectorService().itemWriter("things").writeItems(items);
        return client.getConnectorService()
                .itemReader("things/byids", JsonStringAttributeResponseParser.create().withAttributePath(List.of("items")))
                .getItems(items);
    }

    @Test
    void apiKeyIsSentAndAWrongOneIsRefused() throws IOException {
        // The right key must return the one item written. The wrong key must end in a 401, which
        // the executor does not retry.
        assertEquals(1, writeAndRead(JalraliaClient.ofKey(baseUrl, "key").withProject("keyed")).size());

        IOException refused = assertThrows(IOException.class,
                () -> writeAndRead(JalraliaClient.ofKey(baseUrl, "wrong").withProject("keyed")));
        assertTrue(refused.getMessage().contains("401"), refused.getMessage());
    }

    @Test
    void clientCredentialsTokenIsFetchedOnceAndAWrongSecretIsRefused() throws IOException {
        URL tokenUrl = new URL(baseUrl + "/oauth/token");
        // The token count is taken at the start, so tokens issued earlier do not affect the check.
        int issued = server.getIssuedTokenCount();
        JalraliaClient client = JalraliaClient.ofClientCredentials(baseUrl, "id", "secret", tokenUrl).withProject("oauth");
        assertEquals(1, writeAndRead(client).size());
        // Both the write and the read are signed, yet exactly one new token must be issued, which
        // shows that the cached token was reused.
        assertEquals(issued + 1, server.getIssuedTokenCount());

        JalraliaClient wrong = JalraliaClient.ofClientCredentials(baseUrl, "id", "wrong", tokenUrl).withProject("oauth");
        IOException refused = assertThrows(IOException.class, () -> writeAndRead(wrong));
        // Whichever call refuses the wrong secret, the token fetch or the API call, the message
        // must name 401.
        assertTrue(refused.getMessage().contains("401"), refused.getMessage());
    }

    @Test
    void serverErrorsAreTriedAgainUpToMaxRetries() throws IOException {
        AtomicInteger calls = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        failing.createContext("/", exchange -> {
            calls.incrementAndGet();
            // Length -1 sends no body, so the ResponseException message is the code followed by an
            // empty body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            JalraliaClient client = JalraliaClient.ofKey("http://localhost:" + failing.getAddress().getPort(), "key")
                    .withProject("p")
                    .withClientConfig(ClientConfig.create().withMaxRetries(2));
            IOException error = assertThrows(IOException.class, () -> writeAndRead(client));
            assertTrue(error.getMessage().contains("503"), error.getMessage());
            // maxRetries 2 means attempts 0, 1 and 2. The write fails on the third, so the read is
            // never reached and exactly three calls arrive.
            assertEquals(3, calls.get());
        } finally {
            failing.stop(0);
        }
    }
}
