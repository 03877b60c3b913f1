/*
 * Holds, as an immutable value, the settings of a binary file reader: a request provider, a
 * client, a request executor, a flag that forces temporary storage and an optional temporary
 * storage URI. The nested Builder creates instances and requires every property except the URI.
 * equals, hashCode and toString cover all five values, and a null URI counts as equal only to
 * another null URI. toBuilder reopens an instance with its current values.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;

import java.net.URI;

import javax.annotation.Nullable;

final class AutoValue_ConnectorServiceV1_FileBinaryReader extends ConnectorServiceV1.FileBinaryReader {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  private final boolean forceTempStorage;

  /**
   * The only optional property: it may be null, so equals and hashCode guard it while the other
   * fields are dereferenced directly.
   */
  private final @Nullable URI tempStoragePath;

  private AutoValue_ConnectorServiceV1_FileBinaryReader(
      RequestProvider requestProvider,
      JalraliaClient client,
      RequestExecutor requestExecutor,
      boolean forceTempStorage,
      @Nullable URI tempStoragePath) {
    this.requestProvider = requestProvider;
    this.client = client;
    this.requestExecutor = requestExecutor;
    this.forceTempStorage = forceTempStorage;
    this.tempStoragePath = tempStoragePath;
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
  boolean isForceTempStorage() {
    return forceTempStorage;
  }

  @Override
  @Nullable URI getTempStoragePath() {
    return tempStoragePath;
  }

  @Override
  public String toString() {
    return "FileBinaryReader{"
        + "requestProvider=" + requestProvider + ", "
        + "client=" + client + ", "
        + "requestExecutor=" + requestExecutor + ", "
        + "forceTempStorage=" + forceTempStorage + ", "
        + "tempStoragePath=" + tempStoragePath
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectorServiceV1.FileBinaryReader) {
      ConnectorServiceV1.FileBinaryReader that = (ConnectorServiceV1.FileBinaryReader) o;
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.forceTempStorage == that.isForceTempStorage()
          && (this.tempStoragePath == null ? that.getTempStoragePath() == null : this.tempStoragePath.equals(that.getTempStoragePath()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= this.client.hashCode();
    h$ *= 1000003;
    h$ ^= this.requestExecutor.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the flag mixes in
    // the same way a boxed Boolean would; a null path below contributes 0.
    h$ ^= this.forceTempStorage ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (tempStoragePath == null) ? 0 : this.tempStoragePath.hashCode();
    return h$;
  }

  @Override
  ConnectorServiceV1.FileBinaryReader.Builder toBuilder() {
    return new AutoValue_ConnectorServiceV1_FileBinaryReader.Builder(this);
  }

  static final class Builder extends ConnectorServiceV1.FileBinaryReader.Builder {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    /**
     * Boxed so that an unset flag (null) can be told apart from an explicit false; build() fails
     * if setForceTempStorage was never called.
     */
    private Boolean forceTempStorage;
    private URI tempStoragePath;
    Builder() {
    }
    private Builder(ConnectorServiceV1.FileBinaryReader source) {
      this.requestProvider = source.getRequestProvider();
      this.client = source.getClient();
      this.requestExecutor = source.getRequestExecutor();
      this.forceTempStorage = source.isForceTempStorage();
      this.tempStoragePath = source.getTempStoragePath();
    }
    @Override
    ConnectorServiceV1.FileBinaryReader.Builder setRequestProvider(RequestProvider requestProvider) {
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.FileBinaryReader.Builder setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.FileBinaryReader.Builder setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.FileBinaryReader.Builder setForceTempStorage(boolean forceTempStorage) {
      // No null check is needed: the primitive argument autoboxes to a non-null Boolean.
      this.forceTempStorage = forceTempStorage;
      return this;
    }
    @Override
    ConnectorServiceV1.FileBinaryReader.Builder setTempStoragePath(URI tempStoragePath) {
      // Accepts null, which clears a path copied in by toBuilder().
      this.tempStoragePath = tempStoragePath;
      return this;
    }
    @Override
    ConnectorServiceV1.FileBinaryReader build() {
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
      // tempStoragePath has no check here, so a builder with only the other four properties set
      // builds with a null path; an unset flag alone yields "Missing required properties:
      // forceTempStorage".
      if (this.forceTempStorage == null) {
        missing += " forceTempStorage";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Boolean is unboxed here; the check above ensures it is not null at this point.
      return new AutoValue_ConnectorServiceV1_FileBinaryReader(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.forceTempStorage,
          this.tempStoragePath);
    }
  }

}
