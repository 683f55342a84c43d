/*
 * Moves recorded directories through stage folders under baseDir and uploads them. A name found in
 * prepare/logs is moved to compress_for_upload, zipped into compressed_for_upload, moved to
 * upload, sent by the FileUploader to destUrl, and then moved to uploaded. Each stage in
 * processDirectory runs only when its input exists, so uploadPending can resume any name left in
 * an intermediate stage that has no counterpart in uploaded. archiveForStorage follows a parallel
 * path through compress_for_storage and compressed_for_storage into not_uploaded, with no upload.
 * writeToIntent and fromIntent carry baseDir, destUrl and the notification flag through an Intent
 * so that an equal instance can be rebuilt, and queueDirectory hands work to
 * CompressAndUploadService.
 */
package com.selletor;
import com.google.common.base.Joiner; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.collect.Sets;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.daltato.sync.service.CompressAndUploadService;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Directory structure
 * <p/>
 * /basedir/prepare/logs/                   directories waiting to be processed
 * /basedir/compress_for_upload/            directories are moved here from the prepare dir and compressed
 * /basedir/compressed_for_upload/          the resulting zip files
 * /basedir/upload/                         zip files are moved here to be uploaded
 * /basedir/uploaded/                       completed uploads move there
 */
public class DataUploader implements RunLog.LogTarget {
    /**
     * Two loggers are in use: this SLF4J logger in uploadPending and processDirectory, and
     * android.util.Log with tag in the zip and upload helpers.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());

    private final String tag = DataUploader.class.getSimpleName();
    private final Context context;
    private final String baseDir;
    private final String destUrl;
    /**
     * Passed to both CompressionNotifier and FileUploader, so one flag controls the notifications
     * for zipping and for uploading.
     */
    private final boolean notifyUser;
    private final FileUploader uploader;

    /**
     * Creates the stage directories on construction, so the list() calls in uploadPending find
     * existing folders even for a fresh baseDir.
     */
    public DataUploader(Context context, String baseDir, String destUrl, boolean showNotifications, FileUploader uploader) {
        this.context = context;
        this.baseDir = baseDir;
        this.destUrl = destUrl;
        this.notifyUser = showNotifications;
        this.uploader = uploader;
        createDirectories();
    }

    public DataUploader(Context context, String baseDir, String destUrl, boolean showNotifications) {
        // Convenience form that builds its own FileUploader around a new DefaultHttpClient;
        // fromIntent goes through it.
        this(context, baseDir, destUrl, showNotifications, new FileUploader(context, new DefaultHttpClient()));
    }

    private void createDirectories() {
        String[] dirs = new String[]{
                "prepare",
                "compress_for_upload",
                "compressed_for_upload",
                "upload",
                "uploaded",
                "compress_for_storage",
                "compressed_for_storage",
                "not_uploaded",
        };
        // mkdirs results are not checked, and a directory that already exists is left as it is.
        for (String dirName : dirs) {
            new File(baseDir, dirName).mkdirs();
        }
    }

    @Override
    public void queueDirectory(String dirPath) {
        // Only the final path component is passed on, which matches processDirectory rebuilding
        // every stage path from a bare name.
        CompressAndUploadService.startUpload(context, this, new File(dirPath).getName());
    }

    @Override
    public File getDirectory() {
        return FileHelper.file(baseDir, "prepare");
    }

    private boolean isInBaseDir(String dirPath) {
        // A string prefix test on the two absolute paths; for example, baseDir /data/up accepts
        // /data/up/prepare/run1.
        return new File(dirPath).getAbsolutePath().startsWith(new File(baseDir).getAbsolutePath());
    }

    /**
     * archiveForStorage calls this before anything is moved, so a rejected path leaves the file
     * system unchanged.
     */
    private void checkDirectory(String dirPath) throws IOException {
        if (!isInBaseDir(dirPath)) {
            throw new IOException("Expected directory to be contained in basedir, dir=" + dirPath + " basedir=" + baseDir);
        }
        if (!new File(dirPath).isDirectory()) {
            throw new IOException("Directory '" + dirPath + "' is not actually a directory!");
        }
    }

