/*
 * Recursive copy and delete over java.io.File, plus thin wrappers over Guava's Files.copy and
 * Files.move.
 */
package com.selletor;

import com.google.common.io.Files;
import java.io.File;
import java.io.IOException;

/**
 * File operations that report failure with an IOException; the copying hands on to Guava.
 */
public final class FileOps {
  private FileOps() {
  }

  /** Copies a file, or a directory with everything in it. */
  public static void copyFile(File from, File to) throws IOException {
    if (from.isDirectory()) {
      to.mkdirs();
      for (File child : from.listFiles()) {
        // Each child copies to the same name under the target, depth first.
        copyFile(child, new File(to, child.getName()));
      }
    } else {
      Files.copy(from, to);
    }
  }

  /** Overwrites the content of {@code to} with the content of {@code from}. */
  public static void copyContent(File from, File to) throws IOException {
    Files.copy(from, to);
  }

  /** Deletes a file, or a directory with everything in it. */
  public static void deleteFile(File file) throws IOException {
    if (file.isDirectory()) {
      // Children go first because a directory must be empty before File.delete succeeds.
      for (File child : file.listFiles()) {
        deleteFile(child);
      }
    }
    // Failure counts only if the file still exists, so a file that is already gone is not an
    // error.
    if (!file.delete() && file.exists()) {
      throw new IOException("could not delete " + file);
    }
  }

  public static void renameFile(File from, File to) throws IOException {
    Files.move(from, to);
  }
}
