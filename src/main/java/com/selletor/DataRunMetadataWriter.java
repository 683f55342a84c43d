/*
 * Static-only helper that serializes run metadata into outputDir under the base name
 * datarun_metadata, leaving the choice of files and formats to ThriftSerializer.writeBothFormats.
 */
package com.selletor;
import org.slf4j.Logger; import org.slf4j.LoggerFactory; import org.apache.thrift.TException;
import java.io.File;
import java.io.IOException;

public final class DataRunMetadataWriter {

  private static final Logger log = LoggerFactory.getLogger(DataRunMetadataWriter.class);

  private DataRunMetadataWriter() {}

  public static void writeMetadata(File outputDir, DataRunMetadata metadata)
      throws IOException, TException {
    ThriftSerializer.writeBothFormats(metadata, outputDir + "/datarun_metadata");
  }
}
