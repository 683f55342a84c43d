/*
 * Reads and writes Thrift-serialized location resources under a base directory, with one
 * subdirectory per resource type. Loads turn an id into baseDir/<type dir>/<name without data
 * extension>.bin and deserialize it into a fresh instance of the class mapped to that type; saves
 * go the other way through resourceIdPath. Location configs are validated on load and save, and
 * missing RSSI-map metadata is filled in from rssi_maps on load. The inner Downloader first
 * fetches version data and compares it with local versions. It then downloads the changed files
 * into the same base directory and unpacks zipped RSSI maps where the wifi and metadata loaders
 * look for them.
 */
package com.selletor;
import com.google.common.collect.ImmutableList; import com.google.common.collect.ImmutableMap; import com.google.common.collect.ImmutableSet; import com.google.common.collect.Iterables; import com.google.common.base.Joiner; import com.google.common.collect.Lists; import org.slf4j.Logger; import org.slf4j.LoggerFactory; import com.google.common.base.Preconditions; import com.google.common.collect.Sets; import com.google.common.base.Strings; import org.apache.thrift.TException; import com.google.common.base.Throwables;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads and stores resources file based on their ids.
 */
public class ResourceStore {
    private final Logger log = LoggerFactory.getLogger(getClass());

    protected final File baseDir;
    protected final File reportDir;

    /**
     * Extensions include the leading dot; validateId and the floorplan-image filter lowercase an
     * extension before comparing it with these sets.
     */
    private static final Set<String> imageExtensions = ImmutableSet.of(".png", ".jpg", ".jpeg");
    private static final Set<String> dataExtensions = ImmutableSet.of(".json", ".bin", ".thriftbin");

    public enum ResourceType {
        FLOOR_TRANSITION, FLOORPLAN, FLOORPLAN_IMAGE, LOCATION_CONFIG, LOCATION_GROUP, LOCATION_VERSION_DATA,
        MAGREF, OCCUPANCY, OCCUPANCY_IMAGE, PERMISSION_SET, POPUP_IMAGE,
        REGION_SET, RSSI_MAP, SUBJECT_ROLES
    }

    /**
     * Class instantiated by reflection as the empty target for deserializing each type, so every
     * class needs an accessible no-arg constructor. Image types map to String, and RSSI_MAP has no
     * entry here, only a directory in resourceDirs.
     */
    private static final ImmutableMap<ResourceType, Class<?>> resourceClasses =
        new ImmutableMap.Builder<ResourceType, Class<?>>()
                .put(ResourceType.FLOOR_TRANSITION, FloorTransitionList.class)
                .put(ResourceType.FLOORPLAN, PlanogramData.class)
                .put(ResourceType.FLOORPLAN_IMAGE, String.class)
                .put(ResourceType.LOCATION_CONFIG, LocationConfiguration.class)
                .put(ResourceType.LOCATION_GROUP, LocationGroup2.class)
                .put(ResourceType.LOCATION_VERSION_DATA, VersionData.class)
                .put(ResourceType.MAGREF, MagneticFieldReference.class)
                .put(ResourceType.OCCUPANCY, OccupancyData.class)
                .put(ResourceType.OCCUPANCY_IMAGE, String.class)
                .put(ResourceType.PERMISSION_SET, PermissionSet.class)
                .put(ResourceType.POPUP_IMAGE, String.class)
                .put(ResourceType.REGION_SET, RegionList2.class)
                .put(ResourceType.SUBJECT_ROLES, SubjectRoles.class)
                .build();

