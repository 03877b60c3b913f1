/*
 * Holds, as an immutable value, the settings of a file writer: a request provider, a client, a
 * general request executor, a separate FileBinaryRequestExecutor and a flag for deleting the
 * temporary file. Every property is required. The nested Builder checks each one and only then
 * calls the private constructor, so equals and hashCode can dereference every field. toBuilder
 * reopens an instance as a Builder seeded with its current values.
 */
package com.jalralia.client.servicesV1;

import com.jalralia.client.JalraliaClient;
import com.jalralia.client.servicesV1.executor.FileBinaryRequestExecutor;
import com.jalralia.client.servicesV1.executor.RequestExecutor;
import com.jalralia.client.servicesV1.request.RequestProvider;

final class AutoValue_ConnectorServiceV1_FileWriter extends ConnectorServiceV1.FileWriter {

  private final RequestProvider requestProvider;

  private final JalraliaClient client;

  private final RequestExecutor requestExecutor;

  /**
   * Kept alongside requestExecutor as its own required property; both must be set and both take
   * part in equality.
   */
  private final FileBinaryRequestExecutor fileBinaryRequestExecutor;

  private final boolean deleteTempFile;

  /**
   * Private; reached only from Builder.build(), after every property has been checked for null.
   */
  private AutoValue_ConnectorServiceV1_FileWriter(
      RequestProvider requestProvider,
      JalraliaClient client,
      RequestExecutor requestExecutor,
      FileBinaryRequestExecutor fileBinaryRequestExecutor,
      boolean deleteTempFile) {
    this.requestProvider = requestProvider;
    this.client = client;
    this.requestExecutor = requestExecutor;
    this.fileBinaryRequestExecutor = fileBinaryRequestExecutor;
    this.deleteTempFile = deleteTempFile;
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
  FileBinaryRequestExecutor getFileBinaryRequestExecutor() {
    return fileBinaryRequestExecutor;
  }

  @Override
  boolean isDeleteTempFile() {
    return deleteTempFile;
  }

  @Override
  public String toString() {
    return "FileWriter{"
        + "requestProvider=" + requestProvider + ", "
        + "client=" + client + ", "
        + "requestExecutor=" + requestExecutor + ", "
        + "fileBinaryRequestExecutor=" + fileBinaryRequestExecutor + ", "
        + "deleteTempFile=" + deleteTempFile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ConnectorServiceV1.FileWriter) {
      ConnectorServiceV1.FileWriter that = (ConnectorServiceV1.FileWriter) o;
      // Compares against any FileWriter through its getters; the flag uses == because it is a
      // primitive, and a null o fails instanceof and yields false.
      return this.requestProvider.equals(that.getRequestProvider())
          && this.client.equals(that.getClient())
          && this.requestExecutor.equals(that.getRequestExecutor())
          && this.fileBinaryRequestExecutor.equals(that.getFileBinaryRequestExecutor())
          && this.deleteTempFile == that.isDeleteTempFile();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-XOR scheme as the other values: start at 1, multiply by 1000003 before mixing
    // in each field, and mix the flag in as 1231 for true or 1237 for false, matching
    // Boolean.hashCode.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.requestProvider.hashCode();
    h$ *= 1000003;
    h$ ^= this.client.hashCode();
    h$ *= 1000003;
    h$ ^= this.requestExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= this.fileBinaryRequestExecutor.hashCode();
    h$ *= 1000003;
    h$ ^= this.deleteTempFile ? 1231 : 1237;
    return h$;
  }

  @Override
  ConnectorServiceV1.FileWriter.Builder toBuilder() {
    return new AutoValue_ConnectorServiceV1_FileWriter.Builder(this);
  }

  static final class Builder extends ConnectorServiceV1.FileWriter.Builder {
    private RequestProvider requestProvider;
    private JalraliaClient client;
    private RequestExecutor requestExecutor;
    private FileBinaryRequestExecutor fileBinaryRequestExecutor;
    /**
     * Boxed so an unset flag stays null and build() can report it as missing rather than taking it
     * as false.
     */
    private Boolean deleteTempFile;
    Builder() {
    }
    /**
     * Seeds the builder from an existing FileWriter, so build() can be called again without
     * setting anything; the flag is autoboxed from the getter.
     */
    private Builder(ConnectorServiceV1.FileWriter source) {
      this.requestProvider = source.getRequestProvider();
      this.client = source.getClient();
      this.requestExecutor = source.getRequestExecutor();
      this.fileBinaryRequestExecutor = source.getFileBinaryRequestExecutor();
      this.deleteTempFile = source.isDeleteTempFile();
    }
    @Override
    ConnectorServiceV1.FileWriter.Builder setRequestProvider(RequestProvider requestProvider) {
      if (requestProvider == null) {
        throw new NullPointerException("Null requestProvider");
      }
      this.requestProvider = requestProvider;
      return this;
    }
    @Override
    ConnectorServiceV1.FileWriter.Builder setClient(JalraliaClient client) {
      if (client == null) {
        throw new NullPointerException("Null client");
      }
      this.client = client;
      return this;
    }
    @Override
    ConnectorServiceV1.FileWriter.Builder setRequestExecutor(RequestExecutor requestExecutor) {
      if (requestExecutor == null) {
        throw new NullPointerException("Null requestExecutor");
      }
      this.requestExecutor = requestExecutor;
      return this;
    }
    /**
     * Like the other object setters, rejects null at once with a message naming the property.
     */
    @Override
    ConnectorServiceV1.FileWriter.Builder setFileBinaryRequestExecutor(FileBinaryRequestExecutor fileBinaryRequestExecutor) {
      if (fileBinaryRequestExecutor == null) {
        throw new NullPointerException("Null fileBinaryRequestExecutor");
      }
      this.fileBinaryRequestExecutor = fileBinaryRequestExecutor;
      return this;
    }
    @Override
    ConnectorServiceV1.FileWriter.Builder setDeleteTempFile(boolean deleteTempFile) {
      // The primitive argument autoboxes, so this setter cannot store null and needs no check.
      this.deleteTempFile = deleteTempFile;
      return this;
    }
    @Override
    ConnectorServiceV1.FileWriter build() {
      // Builds a space-separated list of unset properties in declaration order; a builder with
      // only deleteTempFile unset throws IllegalStateException with "Missing required properties:
      // deleteTempFile".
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
      if (this.fileBinaryRequestExecutor == null) {
        missing += " fileBinaryRequestExecutor";
      }
      if (this.deleteTempFile == null) {
        missing += " deleteTempFile";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when nothing is missing; deleteTempFile is unboxed into the primitive field.
      return new AutoValue_ConnectorServiceV1_FileWriter(
          this.requestProvider,
          this.client,
          this.requestExecutor,
          this.fileBinaryRequestExecutor,
          this.deleteTempFile);
    }
  }

}
