/*
 * Holds maxRetries, which RequestExecutor reads once per service. create starts at 3, meaning up
 * to four calls in all, and withMaxRetries returns a new instance instead of changing this one.
 */
package com.jalralia.client.config;

/**
 * Settings of a client's calls.
 */
public final class ClientConfig {

    private final int maxRetries;

    private ClientConfig(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public static ClientConfig create() {
        return new ClientConfig(3);
    }

    /**
     * How many times a call that fails on the network, or with 429 or 5xx, is tried again.
     */
    public int getMaxRetries() {
        return maxRetries;
    }

    public ClientConfig withMaxRetries(int maxRetries) {
        return new ClientConfig(maxRetries);
    }
}