    /**
     * Image types share the directory of their data type, so a floorplan and its image sit side by
     * side, for example floorplans/store.bin and floorplans/store.png.
     */
    protected static final ImmutableMap<ResourceType, String> resourceDirs =
        new ImmutableMap.Builder<ResourceType, String>()
                .put(ResourceType.FLOOR_TRANSITION, "floortransitions")
                .put(ResourceType.FLOORPLAN, "floorplans")
                .put(ResourceType.FLOORPLAN_IMAGE, "floorplans")
                .put(ResourceType.LOCATION_CONFIG, "location_configurations")
                .put(ResourceType.LOCATION_GROUP, "location_groups")
                .put(ResourceType.LOCATION_VERSION_DATA, "location_version_data")
                .put(ResourceType.MAGREF, "magrefs")
                .put(ResourceType.OCCUPANCY, "occupancy_grids")
                .put(ResourceType.OCCUPANCY_IMAGE, "occupancy_grids")
                .put(ResourceType.PERMISSION_SET, "permissions")
                .put(ResourceType.POPUP_IMAGE, "popups")
                .put(ResourceType.REGION_SET, "regions")
                .put(ResourceType.RSSI_MAP, "rssi_maps")
                .put(ResourceType.SUBJECT_ROLES, "roles")
                .build();

    /**
     * Removes .json, .bin or .thriftbin and returns any other name unchanged; saves and loads both
     * pass ids through it, so "store" and "store.bin" name the same resource.
     */
    public static String stripDataExtension(String fileName) {
        return stripExtension(fileName, dataExtensions);
    }

    /**
     * Uses FileHelper.splitExtension's stem at index 0 and its dotted extension at index 1; when
     * the extension is not recognized, the whole input comes back rather than the stem.
     */
    private static String stripExtension(String fileName, Set<String> recognizedExtensions) {
        String[] splits = FileHelper.splitExtension(fileName);
        return recognizedExtensions.contains(splits[1])
                ? splits[0]
                : fileName;
    }

    /**
     * Only the last path element of fileId is kept, so ("maps/store.bin", "bin") gives
     * rssi_maps/store/wifi.bin, inside the directory that extractRssiMap unpacks into.
     */
    private static String wifiRssiMapPath(String fileId, String extension) {
        String fileName = new File(fileId).getName();
        return Joiner.on("/").join(
                "rssi_maps",
                stripDataExtension(fileName),
                "wifi." + extension
        );
    }

    /**
     * Uses the same folder as wifiRssiMapPath: "store.bin" gives rssi_maps/store/metadata.metabin.
     */
    private static String metadataPath(String fileId) {
        String fileName = new File(fileId).getName();
        return Joiner.on("/").join(
                "rssi_maps",
                stripDataExtension(fileName),
                "metadata.metabin"
        );
    }

    private static String iconPath(String dir, String name) {
        return Joiner.on("/").join("icons", dir, name);
    }

    /**
     * Unlike resourceIdPath, this keeps the extension: image id "floorplans/store.png" becomes
     * floorplans/store.png, and any other directory in the id is dropped.
     */
    private static String resourcePath(ResourceType type, String id) {
        String fileName = new File(id).getName();
        return Joiner.on("/").join(resourceDirs.get(type), fileName);
    }

    /**
     * Drops directories and the data extension, so LOCATION_CONFIG with "x/store.bin" gives
     * location_configurations/store; callers append ".bin" or let the serializer choose the
     * extensions.
     */
    private static String resourceIdPath(ResourceType type, String fileId) {
        String fileName = new File(fileId).getName();
        return Joiner.on("/").join(resourceDirs.get(type), stripDataExtension(fileName));
    }

    /**
     * Directories are created eagerly, so constructing a store touches the file system; reportDir
     * may be null.
     */
    public ResourceStore(File baseDir, File reportDir) {
        this.baseDir = baseDir;
        this.reportDir = reportDir;
        initDirs();
    }

    /**
     * When set, saveResource writes only the .bin file that loadResource reads; otherwise
     * ThriftSerializer.writeBothFormats decides which files are written.
     */
    private boolean binaryFormat;

    public void enableBinary() {
        binaryFormat = true;
    }

    /**
     * mkdirs leaves existing directories alone, so this can run on every construction. rssi_maps
     * must exist beforehand because extractRssiMap creates its target with File.mkdir, which makes
     * only one level.
     */
    private void createDataDirs() {
        for (String dir : new String[]{
                "floorplans", "floorplans", "vis", "floortransitions", "icons",
                "location_configurations", "location_groups", "location_version_data", "magrefs",
                "occupancy_grids", "occupancy_grids", "orig_floorplans", "orig_occupancy_grids",
                "permissions", "regions", "roles", "rssi_maps",
        }) {
            new File(baseDir, dir).mkdirs();
        }
    }

