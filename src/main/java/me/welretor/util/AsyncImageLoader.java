/*
 * Fetches bitmaps by URL, or contact photos by content URI, and hands them back as Bitmaps or
 * Drawables, either synchronously (loadImageNow) or asynchronously. Every load path shares one
 * soft-reference cache keyed by URL; failures are replaced by an error bitmap decoded once in the
 * constructor. loadImageWait queues cache misses on one long-lived worker thread started by
 * downloadImage, and a weak map of each ImageView's latest URL drops results that arrive after the
 * view was reused. The other async methods start a thread per call and report back through a
 * Handler, so they must be called on a thread with a Looper.
 */
package me.welretor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.welretor.R;

import org.apache.http.client.HttpClient;

public class AsyncImageLoader {

    /**
     * Pairs a requested URL with the Handler that should receive its drawable; the worker thread
     * takes these from the queue.
     */
    class ImageInfo {

        String imageUrl;

        Handler handler;
    }

    /**
     * Pending requests for the single worker thread; clear() empties it, which discards requests
     * not yet taken.
     */
    BlockingQueue<ImageInfo> images = new LinkedBlockingQueue<ImageInfo>();

    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Remembers the last URL asked for each ImageView; weak keys let views be collected without
     * being removed here.
     */
    private Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

    /**
     * Returns null when the URL was never cached; a non-null reference may still yield null from
     * get() once the bitmap was reclaimed.
     */
    private SoftReference<Bitmap> getCachedRef(String url) {
        synchronized (imageCache) {
            return imageCache.get(url);
        }
    }

    private void putCached(String url, Bitmap bitmap) {
        synchronized (imageCache) {
            imageCache.put(url, new SoftReference<Bitmap>(bitmap));
        }
    }

    private ContentResolver contentResolver;

    /**
     * Returned for a contact URI with no photo, and by nothing else in this class; loadImageWait's
     * parameter of the same name shadows it.
     */
    private Bitmap defaultBitmap;

    private Bitmap errorBitmap;

    private HttpClient client;

    /**
     * The worker created by the first downloadImage call; it loops for the life of the process and
     * is never replaced.
     */
    Thread thread;

    public static void setImageSpinner(ImageView imageView, boolean isSmall) {
        imageView.setAnimation(null);
        // One full turn around the view's centre; repeat count -1 means it repeats forever, at 700
        // ms per turn.
        final RotateAnimation animation = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        animation.setDuration(700);
        if (isSmall) {
            imageView.setImageResource(R.drawable.spinner_black_26);
        } else {
            imageView.setImageResource(R.drawable.spinner_black_42);
        }

        imageView.startAnimation(animation);
    }

    /**
     * Detaching the animation stops the endless spin that setImageSpinner started.
     */
    public static void resetImageSpinner(ImageView imageView) {
        imageView.setAnimation(null);
    }