    /**
     * Failures are not thrown: the partial zip is deleted and the notifier shows the error.
     * Callers therefore detect failure only by checking afterwards whether destinationZip is a
     * file.
     */
    private void zipDirectory(String sourceDir, String destinationZip) {
        Log.d(tag, "Zipping directory " + sourceDir);

        CompressionNotifier progress = new CompressionNotifier(
                context,
                new File(sourceDir),
                notifyUser);
        progress.showStart();
        try {
            FileUtils.zipDirectory(sourceDir, destinationZip, null);
            progress.dismiss();
        } catch (IOException e) {
            new File(destinationZip).delete();
            progress.showFailed(e.getMessage());
        }
    }

    private void uploadDirectory(File directory, String destUrl) {
        Log.d(tag, "Uploading directory " + directory + " to " + destUrl);

        // Blocks the calling thread for as long as FileUploader keeps retrying.
        uploader.uploadFile(directory, destUrl, notifyUser);
    }

    public void uploadPending() {
        // Collects stage names from the three intermediate folders. For example, if
        // compressed_for_upload holds run1.zip, upload holds run2.zip and uploaded holds run2.zip,
        // then stripping .zip and removing completed names leaves only run1 to resume.
        Set<String> unstarted = Sets.newHashSet();
        File[] dirs = new File[]{
                FileHelper.file(baseDir, "compress_for_upload"),
                FileHelper.file(baseDir, "compressed_for_upload"),
                FileHelper.file(baseDir, "upload")
        };
        File targetDir = FileHelper.file(baseDir, "uploaded");
        for (File dir : dirs) {
            for (String file : dir.list()) {
                String unzippedName = file.replace(".zip", ""); // Since these are zipped file, but unzipped names are in uploaded

                // Entries from compress_for_upload are directories without the suffix, so the
                // replace leaves them unchanged; the Set merges a name seen in two stages into one
                // entry.
                unstarted.add(unzippedName);
            }
        }
        Set<String> completedUploads = Sets.newHashSet();
        for (String file : targetDir.list()) {
            completedUploads.add(file.replace(".zip", ""));
        }

        LOG.trace("Intermediate uploads: {}", Joiner.on(", ").join(unstarted));
        LOG.trace("Completed uploads: {}", Joiner.on(", ").join(completedUploads));
        // Names also present in uploaded are dropped, so a name that reached the final stage is
        // not processed again here.
        unstarted.removeAll(completedUploads);
        LOG.info("Checked for incomplete uploads, found {} ({})", unstarted.size(), Joiner.on(", ").join(unstarted));

        // A failure for one name is logged and reported, and the loop carries on with the next
        // name.
        for (String dirName : unstarted) {
            try {
                processDirectory(dirName);
            } catch (IOException e) {
                LOG.error("Failure uploading " + dirName + ": ", e);
                ErrorUtil.report(e);
            }
        }
    }