    private void createReportDirs() {
        for (String dir : new String[] {
                "crashreports", "gt_runs"
        }) {
            new File(reportDir, dir).mkdirs();
        }
    }

    /**
     * Loads the RSSI map for a single location.
     */
    public ApRssiMap loadWifiMap(String fileName, String extension)
            throws IOException, TException {
        return ThriftSerializer.deserializeFile(
                new File(baseDir.getPath(), wifiRssiMapPath(fileName, extension)),
                new ApRssiMap());
    }

    public JointRssiMap loadMetadata(String id) throws IOException, TException {
        File file = FileHelper.file(baseDir.getPath(), metadataPath(id));
        return ThriftSerializer.deserializeFile(file, new JointRssiMap());
    }


    /**
     * Loads the RSSI map file and wraps it in an RssiRegionMap.
     */
    public RssiRegionMap loadWifiModel(String fileName, String extension)
            throws IOException, TException {
        ApRssiMap map = loadWifiMap(fileName, extension);
        return new RssiRegionMap(map);
    }

    public PlanogramData loadFloorplan(String fileName) throws IOException, TException {
        PlanogramData floorplan = loadResource(ResourceType.FLOORPLAN, fileName);
        // saveFloorplan writes nothing; it only validates the loaded floorplan. A bad id, a
        // mismatched image or a zero unitLength therefore throws here instead of being returned.
        saveFloorplan(floorplan);
        return floorplan;
    }

    public PlanogramData loadLocationFloorplan(String locationId) throws IOException, TException {
        // loadLocationConfig has already required at least one floor with a non-empty planogram,
        // so get(0) always finds a floor and a planogram id.
        return loadFloorplan(
                loadLocationConfig(locationId).floorConfigurations.get(0).planogram);
    }

    @Deprecated
    public String getFloorplanImagePath(String fileName) {
        // Throws IllegalStateException unless fileName has an image extension, is relative and,
        // when it has a directory, that directory is floorplans; this happens before any file is
        // touched.
        validateImageId("floorplans", fileName);
        return FileHelper.path(baseDir.getPath(), resourcePath(ResourceType.FLOORPLAN_IMAGE, fileName));
    }

    @Deprecated
    public File getRegionSetFile(String fileName) {
        // ".bin" is appended before resourcePath, which keeps extensions, so "store" maps to
        // regions/store.bin, the same file loadRegionSet("store") reads.
        return FileHelper.file(baseDir.getPath(), resourcePath(ResourceType.REGION_SET, fileName + ".bin"));
    }

    @Deprecated
    public String getIconPath(String dir, String name) {
        // An empty expected dir turns off validateId's directory check, so only the extension and
        // relative-path rules apply, and only to name; dir is not validated.
        validateImageId("", name);
        return FileHelper.path(baseDir.getPath(), iconPath(dir, name));
    }

    private void fixMetadata(LocationConfiguration locationConfiguration)
            throws IOException, TException {
        // Only the first floor is inspected; loadLocationConfig validates first, which guarantees
        // that this floor exists.
        FloorConfiguration floorConfig = Iterables.getFirst(locationConfiguration.floorConfigurations, null);
        if (!Strings.isNullOrEmpty(floorConfig.splitRssiMap) && floorConfig.splitRssiMapMetadata == null) {
            if (reportDir != null) {
            }
            log.trace("Fixing the metadata for {} in place", locationConfiguration.id);
            // The metadata is read from rssi_maps/<stem>/metadata.metabin and set on the in-memory
            // config only. Nothing is written back, so every load repeats this until the stored
            // config carries the metadata.
            floorConfig.splitRssiMapMetadata = loadMetadata(floorConfig.splitRssiMap);
        }
    }

    public LocationConfiguration loadLocationConfig(String id)
            throws IOException, TException {
        LocationConfiguration config = loadResource(ResourceType.LOCATION_CONFIG, id);
        if (!isValidLocationConfig(config)) {
            throw new IOException("Invalid location config " + id);
        }
        fixMetadata(config);
        return config;
    }

