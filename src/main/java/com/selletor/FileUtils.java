/*
 * Writes a directory tree into a zip archive, and extracts zip archives from a file or a stream
 * into a target directory. Zipping walks the tree recursively and stores each accepted file under
 * its path relative to the canonical root. Extraction passes each entry name through resolveEntry,
 * which rejects any name whose canonical path leaves the target directory. It then writes file
 * contents through FileHelper.replaceWithStream.
 */
package com.selletor;
import org.apache.commons.compress.archivers.ArchiveEntry; import com.google.common.io.ByteStreams; import com.google.common.base.Preconditions; import org.apache.commons.compress.archivers.zip.ZipArchiveEntry; import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class FileUtils
{
  public FileUtils() {}
  
  /**
   * A null filter includes every file and directory.
   */
  public static void zipDirectory(String inputDirectory, String hardZippedFilePath, FileFilter filter)
    throws FileNotFoundException, IOException
  {
    ZipArchiveOutputStream out = new ZipArchiveOutputStream(
      new BufferedOutputStream(new FileOutputStream(
      new File(hardZippedFilePath).getCanonicalPath())));
    String parentDirectory = new File(inputDirectory).getCanonicalPath();
    
    addDirectoryToZip(inputDirectory, parentDirectory, filter, out);
    out.close();
  }
  
  private static void addDirectoryToZip(String dirName, String parentDirectory, FileFilter filter, ZipArchiveOutputStream out) throws FileNotFoundException, IOException
  {
    File dir = new File(dirName);
    String[] children = dir.list();
    for (int i = 0; i < children.length; i++) {
      File child = new File(dir, children[i]);
      // The filter also sees directories, so rejecting a directory leaves out its whole subtree.
      if ((filter == null) || (filter.accept(child))) {
        String absPath = child.getCanonicalPath();
        if (child.isDirectory()) {
          // Recursion passes the unchanged root, so nested files still get names relative to the
          // top directory.
          addDirectoryToZip(absPath, parentDirectory, filter, out);
        }
        else {
          InputStream in = new FileInputStream(child);
          // Cuts the canonical root plus one separator off the file's canonical path. For example,
          // root /data/run and file /data/run/logs/a.txt give the entry name logs/a.txt.
          String relativePath = absPath.substring(parentDirectory.length() + 1);
          out.putArchiveEntry((ArchiveEntry) new ZipArchiveEntry(relativePath));
          ByteStreams.copy(in, out);
          // Each entry is closed before the next one is put, as the archive stream requires.
          out.closeArchiveEntry();
          in.close();
        }
      }
    }
  }
  
  public static void unzipFile(File zipFile, File targetDir) throws IOException
  {
    ZipFile zip = new ZipFile(zipFile);
    try {
    // Collects the entries into a list so the for-each loop can walk them.
    List<? extends ZipEntry> entries = Collections.list(zip.entries());
    for (ZipEntry entry : entries) {
      File target = resolveEntry(targetDir, entry.getName());
      if (entry.isDirectory()) {
        target.mkdirs();
      }
      else {
        InputStream in = zip.getInputStream(entry);
        FileHelper.replaceWithStream(in, target);
      }
    }
    } finally {
      // Closing in finally releases the archive even when one entry fails to extract.
      zip.close();
    }
  }
  
  public static void unzipStream(InputStream source, File targetDir) throws IOException
  {
    // Unlike unzipFile, this method needs the target directory to exist already; otherwise it
    // throws IllegalArgumentException.
    Preconditions.checkArgument(targetDir.isDirectory(), "destination must be a directory");
    ZipInputStream in = new ZipInputStream(new BufferedInputStream(source));
    ZipEntry entry = in.getNextEntry();
    while (entry != null) {
      File target = resolveEntry(targetDir, entry.getName());
      if (entry.isDirectory()) {
        target.mkdirs();
      }
      else {
        // Parent directories are created because an archive may list a file before its directory
        // entry, or without one.
        if (target.getParent() != null) {
          target.getParentFile().mkdirs();
        }
        // The zip stream is positioned at the current entry's data, so this copy reads only that
        // entry.
        FileHelper.replaceWithStream(in, target);
      }
      
      entry = in.getNextEntry();
    }
    
    in.close();
  }
  
  /**
   * Canonical paths collapse .. segments and links, so an entry like ../x resolves outside the
   * base and raises IOException. The separator is added to the prefix so that a sibling such as
   * /out2 cannot pass a check against /out. A name that resolves exactly to the base is allowed.
   */
  private static File resolveEntry(File targetDir, String name) throws IOException
  {
    File target = new File(targetDir, name);
    String base = targetDir.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    if (!path.equals(base) && !path.startsWith(prefix)) {
      throw new IOException("Zip entry is outside of the target directory: " + name);
    }
    return target;
  }
}
