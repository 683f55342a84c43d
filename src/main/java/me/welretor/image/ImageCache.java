/*
 * Keeps bitmaps in two tiers: decoded copies in a memory LRU sized in bytes, and PNG copies in a
 * folder under the app's cache directory. One instance per name is held in a static map for the
 * process's life. ImageWorker reads memory first, then disk, and writes both after a load. Each
 * disk write trims the folder back under its limit by deleting the files touched longest ago.
 */
package me.welretor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * A two-level bitmap cache: an LRU cache in memory and a folder of PNG files in the app's cache
 * directory. Caches are shared by name for the life of the process.
 */
public class ImageCache {

    /**
     * Reads and writes happen only inside findOrCreateCache, under the class lock.
     */
    private static final Map<String, ImageCache> CACHES = new HashMap<String, ImageCache>();
    /** An eighth of the heap in memory, 10 MB on disk. */
    private static final int MEM_CACHE_SIZE = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskCacheDir;

    private ImageCache(Context context, ImageCacheParams params) {
        // The limit is in bytes because sizeOf counts each bitmap's row bytes times its height;
        // 100 x 100 at 4 bytes a pixel is 400 x 100 = 40,000 bytes, against a limit of 8 MB on a
        // 64 MB heap.
        mMemoryCache = new LruCache<String, Bitmap>(MEM_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
        // Each named cache gets its own subfolder, created when missing.
        mDiskCacheDir = new File(context.getCacheDir(), params.uniqueName);
        mDiskCacheDir.mkdirs();
    }

    /**
     * The cache named by params, made on first use.
     */
    public static synchronized ImageCache findOrCreateCache(FragmentActivity activity, ImageCacheParams params) {
        // Holding the class lock makes lookup and insert one step, so two callers with the same
        // name get the same cache.
        ImageCache cache = CACHES.get(params.uniqueName);
        if (cache == null) {
            // The application context keeps the shared cache from holding on to the activity.
            cache = new ImageCache(activity.getApplicationContext(), params);
            CACHES.put(params.uniqueName, cache);
        }
        return cache;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public synchronized Bitmap getBitmapFromDiskCache(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        // Touching the file on each read makes disk eviction least-recently-used rather than
        // oldest-written.
        file.setLastModified(System.currentTimeMillis());
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Stores the bitmap, then drops the least recently used files while the folder is over its
     * size.
     */
    public synchronized void addBitmapToDiskCache(String key, Bitmap bitmap) {
        File file = fileFor(key);
        try {
            // If opening the stream or compressing throws IOException, the partial file is removed
            // and no trimming happens.
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return;
        }
        // The listing is taken after the write, so it includes the new file; having the newest
        // time, that file goes last, but if it alone exceeds the limit it is deleted too.
        File[] files = mDiskCacheDir.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        while (total > DISK_CACHE_SIZE) {
            File oldest = null;
            for (File f : files) {
                // exists() skips files deleted in earlier rounds, since the array is not listed
                // again.
                if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                break;
            }
            total -= oldest.length();
            oldest.delete();
        }
    }

    private File fileFor(String key) {
        try {
            // Hashing gives every key a fixed-length file name free of path characters. Each byte
            // becomes two hex digits: 0x0a becomes 0x10a, then "10a", then "0a", so names are 32
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
            }
            return new File(mDiskCacheDir, name.toString());
        } catch (Exception e) {
            // UTF-8 and MD5 are required of every Java platform, so any failure here becomes an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The name of a cache, also the name of its folder.
     */
    public static class ImageCacheParams {
        public final String uniqueName;

        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }
    }
}
