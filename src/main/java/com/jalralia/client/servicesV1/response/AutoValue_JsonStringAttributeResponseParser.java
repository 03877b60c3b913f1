/*
 * Immutable value holding a list of attribute names used as a path, with equality, hashing and
 * text form based only on that list. A nested builder, started empty or from an existing value
 * through toBuilder, must have the path set before build creates an instance.
 */
package com.jalralia.client.servicesV1.response;

import java.util.List;

final class AutoValue_JsonStringAttributeResponseParser extends JsonStringAttributeResponseParser {

  private final List<String> attributePath;

  private AutoValue_JsonStringAttributeResponseParser(
      List<String> attributePath) {
    this.attributePath = attributePath;
  }

  @Override
  public List<String> getAttributePath() {
    return attributePath;
  }

  @Override
  public String toString() {
    return "JsonStringAttributeResponseParser{"
        + "attributePath=" + attributePath
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any subtype of the parent type and reads its path through the getter, so equal path
    // lists mean equal values.
    if (o instanceof JsonStringAttributeResponseParser) {
      JsonStringAttributeResponseParser that = (JsonStringAttributeResponseParser) o;
      return this.attributePath.equals(that.getAttributePath());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // With one field the result is 1000003 XOR the list's hash code.
    h$ *= 1000003;
    h$ ^= attributePath.hashCode();
    return h$;
  }

  @Override
  JsonStringAttributeResponseParser.Builder toBuilder() {
    return new AutoValue_JsonStringAttributeResponseParser.Builder(this);
  }

  static final class Builder extends JsonStringAttributeResponseParser.Builder {
    private List<String> attributePath;
    Builder() {
    }
    private Builder(JsonStringAttributeResponseParser source) {
      // Shares the source's list reference rather than copying its elements.
      this.attributePath = source.getAttributePath();
    }
    @Override
    JsonStringAttributeResponseParser.Builder setAttributePath(List<String> attributePath) {
      // Null is rejected here, so build fails only when the path was never set.
      if (attributePath == null) {
        throw new NullPointerException("Null attributePath");
      }
      this.attributePath = attributePath;
      return this;
    }
    @Override
    public JsonStringAttributeResponseParser build() {
      String missing = "";
      if (this.attributePath == null) {
        missing += " attributePath";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_JsonStringAttributeResponseParser(
          this.attributePath);
    }
  }

}