    public List<LocationConfiguration> listLocationConfigs() {
        // Goes through loadAllResources, so unlike loadLocationConfig the configs are neither
        // validated nor given missing RSSI metadata, and unreadable files are skipped instead of
        // thrown.
        List<LocationConfiguration> allConfigs = loadAllResources(ResourceType.LOCATION_CONFIG);
        List<LocationConfiguration> result = Lists.newArrayList();
        for (LocationConfiguration config : allConfigs) {
            // Configs flagged deleted stay on disk but are left out of the list.
            if (!config.deleted) {
                result.add(config);
            }
        }
        return result;
    }

    public List<LocationConfiguration> loadLocationsInGroup(String groupId)
            throws TException {
        LocationGroup2 group;
        try {
            group = loadLocationGroup(groupId);
        } catch (IOException e) {
            log.warn("Couldn't read location group '{}', failing request.  {}", groupId, Throwables.getStackTraceAsString(e));
            // A missing or unreadable group fails the whole request, wrapped as TException, the
            // only checked exception this method declares.
            throw new TException(e);
        }
        List<LocationConfiguration> result = Lists.newArrayList();
        for (String configId : group.locationConfigIds) {
            try {
                // A config that fails with IOException is logged and skipped, so the rest of the
                // group still loads; a TException is not caught and ends the loop. Results keep
                // the group's id order, minus skipped ids.
                result.add(loadLocationConfig(configId));
            } catch (IOException e) {
                log.warn(
                        "Couldn't read location config '{}' while reading group " + groupId + ", skipping it. {}",
                        configId,
                        Throwables.getStackTraceAsString(e));
                continue;
            }
        }
        return result;
    }

    public LocationGroup2 loadLocationGroup(String id) throws IOException, TException {
        return loadResource(ResourceType.LOCATION_GROUP, id);
    }

    public VersionData loadVersionData(String id) throws IOException, TException {
        return loadResource(ResourceType.LOCATION_VERSION_DATA, id);
    }

    public OccupancyData loadOccupancyGrid(String fileName) throws IOException, TException {
        OccupancyData result = loadResource(ResourceType.OCCUPANCY, fileName);
        // The id is overwritten with the file name exactly as passed in, directory and extension
        // included, not the stripped name used to find the file.
        result.id = fileName;
        return result;
    }

    @Deprecated
    public String getOccupancyImagePath(String fileName) {
        // Applies the same checks as getFloorplanImagePath, with occupancy_grids as the required
        // directory.
        validateImageId("occupancy_grids", fileName);
        return FileHelper.path(baseDir.getPath(), resourcePath(ResourceType.OCCUPANCY_IMAGE, fileName));
    }

    public InputStream openOccupancyImage(String fileName) throws FileNotFoundException {
        String id = getOccupancyImagePath(fileName);
        // The caller owns the returned stream and must close it; a missing file throws
        // FileNotFoundException.
        return new FileInputStream(id);
    }

    public RegionList2 loadRegionSet(String id) throws IOException, TException {
        return loadResource(ResourceType.REGION_SET, id);
    }

    public <U extends Struct<U, ?>> U loadResource(ResourceType type, String id)
            throws IOException, TException {
        // Null and empty ids throw IOException naming the type before any path is built.
        if (Strings.isNullOrEmpty(id)) {
            throw new IOException("Tried to load a null resource, type=" + type);
        }
        String resourcePath = FileHelper.path(
                baseDir.getPath(), resourceRelativePath(type, id) + ".bin");
        try {
            // The unchecked cast relies on resourceClasses mapping the type to the class the
            // caller expects as U; a mismatch appears only as a ClassCastException where the
            // caller assigns the result.
            Class<U> clazz = (Class<U>)resourceClasses.get(type);
            U emptyInstance = clazz.newInstance();
            return ThriftSerializer.deserializeFile(new File(resourcePath), emptyInstance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    private List<File> listResourceFiles(ResourceType type) {
        return listFilesByType(baseDir.getPath(), type, ".bin");
    }

    /**
     * A missing type directory yields an empty list instead of an error. Only regular files whose
     * names end with ext are kept, in File.listFiles order, which is unspecified.
     */
    private static List<File> listFilesByType(String root, ResourceType type, final String ext) {
        File dir = new File(root, resourceDirs.get(type));
        if (!dir.isDirectory()) {
            return Lists.newArrayList();
        }
        return Lists.newArrayList(dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(ext);
            }
        }));
    }

