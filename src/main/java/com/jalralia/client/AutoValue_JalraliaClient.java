/*
 * Holds an immutable set of client settings (project, credentials, token URL, API key, base URL,
 * configuration and HTTP client) behind the abstract JalraliaClient getters. Instances are made
 * only through the nested Builder: its setters record values, and build checks that the three
 * required ones are present before passing all eight to the private constructor. toBuilder copies
 * a client back into a builder, so a changed copy can be made while the original stays as it is.
 * equals and hashCode cover all eight fields and treat two null optional fields as equal.
 */
package com.jalralia.client;

import com.jalralia.client.config.ClientConfig;

import java.net.URL;

import javax.annotation.Nullable;

import shaded.okhttp3.OkHttpClient;

/**
 * Implementation of the Immutable {@code JalraliaClient} using the <i>AutoValue</i> pattern.
 */
final class AutoValue_JalraliaClient extends JalraliaClient {

    /**
     * The first five fields may be null. baseUrl, clientConfig and httpClient are non-null in
     * every instance, because build is the only caller of the constructor and it refuses nulls for
     * them.
     */
    private final String project;
    private final String clientId;
    private final String clientSecret;
    private final URL tokenUrl;
    private final String apiKey;
    private final String baseUrl;
    private final ClientConfig clientConfig;
    private final OkHttpClient httpClient;

    /**
     * The constructor is private and does no null checks of its own. It relies on build having
     * already rejected missing required values.
     */
    private AutoValue_JalraliaClient(
            @Nullable String project,
            @Nullable String clientId,
            @Nullable String clientSecret,
            @Nullable URL tokenUrl,
            @Nullable String apiKey,
            String baseUrl,
            ClientConfig clientConfig,
            OkHttpClient httpClient) {
        this.project = project;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenUrl = tokenUrl;
        this.apiKey = apiKey;
        this.baseUrl = baseUrl;
        this.clientConfig = clientConfig;
        this.httpClient = httpClient;
    }

    @Override
    @Nullable
    protected String getProject() {
        return project;
    }

    @Override
    @Nullable
    protected String getClientId() {
        return clientId;
    }

    @Override
    @Nullable
    protected String getClientSecret() {
        return clientSecret;
    }

    @Override
    @Nullable
    protected URL getTokenUrl() {
        return tokenUrl;
    }

