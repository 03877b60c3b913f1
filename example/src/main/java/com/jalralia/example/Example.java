/*
 * Writes two items under external ids unique to this run, then reads the same items back and
 * prints each one on its own line. The same Request is used for both calls: the writer posts it to
 * things, and the reader posts it to things/byids and takes each element of the answer's items
 * array.
 */
package com.jalralia.example;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.Request;
import com.jalralia.client.servicesV1.ConnectorServiceV1;
import com.jalralia.client.servicesV1.response.JsonStringAttributeResponseParser;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Writes two items and reads them back by id. Arguments: the API's base URL and an API key.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        ConnectorServiceV1 service = JalraliaClient.ofKey(args[0], args[1])
                .withProject("example")
                .getConnectorService();
        // A random prefix keeps this run's external ids apart from those that earlier runs wrote.
        String run = UUID.randomUUID().toString();
        Request items = Request.create().withRootParameter("items", List.of(
                Map.of("externalId", run + "-1", "name", "first"),
                Map.of("externalId", run + "-2", "name", "second")));

        service.itemWriter("things").writeItems(items);
        List<String> read = service
                .itemReader("things/byids", JsonStringAttributeResponseParser.create().withAttributePath(List.of("items")))
                .getItems(items);
        read.forEach(System.out::println);
    }
}