    /**
     * For actual resources only, not icons.
     */
    public String resourceRelativePath(ResourceType type, String fileName) {
        // Keeps only the last path element and removes a recognized data extension: (FLOORPLAN,
        // "a/store.bin") joins the floorplans directory with "store", and loadResource then
        // appends ".bin".
        String id = new File(fileName).getName();
        return FileHelper.path(resourceDirs.get(type), stripDataExtension(id));
    }

    private <U extends Struct<U, ?>> List<U> loadAllResources(ResourceType type) {
        List<File> files = listResourceFiles(type);
        List<U> result = Lists.newArrayList();
        log.debug("Loading resources, type={}", type);
        for (File f : files) {
            // Zero-length files are skipped.
            if (f.exists() && f.length() == 0L) {
                log.warn("Empty resource {}, skipping", f);
                continue;
            }
            // Each file is read into a fresh instance. A read, parse or reflection failure is
            // logged and only that file is skipped, so one corrupt file does not stop the others
            // from loading.
            try {
                @SuppressWarnings("unchecked")
                U resource = (U)ThriftSerializer.deserializeFile(f, (U)resourceClasses.get(type).newInstance());
                result.add(resource);
            } catch (IOException e) {
                log.error("Error loading resource, type=" + type + " file=" + f + ", skipping; {}", e);
            } catch (TException e) {
                log.error("Error loading resource, type=" + type + " file=" + f + ", skipping; {}", e);
            } catch (InstantiationException e) {
                log.error("Error loading resource, type=" + type + " file=" + f + ", skipping; {}", e);
            } catch (IllegalAccessException e) {
                log.error("Error loading resource, type=" + type + " file=" + f + ", skipping; {}", e);
            }
        }
        return result;
    }

    /**
     * Mutable progress record shared by a downloader and its listener; the downloader updates the
     * fields in place and passes the same object to every callback, so a listener that keeps it
     * will see later values.
     */
    public static class DownloadProgress {
        public long completedFiles;
        public long downloadedBytes;
        public String currentFile;
        public long currentBytes;
        public long currentTotal;
        private long totalBytes;
        public long getTotalBytes() {
            return totalBytes;
        }
        public final ImmutableList<String> files;

        /**
         * Sums the declared size of each file, so every id in files needs an entry in fileSizes; a
         * missing entry unboxes null and throws NullPointerException. The ids are copied into an
         * immutable list that fixes the download order.
         */
        public DownloadProgress(Iterable<String> files, Map<String, Long> fileSizes) {
            long totalBytes = 0;
            for (String fileId : files) {
                totalBytes += fileSizes.get(fileId);
            }
            this.totalBytes = totalBytes;
            this.files = ImmutableList.copyOf(files);
        }
    }

    public static interface DownloadListener {
        public void onComplete(DownloadProgress progress);
        public void onProgress(DownloadProgress progress);
    }

    /**
     * Inner class: it writes through a FileResourceStore on the enclosing store's baseDir and
     * reads the results back through the enclosing load methods, so both work on the same files.
     */
    public class Downloader implements LocationLoader.LocationDownloader {
        private final FileResourceStore storage;
        private final ResourceDownloader transfer;
        private final Settings2 options;
        private final LocationGroupService.Client listener;

        public Downloader(
                Settings2 options, HttpResourceLoader loader, LocationGroupService.Client listener) {
            this.storage = new FileResourceStore(baseDir);
            this.transfer = new ResourceDownloader(storage, new VersionedResourceLoader(loader));
            this.options = options;
            this.listener = listener;
        }

