/*
 * One method gets the result together with the url that was asked for, so a receiver can match
 * answers to requests.
 */
package me.welretor.util;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded by AsyncImageLoader, or null when loading failed.
 */
public interface IBitmapCallback {
    void imageLoaded(Bitmap bitmap, String imageUrl);
}
