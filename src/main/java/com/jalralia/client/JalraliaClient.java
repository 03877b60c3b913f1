/*
 * Holds the base URL, project, credentials, call settings and the OkHttp client that signs every
 * request, all set through the Builder. The two factories differ only in how signing is done: one
 * uses an interceptor that adds a fixed api-key header, the other a TokenInterceptor that fetches
 * and caches a client-credentials token. withProject and withClientConfig copy the client through
 * toBuilder, and getConnectorService joins the base URL and project into the URL that every
 * endpoint is appended to.
 */
package com.jalralia.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalralia.client.config.ClientConfig;
import com.jalralia.client.servicesV1.ConnectorServiceV1;

import java.io.IOException;
import java.net.URL;
import java.time.Instant;

import javax.annotation.Nullable;

import shaded.okhttp3.FormBody;
import shaded.okhttp3.Interceptor;
import shaded.okhttp3.OkHttpClient;
import shaded.okhttp3.Response;

/**
 * Client of the Jalralia API: holds the endpoint, the credentials and the HTTP client that signs
 * every call with them.
 */
public abstract class JalraliaClient {

    @Nullable
    protected abstract String getProject();

    @Nullable
    protected abstract String getClientId();

    @Nullable
    protected abstract String getClientSecret();

    @Nullable
    protected abstract URL getTokenUrl();

    @Nullable
    protected abstract String getApiKey();

    protected abstract String getBaseUrl();

    public abstract ClientConfig getClientConfig();

    public abstract OkHttpClient getHttpClient();

    protected abstract Builder toBuilder();

    static Builder builder() {
        return new AutoValue_JalraliaClient.Builder();
    }

    /**
     * A client that sends {@code apiKey} in the {@code api-key} header of every call.
     */
    public static JalraliaClient ofKey(String baseUrl, String apiKey) {
        // The lambda captures the key, so every request this HTTP client sends carries the header,
        // whichever service builds it; header replaces any api-key the request already has.
        Interceptor signer = chain -> chain.proceed(chain.request().newBuilder().header("api-key", apiKey).build());
        return builder()
                .setBaseUrl(baseUrl)
                .setApiKey(apiKey)
                .setClientConfig(ClientConfig.create())
                .setHttpClient(new OkHttpClient.Builder().addInterceptor(signer).build())
                .build();
    }

    /**
     * A client that takes a token from {@code tokenUrl} with the client credentials, reuses it until
     * it expires, and sends it as a Bearer token.
     */
    public static JalraliaClient ofClientCredentials(String baseUrl, String clientId, String clientSecret, URL tokenUrl) {
        return builder()
                .setBaseUrl(baseUrl)
                .setClientId(clientId)
                .setClientSecret(clientSecret)
                .setTokenUrl(tokenUrl)
                .setClientConfig(ClientConfig.create())
                .setHttpClient(new OkHttpClient.Builder()
                        .addInterceptor(new TokenInterceptor(clientId, clientSecret, tokenUrl))
                        .build())
                .build();
    }

    /**
     * Only the project changes and the HTTP client is kept, so the copy shares its interceptor
     * and, for client credentials, its cached token.
     */
    public JalraliaClient withProject(String project) {
        return toBuilder().setProject(project).build();
    }

    /**
     * The new config leaves the HTTP client alone and takes effect through RequestExecutor, which
     * reads maxRetries when a service is built, so call this before getConnectorService.
     */
    public JalraliaClient withClientConfig(ClientConfig clientConfig) {
        return toBuilder().setClientConfig(clientConfig).build();
    }

    public ConnectorServiceV1 getConnectorService() {
        return ConnectorServiceV1.of(this, getBaseUrl() + "/api/v1/projects/" + getProject() + "/");
    }

    abstract static class Builder {
        abstract Builder setProject(String project);

        abstract Builder setClientId(String clientId);

        abstract Builder setClientSecret(String clientSecret);

        abstract Builder setTokenUrl(URL tokenUrl);

        abstract Builder setApiKey(String apiKey);

        abstract Builder setBaseUrl(String baseUrl);

        abstract Builder setClientConfig(ClientConfig clientConfig);

        abstract Builder setHttpClient(OkHttpClient httpClient);

        abstract JalraliaClient build();
    }

    /**
     * Keeps one token per client and makes the token call on a separate plain OkHttpClient, so
     * fetching a token does not pass through this interceptor again.
     */
    private static final class TokenInterceptor implements Interceptor {
        private static final ObjectMapper MAPPER = new ObjectMapper();

        private final OkHttpClient tokenClient = new OkHttpClient();
        private final String clientId;
        private final String clientSecret;
        private final URL tokenUrl;
        private String token;
        /**
         * Instant.MIN lies before any now, so the first token() call always fetches.
         */
        private Instant expiresAt = Instant.MIN;

        TokenInterceptor(String clientId, String clientSecret, URL tokenUrl) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.tokenUrl = tokenUrl;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token()).build());
        }

        /**
         * synchronized so that concurrent requests, such as those from executeRequestAsync, fetch
         * a single token and do not overwrite each other's token and expiry.
         */
        private synchronized String token() throws IOException {
            // The token is reused while now is strictly before expiresAt; an expires_in of 3600
            // read at time t keeps it until just before t plus 3600 seconds.
            if (Instant.now().isBefore(expiresAt)) {
                return token;
            }
            FormBody form = new FormBody.Builder()
                    .add("grant_type", "client_credentials")
                    .add("client_id", clientId)
                    .add("client_secret", clientSecret)
                    .build();
            try (Response response = tokenClient.newCall(
                    new shaded.okhttp3.Request.Builder().url(tokenUrl).post(form).build()).execute()) {
                String body = response.body().string();
                // The body is read before the check so that the refusal's text goes into the
                // message. The IOException then reaches RequestExecutor, which retries it like a
                // network failure.
                if (!response.isSuccessful()) {
                    throw new IOException("Token request failed with code " + response.code() + ": " + body);
                }
                JsonNode answer = MAPPER.readTree(body);
                // path gives a missing node for an absent attribute, so a missing access_token
                // yields an empty token. A missing expires_in yields 0 seconds, so the next call
                // fetches again.
                token = answer.path("access_token").asText();
                expiresAt = Instant.now().plusSeconds(answer.path("expires_in").asLong());
                return token;
            }
        }
    }
}