    public AsyncImageLoader(Context context) {
        contentResolver = context.getContentResolver();
        defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.profile);
        errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.spinner_error);
    }

    /**
     * Uses no cache: each call downloads on a fresh thread and delivers the error bitmap on
     * failure.
     */
    public void loadOneDrawable(final String imageUrl, final IImageCallback imageCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageFromUrl(imageUrl);
                Drawable res;
                if (bitmap != null) {
                    res = new BitmapDrawable(bitmap);
                } else {
                    res = new BitmapDrawable(errorBitmap);
                }

                Message message = handler.obtainMessage(0, res);
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Unlike loadOneDrawable, failure delivers a null bitmap to the callback, and nothing is
     * cached.
     */
    public void loadOneImage(final String imageUrl, final IBitmapCallback imageCallback) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageFromUrl(imageUrl);
                Message message = handler.obtainMessage(0, bitmap);
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Blocks the calling thread during the download, so it must not run on the UI thread; null or
     * blank URLs and failed loads return errorBitmap, which is never put in the cache.
     */
    public Bitmap loadImageNow(String imageUrl) {
        Bitmap result;
        if (imageUrl != null && !"".equals(imageUrl.trim())) {
            SoftReference<Bitmap> softReference = getCachedRef(imageUrl);
            if (softReference != null) {
                result = (Bitmap) softReference.get();
                if (result != null) {
                    debug("Using cached image for url=" + imageUrl);
                    return result;
                }
            }

            result = loadImageFromUrl(imageUrl);
            if (result != null) {
                debug("## Keep in cache url=" + imageUrl);
                putCached(imageUrl, result);
            } else {
                debug("## Setting error image for url=" + imageUrl);
                result = errorBitmap;
            }
        } else {
            debug("Bad url = " + imageUrl);
            result = errorBitmap;
        }

        return result;
    }

    /**
     * Only drops the cache entry so the next load fetches again; the view and any request already
     * queued are untouched.
     */
    public void invalidateImage(ImageView image, String imageUrl) {
        synchronized (imageCache) {
            imageCache.remove(imageUrl);
        }
    }

    public void invalidateImage(String imageUrl) {
        synchronized (imageCache) {
            imageCache.remove(imageUrl);
        }
    }

    public void loadImageWait(Context context, String imageUrl, final ImageView imageView,
            final BaseAdapter adapter) {
        // errorBitmap stands in as the image shown for a null or blank URL.
        loadImageWait(context, imageUrl, imageView, adapter, errorBitmap);
    }

    public void loadImageWait(Context context, String imageUrl, final ImageView imageView,
            final BaseAdapter adapter, Bitmap defaultBitmap) {
        Drawable result;
        // Recording the URL first makes any earlier pending result for this view fail the check in
        // handleMessage below.
        viewUrls.put(imageView, imageUrl);
        if (imageUrl != null && !"".equals(imageUrl.trim())) {
            // A cache hit is set synchronously and no worker request is made.
            SoftReference<Bitmap> softReference = getCachedRef(imageUrl);
            if (softReference != null) {
                Bitmap bitmap = (Bitmap) softReference.get();
                if (bitmap != null) {
                    imageView.setAnimation(null);
                    result = new BitmapDrawable(bitmap);
                    imageView.setImageDrawable(result);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    debug("Using cached image for url=" + imageUrl);
                    return;
                }
            }
            debug("Starting animation url=" + imageUrl);
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    // The view may have been recycled for another row since the request; only the
                    // result for its latest URL is shown.
                    if (!imageUrl.equals(viewUrls.get(imageView))) {
                        return;
                    }
                    debug("End animation and setting image url=" + imageUrl);
                    imageView.setImageDrawable((Drawable) message.obj);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }
            };
            downloadImage(imageUrl, handler);

        } else {
            // Uses the defaultBitmap parameter, not the field of that name.
            imageView.setImageDrawable(new BitmapDrawable(defaultBitmap));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            debug("Bad url = " + imageUrl);
        }
    }

    /**
     * Returns a drawable at once for a cache hit or for a null or blank URL (error image), and no
     * callback follows; otherwise returns null and the callback later gets the loaded or error
     * drawable.
     */
    public Drawable loadDrawable(final String imageUrl, final IImageCallback imageCallback) {
        Drawable result = null;
        if (imageUrl != null && !"".equals(imageUrl.trim())) {
            SoftReference<Bitmap> softReference = getCachedRef(imageUrl);
            if (softReference != null) {
                Bitmap b = (Bitmap) softReference.get();
                if (b != null) {
                    return new BitmapDrawable(b);
                }
            }
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
                }
            };
            new Thread() {
                @Override
                public void run() {
                    Drawable res;
                    Bitmap bitmap = loadImageFromUrl(imageUrl);
                    if (bitmap != null) {
                        putCached(imageUrl, bitmap);
                        res = new BitmapDrawable(bitmap);
                    } else {
                        debug("Couldn't load image from url=" + imageUrl);
                        res = new BitmapDrawable(errorBitmap);
                    }

                    Message message = handler.obtainMessage(0, res);
                    handler.sendMessage(message);
                }
            }.start();
        } else {
            result = new BitmapDrawable(errorBitmap);
        }

        return result;
    }

    public Bitmap loadImageFromUrl(String url) {

        if (url.startsWith("content://contacts")) {
            InputStream input = Contacts.People.openContactPhotoInputStream(contentResolver,
                    Uri.parse(url));
            if (input == null) {
                return defaultBitmap;
            } else {
                // decodeStream returns null when the bytes are not a decodable image.
                return BitmapFactory.decodeStream(input);
            }

        } else {

            Bitmap result = null;
            try {
                URL m = new URL(url);
                URLConnection urlConnection = (URLConnection) m.openConnection();
                // Only the connect step is bounded at 10 seconds; reading the stream has no
                // timeout here.
                urlConnection.setConnectTimeout(10000);
                InputStream i = (InputStream) urlConnection.getInputStream();
                debug("@@ got stream url=" + url);
                result = BitmapFactory.decodeStream(i);

            } catch (Exception e) {
                // Any failure is logged at warn level and null is returned.
                debug("Loading image from url='" + url + "'", e);
            }

            return result;
        }

    }

    /**
     * Synchronized with downloadImage; the request the worker is already handling still completes
     * and is delivered.
     */
    public synchronized void clear() {
        debug("Clear image downloads!!!!!");
        images.clear();
    }

    /**
     * Synchronized so that two callers cannot both see thread as null and start two workers.
     */
    protected synchronized void downloadImage(String url, Handler handler) {

        final ImageInfo info = new ImageInfo();
        info.imageUrl = url;
        info.handler = handler;

        // a single worker thread serves all queued requests
        if (thread == null) {

            debug("## Add request (new thread) url=" + info.imageUrl);
            images.add(info);

            thread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            debug("## Thread wait");
                            // take() blocks until a request arrives, so the idle worker uses no
                            // CPU.
                            final ImageInfo info = images.take();

                            String imageUrl = info.imageUrl;
                            Handler handler = info.handler;

                            Bitmap result = null;

                            // Checked again here because an earlier queued request for the same
                            // URL may have filled the cache after this one was queued.
                            SoftReference<Bitmap> softReference = getCachedRef(imageUrl);
                            if (softReference != null) {
                                result = (Bitmap) softReference.get();
                                debug("## Using cached url=" + imageUrl);
                            }

                            if (result == null) {
                                debug("## Will download url=" + imageUrl);
                                result = loadImageFromUrl(imageUrl);
                                debug("## End download url=" + imageUrl);
                            }

                            Drawable res;
                            if (result != null) {
                                debug("## Keep in cache url=" + imageUrl);
                                // A hit taken from the cache is stored again under a fresh soft
                                // reference, which is harmless.
                                putCached(imageUrl, result);
                                res = new BitmapDrawable(result);
                            } else {
                                debug("## Setting error image for url=" + imageUrl);
                                res = new BitmapDrawable(errorBitmap);
                            }

                            Message message = handler.obtainMessage(0, res);
                            handler.sendMessage(message);

                        } catch (InterruptedException e) {
                            // An interrupt is printed and the loop simply waits for the next
                            // request.
                            e.printStackTrace();
                        }
                    }
                }
            };
            thread.start();
        } else {
            debug("## Add request url=" + info.imageUrl);
            images.add(info);
        }

    }

    protected void debug(String messate) {
        Log.d("AsyncImageLoader", messate);
    }

    protected void debug(String message, Exception e) {
        Log.w("AsyncImageLoader", message, e);
    }

}
