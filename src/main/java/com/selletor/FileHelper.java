package com.selletor;
import com.google.common.io.ByteStreams; import org.slf4j.Logger; import com.google.common.base.Preconditions;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * File utilities for building paths, splitting extensions, making temporary
 * copies, backing up content and saving files.
 */
public final class FileHelper {

	/**
	 * Each part is resolved against the one before it, as file() does. No parts give the empty
	 * path.
	 */
	public static String path(String... path) {
		return file(path).getPath();
	}

	/**
	 * {"a", "b", "c"} gives a/b/c when the separator is "/". An empty argument list gives new
	 * File("").
	 */
	public static File file(String... path) {
		File file;
		if (path.length == 0) {
			file = new File("");
		}
		else {
			file = new File(path[0]);
			for (int i = 1; i < path.length; i++) {
				file = new File(file, path[i]);
			}
		}
		return file;
	}

	/**
	 * Splits a {@code filename} along the extension, if there is one, and
	 * returns two strings in the array, the first being the name part and the
	 * second being the extension part (including the dot).
	 * 
	 * <p/>
	 * In the case of a directory (regardless of if the name includes a period),
	 * the name will be available in the first element, and the second will be
	 * the empty string.
	 */
	public static String[] splitExtension(String filename) {
		String[] split;

		// if it's a directory, don't split the name
		if (new File(filename).isDirectory()) {
			split = new String[] { filename, "" };
		}
		else {

			// Searching back from the last character finds the final dot, so "archive.tar.gz"
			// splits into "archive.tar" and ".gz". ".profile" splits into "" and ".profile".
			int indexOfDot = filename.lastIndexOf('.', filename.length() - 1);
			if (indexOfDot == -1) {
				split = new String[] { filename, "" };
			}
			else {
				split = new String[] { filename.substring(0, indexOfDot),
						filename.substring(indexOfDot) };
			}
		}
		return split;
	}

	/**
	 * In case the {@link File#separator} is some sort of weird platform
	 * variation of the {@code /} separator, this method will normalize the
	 * result.
	 */
	public static String normalizeSeparators(String path) {
		if (path == null) {
			return null;
		}
		else if (File.separator.equals("/")) {
			return path;
		}
		else {
			// With "\" as the separator, "a\b\c" becomes "a/b/c".
			return path.replace(File.separator, "/");
		}
	}

	public static File createTempCopy(InputStream stream, String filename,
			File directory) throws IOException {
		return createTempCopy(stream, filename, null, directory);
	}

