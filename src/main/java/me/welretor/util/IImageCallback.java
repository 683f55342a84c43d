/*
 * Its single method pairs the drawable with its url, so callers can match results.
 */
package me.welretor.util;

import android.graphics.drawable.Drawable;

/**
 * Receives a drawable loaded by AsyncImageLoader.
 */
public interface IImageCallback {
    void imageLoaded(Drawable drawable, String imageUrl);
}