    @Override
    @Nullable
    protected String getApiKey() {
        return apiKey;
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public String toString() {
        return "JalraliaClient{"
                + "project=" + project + ", "
                + "clientId=" + clientId + ", "
                + "clientSecret=" + clientSecret + ", "
                + "tokenUrl=" + tokenUrl + ", "
                + "apiKey=" + apiKey + ", "
                + "baseUrl=" + baseUrl + ", "
                + "clientConfig=" + clientConfig + ", "
                + "httpClient=" + httpClient
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any JalraliaClient, not just this class, and reads the other side through its
        // getters so both implementations compare alike.
        if (o instanceof JalraliaClient) {
            JalraliaClient that = (JalraliaClient) o;
            // The five optional fields use a null-aware comparison. The last three call equals
            // directly, which is sound only because build guarantees they are non-null on this
            // side. httpClient and clientConfig are compared with their own equals methods.
            return (this.project == null ? that.getProject() == null : this.project.equals(that.getProject()))
                    && (this.clientId == null ? that.getClientId() == null : this.clientId.equals(that.getClientId()))
                    && (this.clientSecret == null ? that.getClientSecret() == null : this.clientSecret.equals(that.getClientSecret()))
                    && (this.tokenUrl == null ? that.getTokenUrl() == null : this.tokenUrl.equals(that.getTokenUrl()))
                    && (this.apiKey == null ? that.getApiKey() == null : this.apiKey.equals(that.getApiKey()))
                    && (this.baseUrl.equals(that.getBaseUrl()))
                    && (this.clientConfig.equals(that.getClientConfig()))
                    && (this.httpClient.equals(that.getHttpClient()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash multiplies by 1000003 before XOR-ing in each field, so field order affects the
        // result, and int overflow simply wraps. A null field adds 0. For example, after the first
        // step h$ is 1000003 XOR project.hashCode(), or just 1000003 when project is null.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (project == null) ? 0 : this.project.hashCode();
        h$ *= 1000003;
        h$ ^= (clientId == null) ? 0 : this.clientId.hashCode();
        h$ *= 1000003;
        h$ ^= (clientSecret == null) ? 0 : this.clientSecret.hashCode();
        h$ *= 1000003;
        h$ ^= (tokenUrl == null) ? 0 : this.tokenUrl.hashCode();
        h$ *= 1000003;
        h$ ^= (apiKey == null) ? 0 : this.apiKey.hashCode();
        h$ *= 1000003;
        h$ ^= this.baseUrl.hashCode();
        h$ *= 1000003;
        h$ ^= this.clientConfig.hashCode();
        h$ *= 1000003;
        h$ ^= this.httpClient.hashCode();
        return h$;
    }

    @Override
    protected JalraliaClient.Builder toBuilder() {
        // The builder starts as a full copy of this client. Changing it and calling build gives a
        // new client while this one is left unchanged.
        return new AutoValue_JalraliaClient.Builder(this);
    }

    /**
     * A mutable holder whose fields all start as null. Required values are checked twice: when set
     * and again in build.
     */
    static final class Builder extends JalraliaClient.Builder {
        private String project;
        private String clientId;
        private String clientSecret;
        private URL tokenUrl;
        private String apiKey;
        private String baseUrl;
        private ClientConfig clientConfig;
        private OkHttpClient httpClient;
        Builder() {
        }
        /**
         * Copies through getters, so any JalraliaClient can seed a builder.
         */
        private Builder(JalraliaClient source) {
            this.project = source.getProject();
            this.clientId = source.getClientId();
            this.clientSecret = source.getClientSecret();
            this.tokenUrl = source.getTokenUrl();
            this.apiKey = source.getApiKey();
            this.baseUrl = source.getBaseUrl();
            this.clientConfig = source.getClientConfig();
            this.httpClient = source.getHttpClient();
        }
        /**
         * The optional setters accept null. Passing null clears a value copied in by toBuilder.
         */
        @Override
        JalraliaClient.Builder setProject(String project) {
            this.project = project;
            return this;
        }
        @Override
        JalraliaClient.Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }
        @Override
        JalraliaClient.Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }
        @Override
        JalraliaClient.Builder setTokenUrl(URL tokenUrl) {
            this.tokenUrl = tokenUrl;
            return this;
        }
        @Override
        JalraliaClient.Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }
        @Override
        JalraliaClient.Builder setBaseUrl(String baseUrl) {
            // The required setters reject null at once, so the error points to the faulty call and
            // not to a later build.
            if (baseUrl == null) {
                throw new NullPointerException("Null baseUrl");
            }
            this.baseUrl = baseUrl;
            return this;
        }
        @Override
        JalraliaClient.Builder setClientConfig(ClientConfig clientConfig) {
            if (clientConfig == null) {
                throw new NullPointerException("Null clientConfig");
            }
            this.clientConfig = clientConfig;
            return this;
        }
        @Override
        JalraliaClient.Builder setHttpClient(OkHttpClient httpClient) {
            if (httpClient == null) {
                throw new NullPointerException("Null httpClient");
            }
            this.httpClient = httpClient;
            return this;
        }
        @Override
        JalraliaClient build() {
            // Collects the name of every required property that is still unset, so a single
            // exception reports all of them. For example, if baseUrl and httpClient were never
            // set, the message is "Missing required properties: baseUrl httpClient". Each name
            // carries its own leading space.
            String missing = "";
            if (this.baseUrl == null) {
                missing += " baseUrl";
            }
            if (this.clientConfig == null) {
                missing += " clientConfig";
            }
            if (this.httpClient == null) {
                missing += " httpClient";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Only a builder that passed the check above reaches this constructor. The optional
            // fields go through unchanged and may still be null.
            return new AutoValue_JalraliaClient(
                    this.project,
                    this.clientId,
                    this.clientSecret,
                    this.tokenUrl,
                    this.apiKey,
                    this.baseUrl,
                    this.clientConfig,
                    this.httpClient);
        }
    }
}