    /**
     * Every stage before the upload is guarded by a check on its own input, so a name stranded at
     * any stage resumes from there. For example, a name existing only as upload/run1.zip skips the
     * move, the zip and the rename, and goes straight to the upload step, which runs without an
     * existence check.
     */
    public void processDirectory(String dirName) throws IOException {
        File prepDirFile = FileHelper.file(baseDir, "prepare", "logs", dirName);
        File compressDirFile = FileHelper.file(baseDir, "compress_for_upload", dirName);
        File compressFileFile = FileHelper.file(baseDir, "compressed_for_upload", dirName + ".zip");
        File uploadFileFile = FileHelper.file(baseDir, "upload", dirName + ".zip");
        File targetFileFile = FileHelper.file(baseDir, "uploaded", dirName + ".zip");
        LOG.debug("Processing dir {}", dirName);
        if (prepDirFile.isDirectory()) {
            LOG.debug("Moving from {} to {}", prepDirFile, compressDirFile);
            FileHelper.moveFile(prepDirFile, compressDirFile);
        } else {
            LOG.debug("{} does not exist, skipping prepare step", prepDirFile);
        }
        if (compressDirFile.isDirectory()) {
            LOG.debug("Compressing directory {} to {}", compressDirFile, compressFileFile);
            zipDirectory(compressDirFile.getPath(), compressFileFile.getPath());
            // zipDirectory swallows its own errors, so the missing zip is the only sign of failure
            // here; throwing stops the later stages for this name.
            if (!compressFileFile.isFile()) {
                throw new IOException("Failed to compress " + compressDirFile);
            }
        } else {
            LOG.debug("Compress path {} does not exist, skipping compress step", compressDirFile);
        }
        if (compressFileFile.isFile()) {
            LOG.debug("Moving from {} to {}", compressFileFile, uploadFileFile);
            FileHelper.renameOrCopy(compressFileFile, uploadFileFile);
        } else {
            LOG.debug("ZipFile {} does not exist, skipping move to upload step", compressFileFile);
        }
        LOG.debug("Uploading file at {} to {}", uploadFileFile, destUrl);
        uploadDirectory(uploadFileFile, destUrl);
        LOG.debug("Success, moving {} to completed at {}", uploadFileFile, targetFileFile);
        // Runs after uploadDirectory returns; the file in uploaded is what uploadPending uses to
        // treat this name as complete.
        FileHelper.renameOrCopy(uploadFileFile, targetFileFile);

    }

    public void archiveForStorage(String dirPath) throws IOException {
        // The zip and target names come from the last path component; for example,
        // /base/prepare/logs/run7 becomes compressed_for_storage/run7.zip and then
        // not_uploaded/run7.zip.
        String dirName = new File(dirPath).getName();
        File storeDirFile = FileHelper.file(baseDir, "compress_for_storage", dirName);
        File storeFileFile = FileHelper.file(baseDir, "compressed_for_storage", dirName + ".zip");
        File targetNotUploaded = FileHelper.file(baseDir, "not_uploaded", dirName + ".zip");
        checkDirectory(dirPath);
        FileHelper.moveFile(new File(dirPath), storeDirFile);
        zipDirectory(storeDirFile.getPath(), storeFileFile.getPath());
        // Same absence check as in processDirectory, since zipDirectory does not throw.
        if (!storeFileFile.isFile()) {
            throw new IOException("Failed to compress " + storeDirFile);
        }
        FileHelper.renameOrCopy(storeFileFile, targetNotUploaded);
    }

    /**
     * Encode config as an intent
     */
    public void writeToIntent(Intent intent) {
        // The absolute path is stored, so a relative baseDir still resolves to the same place when
        // fromIntent rebuilds the uploader.
        intent.putExtra("com.daltato.sync.DataUploadDb.BASE_DIR", new File(baseDir).getAbsolutePath());
        intent.putExtra("com.daltato.sync.DataUploadDb.DEST_URL", destUrl);
        intent.putExtra("com.daltato.sync.DataUploadDb.NOTIFY_USER", notifyUser);
    }

    public static DataUploader fromIntent(Context c, Intent intent) {
        Bundle b = intent.getExtras();
        // Keys must match those written in writeToIntent; a missing NOTIFY_USER extra yields
        // false.
        String baseDir = b.getString("com.daltato.sync.DataUploadDb.BASE_DIR");
        String dest = b.getString("com.daltato.sync.DataUploadDb.DEST_URL");
        boolean show = b.getBoolean("com.daltato.sync.DataUploadDb.NOTIFY_USER", false);
        // Goes through the four-argument constructor, so the rebuilt uploader gets a fresh
        // FileUploader and recreates the stage directories.
        return new DataUploader(c, baseDir, dest, show);
    }

    @Override
    public String toString() {
        return "DataUploadDb{" +
                "basedir=" + baseDir +
                ", desturl=" + destUrl +
                ", showNotifications=" + notifyUser +
                '}';
    }
}
