package com.selletor;

import java.io.File;
import java.io.IOException;

public final class DataRunMetadataWriter {

  private static final Logger2 log = LoggerFactory.getLogger(DataRunMetadataWriter.class);

  private DataRunMetadataWriter() {}

  public static void writeMetadata(File outputDir, DataRunMetadata metadata)
      throws IOException, ProtocolException {
    // writeBothFormats takes a base path without extension, named datarun_metadata inside
    // outputDir.
    ThriftSerializer.writeBothFormats(metadata, outputDir + "/datarun_metadata");
  }
}
