/*
 * Holds a file's content either as bytes or as the URI of a file that holds them. Each factory
 * sets exactly one of the two and leaves the other null, which is how uploads and readers tell
 * which form they got.
 */
package com.jalralia.client;

import java.net.URI;

import javax.annotation.Nullable;

/**
 * A file's bytes, held in memory or in the file at a URI.
 */
public final class FileBinary {

    @Nullable
    private final byte[] bytes;
    @Nullable
    private final URI uri;

    private FileBinary(@Nullable byte[] bytes, @Nullable URI uri) {
        this.bytes = bytes;
        this.uri = uri;
    }

    public static FileBinary ofBytes(byte[] bytes) {
        return new FileBinary(bytes, null);
    }

    public static FileBinary ofUri(URI uri) {
        return new FileBinary(null, uri);
    }

    @Nullable
    public byte[] getBytes() {
        return bytes;
    }

    @Nullable
    public URI getUri() {
        return uri;
    }
}
