/*
 * Coordinates the cache tiers and the subclass's processBitmap across threads. loadImage runs on
 * the main thread, obtainBitmap on a shared pool, and the result returns through a main-looper
 * handler. The weak map from each view to the key it awaits is the state they share, so a view
 * that is garbage-collected simply drops out.
 */
package me.welretor.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads bitmaps into ImageViews off the main thread. A bitmap is looked up in the memory cache
 * first (on the calling thread), then in the disk cache and finally made by processBitmap on a
 * worker thread; the result is cached and set on the main thread, unless the view has been given
 * other data meanwhile (as happens when list rows are recycled). Call loadImage on the main thread.
 */
public abstract class ImageWorker {

    /**
     * One pool of three threads is shared by every worker in the process, so at most three loads
     * run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    protected final Context mContext;
    protected final Resources mResources;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The data each view is waiting for; touched on the main thread only. */
    private final Map<ImageView, Object> mPending = new WeakHashMap<ImageView, Object>();
    private ImageCache mImageCache;

    protected ImageWorker(Context context) {
        // The application context is kept where there is one, so workers don't hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResources = context.getResources();
    }

    public void setImageCache(ImageCache imageCache) {
        mImageCache = imageCache;
    }

    /**
     * Loads the image for data (a url or file path) into imageView. Null or empty data leaves the
     * view as it is.
     */
    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null || String.valueOf(data).length() == 0) {
            // Clearing the pending entry makes any load still running for this view discard its
            // result.
            mPending.remove(imageView);
            return;
        }
        final String key = String.valueOf(data);
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        if (bitmap != null) {
            mPending.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Recording the key before queuing marks what this view now waits for; a later call for
        // the same view overwrites it.
        mPending.put(imageView, key);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = obtainBitmap(data, key);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing with the map's current entry tells whether this view still
                        // wants this key; a null result leaves the view unchanged.
                        if (key.equals(mPending.get(imageView))) {
                            mPending.remove(imageView);
                            if (result != null) {
                                imageView.setImageBitmap(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Runs on a worker thread. */
    private Bitmap obtainBitmap(Object data, String key) {
        // A disk hit skips processBitmap, and a freshly made bitmap is written to disk. Either
        // way, a non-null bitmap is then put into memory so the next call for the key returns on
        // the main thread.
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(key);
        if (bitmap == null) {
            bitmap = processBitmap(data);
            if (bitmap != null && mImageCache != null) {
                mImageCache.addBitmapToDiskCache(key, bitmap);
            }
        }
        if (bitmap != null && mImageCache != null) {
            mImageCache.addBitmapToMemCache(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Makes the bitmap for data, on a worker thread; null when it can't.
     */
    protected abstract Bitmap processBitmap(Object data);
}
