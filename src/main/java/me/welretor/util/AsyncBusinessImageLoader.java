/*
 * Loads a business's picture off the UI thread, falling back to the business's type picture when
 * the business's own image cannot be fetched. loadDrawable first checks a URL-keyed cache of soft
 * references and returns a hit at once; otherwise it returns null, downloads on a new thread
 * through loadImageFromUrl, caches what it got, and posts the result to a Handler that calls the
 * caller's callback.
 */
package me.welretor.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import me.welretor.api.model.Business;

public class AsyncBusinessImageLoader {

    /**
     * Maps an image URL to a soft reference, so cached drawables can be cleared under memory
     * pressure; every read and write locks on the map itself.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache;

    public AsyncBusinessImageLoader() {
        imageCache = new HashMap<String, SoftReference<Drawable>>();
    }

    public Drawable loadDrawable(final Business business, final IImageCallback imageCallback) {
        final String imageUrl = business.getImageUrl();
        final String typeImageUrl = business.getTypeImageUrl();
        Drawable drawable = null;
        // Only when the business URL has no entry at all is the type URL checked; if the business
        // entry exists but was cleared, the code skips the type entry and downloads.
        synchronized (imageCache) {
            if (imageCache.containsKey(imageUrl)) {
                SoftReference<Drawable> softReference = imageCache.get(imageUrl);
                drawable = (Drawable) softReference.get();
                if (drawable != null) {
                    return drawable;
                }
            } else if (imageCache.containsKey(typeImageUrl)) {
                SoftReference<Drawable> softReference = imageCache.get(typeImageUrl);
                drawable = (Drawable) softReference.get();
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        // A no-argument Handler binds to the calling thread's Looper, so the callback runs on the
        // thread that called loadDrawable.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The callback always gets the business URL as its key, even when the type image
                // was loaded, and gets null when both downloads fail.
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // fall back to the business type image when the business image is unavailable
                Drawable drawable = loadImageFromUrl(imageUrl);
                if (drawable == null) {
                    drawable = loadImageFromUrl(typeImageUrl);
                    if (drawable != null) {
                        synchronized (imageCache) {
                            imageCache.put(typeImageUrl, new SoftReference<Drawable>(drawable));
                        }
                    }
                } else {
                    synchronized (imageCache) {
                        imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    }
                }
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        // Null means the result will arrive through the callback; a non-null return from the cache
        // means no callback follows.
        return null;
    }

    /**
     * Returns null on any failure (bad URL, I/O error, undecodable data) after printing the stack
     * trace; no timeout is set on the connection.
     */
    public Drawable loadImageFromUrl(String url) {
        URL m;
        InputStream i;
        Drawable d = null;
        try {
            m = new URL(url);
            URLConnection urlConnection = (URLConnection) m.openConnection();
            i = (InputStream) urlConnection.getInputStream();
            d = Drawable.createFromStream(i, "urlStream");
        } catch (Exception e) {
            System.out.println("AsyncImageLoader.loadImageFromUrl() for url " + url);
            e.printStackTrace();
        }

        return d;
    }
}