        /**
         * A resource is queued unless its local version equals the server's and is not
         * Long.MIN_VALUE: server 5 with local 5 is skipped, while local 4 or Long.MIN_VALUE is
         * downloaded. Only ids in the server's version map are considered.
         */
        private List<String> changedResources(VersionData data) {
            List<String> out = Lists.newArrayList();
            for (String resourceId : data.getVersionMap().keySet()) {
                long serverVersion = data.getVersionMap().get(resourceId);
                long localVersion = storage.getVersion(resourceId);
                if (localVersion != Long.MIN_VALUE && localVersion == serverVersion) {
                    log.info(
                            "Skipping download for " + serverVersion +
                                    ", local resource " + resourceId + " is up to date, version=" + serverVersion);
                } else {
                    out.add(resourceId);
                }
            }
            return out;
        }

        private void downloadFiles(final DownloadProgress progress, final DownloadListener callback)
                throws IOException {
            // The counters restart so that this progress object reports only the current batch.
            progress.downloadedBytes = 0;
            progress.completedFiles = 0;
            for (final String resourceId : progress.files) {
                progress.currentFile = resourceId;
                // A new listener per file starts previousBytes at 0, so downloadedBytes grows by
                // the delta of each report: reports of 100 and then 250 bytes add 100 and then
                // 150.
                transfer.download(resourceId, new ProgressInputStream.ReadProgressListener() {
                    private long previousBytes = 0;
                    @Override
                    public void onProgress(long current, long total) {
                        log.debug("current=" + current + " total=" + total);
                        progress.currentBytes = current;
                        progress.currentTotal = total;
                        progress.downloadedBytes += current - previousBytes;
                        previousBytes = current;
                        callback.onProgress(progress);
                    }
                });
                // A file is counted only after download returns; an IOException ends the loop
                // before onComplete is called.
                progress.completedFiles++;
            }
            callback.onComplete(progress);
        }

        @Override
        public void downloadIconFile(String dir, String name, DownloadListener callback)
                throws IOException {
            // Icons are stored at icons/<dir>/<name> under baseDir, the same path getIconPath
            // returns.
            downloadFile(iconPath(dir, name), callback);
        }

        @Override
        public void downloadLocationFiles(
                String locationId, DownloadListener onVersionData, DownloadListener onFilesChanged)
                throws IOException, TException {
            log.debug("First, download version data");
            // Version data must come first: it is downloaded, read back from disk and handed to
            // purge, and its version and size maps then decide which files follow.
            downloadVersionData(locationId, onVersionData);
            VersionData versions = loadVersionData(locationId);

            List<String> filesToDownload = Lists.newArrayList();
            for (String resourceId : changedResources(versions)) {
                // With images turned off, ids under floorplans/ whose lowercased extension is
                // .png, .jpg or .jpeg are skipped, for example floorplans/store.PNG;
                // floorplans/store.bin is still fetched.
                if (!options.enabled && resourceId.startsWith("floorplans/")) {
                    String ext = FileHelper.splitExtension(resourceId)[1].toLowerCase();
                    if (imageExtensions.contains(ext)) {
                        continue;
                    }
                }
                filesToDownload.add(resourceId);
            }
            log.debug("Now, download " + filesToDownload);
            // Sizes come from the version data, so every changed id needs a size entry there.
            downloadFiles(new DownloadProgress(filesToDownload, versions.getSizeMap()), onFilesChanged);

            for (String file : filesToDownload) {
                if (file.endsWith(".zip")) {
                    extractRssiMap(ResourceStore.this.<LocationConfiguration>loadResource(
                            ResourceType.LOCATION_CONFIG, locationId), file);
                }
            }
        }