	/**
	 * The ".tmp_" prefix keeps the prefix at least three characters long, as File.createTempFile
	 * requires, even for an empty filename. A null extension makes createTempFile use ".tmp". The
	 * output stream is closed even when the copy throws.
	 */
	public static File createTempCopy(InputStream stream, String filename,
			String extension, File directory) throws IOException {
		File tempCopy = File.createTempFile(".tmp_" + filename, extension,
				directory);
		OutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(tempCopy));
		try {
			ByteStreams.copy(new BufferedInputStream(stream), outputStream);
		}
		finally {
			outputStream.close();
		}
		return tempCopy;
	}

	public static void replaceWithStream(InputStream streamToDownloadFileFrom,
			final File fileToDownloadInto) throws IOException {
		// The temp copy goes into the target's own directory, so renameOrCopy can usually move it
		// with a rename instead of a copy.
		File tempCopy = createTempCopy(streamToDownloadFileFrom,
				fileToDownloadInto.getName(),
				fileToDownloadInto.getParentFile());
		// deleteOnExit covers the case where renameOrCopy throws and the delete below is never
		// reached.
		tempCopy.deleteOnExit();
		renameOrCopy(tempCopy, fileToDownloadInto);
		// Removes the temp file if it is still there. For a path already moved away, delete just
		// returns false.
		tempCopy.delete();
	}

	/**
	 * Formats a progress pair such as "1.5/3.0 MiB", using SI or binary units
	 * chosen from the size of {@code total}.
	 */
	public static String humanReadableSize(long bytes, long total, boolean si) {
		int unit = si ? 1000 : 1024;
		if (total < unit) {
			return String.format("%d/%d B", bytes, total);
		}
		// exp is floor(log base unit of total), and bytes is scaled by the same factor as total,
		// so both share one unit. With si, 1,500,000 of 3,000,000 gives exp 2, prefix 'M' and
		// "1.5/3.0 MB".
		int exp = (int) (Math.log(total) / Math.log(unit));
		double totalDbl = (total / Math.pow(unit, exp));
		double bytesDbl = bytes * totalDbl / total;
		// Binary units add "i", as in "MiB".
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f/%.1f %sB", bytesDbl, totalDbl, pre);
	}

	public static File[] listFilesWithSuffix(String inputsDirPath, final String suffixLower) {
		File inputsRoot = new File(inputsDirPath);
		File[] files = inputsRoot.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Only the file name is lower-cased, so suffixLower must already be lower case:
				// ".csv" matches "DATA.CSV".
				return f.isFile() 
						&& f.canRead() 
						&& f.getName().toLowerCase().endsWith(suffixLower);
			}
		});
		// listFiles returns null when the path is not a readable directory. Callers get an empty
		// array instead.
		if (files == null) {
			files = new File[0];
		}
		return files;
	}
	
	/**
	 * The input is deleted only after copyFile returns without throwing.
	 */
	public static void moveFile(File inputFile, File outputFile) throws IOException {
		FileOps.copyFile(inputFile, outputFile);
		FileOps.deleteFile(inputFile);
	}
	
	/**
	 * Equal paths are left alone. If output exists and the rename fails, the content is written
	 * into the existing output and the input is deleted. If output does not exist,
	 * FileOps.renameFile moves the input there.
	 */
	public static void renameOrCopy(File input, File output) throws IOException {
		if (!input.equals(output)) {
			if (output.exists()) {
				if (!input.renameTo(output)) {
					// write directly into the existing copy
					FileOps.copyContent(input, output);

					// delete the input file that failed to be moved
					FileOps.deleteFile(input);
				}
			}
			else {
				FileOps.renameFile(input, output);
			}
		}
	}

	/**
	 * A close failure is logged at warn and never thrown, so it cannot replace an exception
	 * already leaving a finally block.
	 */
	private static void closeQuietly(Logger logger, InputStream inputStream) {
		try {
			inputStream.close();
		}
		catch (IOException e) {
			logger.warn("Suppressing exception closing input stream {}: {}",
					inputStream, String.valueOf(e));
		}
	}

	private static void closeQuietly(Logger logger,
			OutputStream outputStream) {
		try {
			outputStream.close();
		}
		catch (IOException e) {
			logger.warn("Suppressing exception closing output stream {}: {}",
					outputStream, String.valueOf(e));
		}
	}

	public static void backupFile(Logger logger, final File fileToBackup)
			throws IOException {
		LazyValue<String> filePath = LazyValue
				.absolutePathOf(fileToBackup);

		Preconditions
				.checkArgument(
						fileToBackup.exists(),
						"%s is expected to exist but doesn't appear to be on disk",
						filePath);
		Preconditions
				.checkArgument(
						!fileToBackup.isDirectory(),
						"%s is expected to be a file; this is not intended for a directory",
						filePath);
		File parentDir = fileToBackup.getParentFile();

		// start a timer for basic profiling
		Stopwatch stopWatch = new Stopwatch();
		stopWatch.start();
		logger.info("already exists @ {} - backing up",
				fileToBackup.getAbsolutePath());

		// compute the hash value of the content while copying it to the
		// backup directory so the backup can be identified by its content.
		DigestInputStream inputStream;
		try {
			// The digest is updated as createTempCopy reads through this stream. After the copy it
			// holds the SHA-1 of the whole file.
			inputStream = new DigestInputStream(new FileInputStream(
					fileToBackup), HexUtil.sha1Digest());
		}
		catch (NoSuchAlgorithmException e) {
			throw new IOException(
					"Unable to get hashing algorithm for backing up\n"
							+ String.valueOf(e));
		}

		// backup the existing file
		File tempBackupFile = null;
		File finalBackup;
		try {
			String[] split = splitExtension(fileToBackup.getName());
			// Backups go into a sibling directory named after the file minus its extension, e.g.
			// "config.xml" goes under "config_backup". mkdirs' result is not checked. The
			// isDirectory test below covers both a failure and an existing directory.
			File backupDirectory = new File(parentDir, split[0] + "_backup");
			backupDirectory.mkdirs();
			if (!backupDirectory.isDirectory()) {
				throw new IOException(
						"Unable to create backup directory for "
								+ fileToBackup.getName() + " @ "
								+ backupDirectory.getAbsolutePath());
			}

			tempBackupFile = createTempCopy(inputStream,
					fileToBackup.getName(), ".bak", backupDirectory);
			logger.debug(
					"{} backed up to temporary location {} - now moving to final resting place using hash",
					fileToBackup, tempBackupFile.getAbsolutePath());

			// rename the file to match the message digest (content)
			String datestamp = HexUtil.toHex(inputStream
					.getMessageDigest());
			Calendar calendar = Calendar.getInstance(TimeZone
					.getTimeZone("PST"));

			// The final name is the timestamp, an underscore, the hex digest and the original
			// extension such as ".xml".
			String destName = String.format("%s_%s%s", new SimpleDateFormat(
					"yyyyMMddHHmmssSS").format(calendar.getTime()),
					datestamp, split[1]);
			finalBackup = new File(backupDirectory, destName);
			if (!tempBackupFile.renameTo(finalBackup)) {
				throw new IOException(
						String.format(
								"Failed to rename temporary backup of %s to it's final resting place of %s.  Why?",
								tempBackupFile.getAbsolutePath(), finalBackup
										.getAbsolutePath()));
			}
		}
		finally {
			// no matter what happens, now delete the backup if it exists and
			// the stream, if still open
			if (tempBackupFile != null) {
				// After a successful rename the temp path is gone, so this only removes a copy
				// left behind by a failure.
				tempBackupFile.delete();
			}
			// The input stream is closed here on both the success and failure paths.
			closeQuietly(logger, inputStream);
		}

		// now we know the backup has been created, ready to replace the file
		// with the up-to-date version of the local file.
		stopWatch.stop();
		logger.info(
				"Finished creating backup for {} @ {} in {} ms",
				fileToBackup.getName(), finalBackup.getAbsolutePath(),
				stopWatch.elapsedMillis());
	}

	/**
	 * Will save a file to {@code liveLocation} while optionally backing up
	 * existing content.
	 */
	public static void saveFile(Logger logger, ContentWriter save,
			File liveLocation, BackupMode backupMode) throws IOException {
		Stopwatch watch = new Stopwatch().start();
		Preconditions.checkArgument(!liveLocation.isDirectory(),
				"Cannot save to something that isn't a file @ {}",
				liveLocation);

		// The backup runs before anything is written, so it copies the unchanged content. A failed
		// backup throws and the live file is left untouched.
		if (liveLocation.exists()) {
			switch (backupMode) {
				case NO_BACKUP:
					// output a reasonable warning in case there's an error that
					// could cause data loss
					logger.warn("Overwriting {} because no backup requested",
							liveLocation.getAbsolutePath());
					break;
				case BACKUP_CONTENT:
					backupFile(logger, liveLocation);
					break;
			}
		}
		String[] split = splitExtension(liveLocation.getName());
		// Content goes to a temp file beside the live file, and the live file is replaced only
		// after the writer has finished.
		File temp = File.createTempFile(".tmp_" + split[0], split[1],
				liveLocation.getParentFile());
		OutputStream outputStream = new BufferedOutputStream(
				new FileOutputStream(temp));
		try {
			save.write(outputStream);
			outputStream.close();
		}
		finally {
			// A close failure here is only logged, so an exception already leaving the try block is kept.
			closeQuietly(logger, outputStream);
		}
		try {
			renameOrCopy(temp, liveLocation);
		}
		catch (IOException e) {
			// On a failed replace the temp file is removed and the original exception is rethrown.
			temp.delete();
			logger.error(
					"Failed to rename {} to target to save to {}",
					temp.getAbsolutePath(), liveLocation.getAbsolutePath());
			throw e;
		}
		watch.stop();
		logger.debug("Took {} ms to save {}", watch.elapsedMillis(),
				liveLocation);
	}

	/**
	 * The stream belongs to saveFile, which closes it after write returns or throws.
	 */
	public interface ContentWriter {
		void write(OutputStream outputStream) throws IOException;
	}

	public enum BackupMode {
		NO_BACKUP, BACKUP_CONTENT
	}

}
