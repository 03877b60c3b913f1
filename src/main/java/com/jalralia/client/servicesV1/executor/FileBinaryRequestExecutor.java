/*
 * Sends a FileBinary as the octet-stream body of a PUT to the given URL. It goes through the
 * shared RequestExecutor, so the upload gets the same signing and retries as every other call.
 */
package com.jalralia.client.servicesV1.executor;

import com.jalralia.client.FileBinary;

import java.io.File;
import java.io.IOException;

import shaded.okhttp3.MediaType;
import shaded.okhttp3.Request;
import shaded.okhttp3.RequestBody;

/**
 * Uploads a file binary, from memory or from the file at its URI, with a PUT.
 */
public final class FileBinaryRequestExecutor {

  private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

  private final RequestExecutor requestExecutor;

  private FileBinaryRequestExecutor(RequestExecutor requestExecutor) {
    this.requestExecutor = requestExecutor;
  }

  public static FileBinaryRequestExecutor of(RequestExecutor requestExecutor) {
    return new FileBinaryRequestExecutor(requestExecutor);
  }

  public void uploadBinary(FileBinary binary, String url) throws IOException {
    // Bytes are used when set; otherwise the body reads the file at the URI, which must be a file
    // URI, and the file is read again on each retry.
    RequestBody body = binary.getBytes() != null
        ? RequestBody.create(binary.getBytes(), OCTET_STREAM)
        : RequestBody.create(new File(binary.getUri()), OCTET_STREAM);
    requestExecutor.executeRequest(new Request.Builder().url(url).put(body).build());
  }
}