        private void extractRssiMap(LocationConfiguration config, String id)
                throws IOException {
            // With no config, no floors or no split RSSI map there is nothing to unpack, and the
            // zip is left where it is.
            if (config == null) {
                return;
            }
            if (config.floorConfigurations.isEmpty()) {
                return;
            }
            FloorConfiguration floorConfig = Iterables.getFirst(config.floorConfigurations, null);
            if (Strings.isNullOrEmpty(floorConfig.splitRssiMap)) {
                return;
            }
            String expectedId = resourceIdPath(ResourceType.RSSI_MAP, floorConfig.splitRssiMap);
            // The zip must be the one the first floor names. splitRssiMap "store.bin" expects id
            // rssi_maps/store.zip and unpacks it into baseDir/rssi_maps/store, where loadWifiMap
            // and loadMetadata read; any other id throws IllegalArgumentException.
            Preconditions.checkArgument(id.equals(expectedId + ".zip"),
                    "Tried to extract %s after downloading %s",
                    expectedId, id);
            File target = new File(baseDir, expectedId);
            // mkdir creates one level only, so it relies on rssi_maps from createDataDirs; an
            // existing target is reused.
            target.mkdir();
            File zipFile = new File(baseDir, id);
            FileUtils.unzipFile(zipFile, target);
        }

        private void downloadVersionData(String locationId, DownloadListener callback)
                throws IOException, TException {
            log.debug("You are downloading \"version data\" for location {}", locationId);
            // The file id matches where loadVersionData reads, location_version_data/<stem>.bin,
            // so the load that follows sees the fresh file.
            downloadFile(resourceIdPath(ResourceType.LOCATION_VERSION_DATA, locationId) + ".bin", callback);
            VersionData versions = loadVersionData(locationId);
            log.debug("Downloaded VersionData = {} ", versions);
            transfer.purge(versions);
        }

        private void downloadFile(String fileId, DownloadListener callback) throws IOException {
            // The size 1 only gives the constructor an entry. Each callback replaces totalBytes
            // with the real total and sets downloadedBytes to the absolute count, since there is a
            // single file.
            final DownloadProgress progress = new DownloadProgress(
                    Collections.singleton(fileId), Collections.singletonMap(fileId, 1L));
            progress.completedFiles = 0;
            progress.currentFile = fileId;
            transfer.download(fileId, new ProgressInputStream.ReadProgressListener() {
                @Override
                public void onProgress(long current, long total) {
                    progress.totalBytes = total;
                    progress.downloadedBytes = current;
                    progress.currentBytes = current;
                    progress.currentTotal = total;
                    callback.onProgress(progress);
                }
            });
            callback.onComplete(progress);
        }

        @Override
        public void downloadGroupConfig(String groupId)
                throws IOException, TException {
            // Configs come from the group service and are saved one by one; the first invalid
            // config throws IOException, leaving earlier ones saved and later ones unsaved.
            List<LocationConfiguration> configs = listener.getLocationConfigurationsForGroup(groupId);
            saveLocationConfigs(configs);
        }

        @Override
        public void downloadGroupMetadata(String groupId)
                throws IOException, TException, PermissionException {
            // The fetched group is saved under location_groups by its id.
            LocationGroup2 group = listener.getLocationGroup(groupId);
            saveLocationGroup(group);
        }
    }

    /**
     * Can be called again to recreate removed directories, since mkdirs leaves existing ones
     * alone; report directories are created only when a report dir was given.
     */
    public void initDirs() {
        createDataDirs();
        if (reportDir != null) {
            createReportDirs();
        }
    }

    /**
     * A config is valid when it has an id, at least one floor and a planogram id on the first
     * floor; later floors are not checked.
     */
    private boolean isValidLocationConfig(LocationConfiguration requiredConfig) {
        return !Strings.isNullOrEmpty(requiredConfig.id) &&
                requiredConfig.floorConfigurations != null &&
                requiredConfig.floorConfigurations.size() >= 1 &&
                !Strings.isNullOrEmpty(requiredConfig.floorConfigurations.get(0).planogram);
    }

    public void saveLocationConfig(LocationConfiguration config) throws IOException,
            TException {
        log.debug("Putting location config {} with group {}.", config.id, config.locationGroupId);
        // Invalid configs are logged and rejected before anything is written, so a config saved
        // here passes the same check when loadLocationConfig reads it.
        if (!isValidLocationConfig(config)) {
            log.error("Tried to save invalid location config '{}'", config.id);
            throw new IOException("Tried to save invalid location config " + config.id);
        }
        saveResource(ResourceType.LOCATION_CONFIG, config.id, config);
    }

