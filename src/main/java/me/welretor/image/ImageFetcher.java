/*
 * Extends the resizer to web images. Http and https urls are copied to a temporary file in the
 * cache directory and decoded from there at the worker's size. Any other data falls through to
 * ImageResizer's local-file decoding. The temporary file is deleted whether or not decoding
 * succeeds.
 */
package me.welretor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageResizer for images on the web: the url is downloaded to a temporary file, which is then
 * decoded at the requested size.
 */
public class ImageFetcher extends ImageResizer {

    private static final String TAG = "ImageFetcher";

    public ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        String url = String.valueOf(data);
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return super.processBitmap(data);
        }
        File file = null;
        try {
            // A file is needed because sampled decoding reads the source twice, once for bounds
            // and once for pixels, which a network stream could not replay. It sits in the cache
            // root, outside every ImageCache folder, so it never counts toward a folder's limit.
            file = File.createTempFile("fetch", null, mContext.getCacheDir());
            download(url, file);
            return decodeSampledBitmapFromFile(file.getPath(), mImageWidth, mImageHeight);
        } catch (IOException e) {
            Log.w(TAG, "Could not load " + url + ": " + e);
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and twenty per read bound how long a slow server can hold one of
        // the worker's three threads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
