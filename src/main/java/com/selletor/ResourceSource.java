/*
 * Common type for resource providers, whose ResourceHandle pairs metadata with a read stream and a
 * replayable stream, which may be the same object.
 */
package com.selletor;

import java.io.InputStream;

public interface ResourceSource {

  /**
   * Allocates and wraps a resource.
   */
  public static class ResourceHandle {
    public ResourceMetadata metadata;
    public InputStream stream;
    public RepeatableInputStream replayStream;

    public ResourceHandle(ResourceMetadata metadata, InputStream stream,
        RepeatableInputStream replayStream) {
      this.metadata = metadata;
      this.stream = stream;
      this.replayStream = replayStream;
    }
  }
}