    public void saveLocationConfigs(List<LocationConfiguration> configs)
            throws IOException, TException {
        for (LocationConfiguration loc : configs) {
            saveLocationConfig(loc);
        }
    }

    public void saveLocationGroup(LocationGroup2 group) throws IOException, TException {
        saveResource(ResourceType.LOCATION_GROUP, group.id, group);
    }

    private <U extends Struct<U, ?>> void saveResource(ResourceType type, String id, U resource)
            throws IOException, TException {
        String resourceDir = resourceDirs.get(type);
        File dir = FileHelper.file(baseDir.getPath(), resourceDir);
        // The type directory is created on every save, so saving still works if the directory was
        // removed after construction.
        dir.mkdirs();
        // The stored name is the id's stem, so ids "store.bin" and "store" both save to <type
        // dir>/store.
        String resourcePath = FileHelper.path(baseDir.getPath(), resourceIdPath(type, id));
        if (binaryFormat) {
            ThriftSerializer.writeFile(resource, resourcePath + ".bin");
        } else {
            ThriftSerializer.writeBothFormats(resource, resourcePath);
        }
    }

    private void saveFloorplan(PlanogramData floorplan) {
        // The id must have no extension or .bin, and if it has a directory that directory must be
        // floorplans.
        validateDataId("floorplans", floorplan.id);
        validateImage(floorplan.id, floorplan.image);
        Preconditions.checkArgument(floorplan.transform.unitLength != 0.0);
    }

    private void validateId(String expectedDir, String fileId, Set<String> expectedExtensions) {
        String[] splits = FileHelper.splitExtension(fileId);
        // An empty stem from splitExtension is rejected first.
        if (splits[0].equals("")) {
            throw new IllegalStateException("invalid id, id=" + fileId);
        }
        // Lowercasing lets "store.PNG" pass the image check.
        String ext = splits[1].toLowerCase();
        if (!expectedExtensions.contains(ext)) {
            throw new IllegalStateException("unrecognized file extension, id=" + fileId);
        }
        File file = new File(fileId);
        // Ids are joined under baseDir, so they must be relative.
        if (file.isAbsolute()) {
            throw new IllegalStateException("id should not be an absolute path, id=" + file);
        }
        String fullDir = FileHelper.normalizeSeparators(file.getParent());
        // The directory check runs only when the id has a parent and an expected directory is
        // given: "floorplans/store.png" passes for floorplans, and "other/store.png" throws.
        if (fullDir != null && !Strings.isNullOrEmpty(expectedDir) && !fullDir.equals(expectedDir)) {
            throw new IllegalStateException(
                    "expected id to include directory, expectedDir=" + expectedDir +
                    " dir=" + fullDir);
        }
    }

    private void validateImageId(String expectedDir, String fileId) {
        validateId(expectedDir, fileId, imageExtensions);
    }

    private void validateDataId(String expectedDir, String fileId) {
        // Data ids may have no extension or .bin; .json and .thriftbin, though stripped elsewhere,
        // fail here.
        validateId(expectedDir, fileId, Sets.newHashSet(new String[] {"", ".bin"}));
    }

    private void validateImage(String resourceId, ImageMetadata image) {
        Preconditions.checkNotNull(image, "invalid null image");
        String[] splits = FileHelper.splitExtension(resourceId);
        String[] imageSplits = FileHelper.splitExtension(image.id);
        // Stems must match, directory included: floorplans/store.bin with image
        // floorplans/store.png passes, while image floorplans/other.png throws
        // IllegalArgumentException.
        Preconditions.checkArgument(splits[0].equals(imageSplits[0]),
                "resource and image names don't match, resourceId=%s imageId=%s",
                resourceId, image.id);
        // The image must sit in the resource's own directory and have an image extension.
        validateImageId(new File(splits[0]).getParent(), image.id);
    }

    @Deprecated
    public static String stripExtensionFromName(String fileName) {
        // Drops directories first and then a recognized data extension: "a/store.json" gives
        // "store".
        return stripDataExtension(new File(fileName).getName());
    }

    public static final class Settings2 {
        // When false, floorplan images are not downloaded.
        public boolean enabled = true;
    }

}
