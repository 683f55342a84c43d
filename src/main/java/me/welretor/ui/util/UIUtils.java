/*
 * Both helpers change how an image looks before it is shown. One rotates a decoded bitmap by the
 * angle stored in the file's EXIF orientation tag; the other puts a colour filter, read from
 * StateManager, on a drawable. Neither helper throws on bad input: problems are logged under TAG,
 * and the input is returned or left as it was.
 */
package me.welretor.ui.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.IOException;

import me.welretor.StateManager;

/**
 * Small helpers for images shown by the screens.
 */
public class UIUtils {

    private static final String TAG = "UIUtils";

    /**
     * Turns a camera picture upright as its EXIF orientation says; the bitmap is returned as is
     * when there is nothing to turn or the file can't be read.
     */
    public static Bitmap correctImageOrientation(String path, Bitmap bitmap) {
        // A null bitmap is passed straight back, so callers can hand in the result of a failed
        // decode without checking it first.
        if (bitmap == null) {
            return null;
        }
        int degrees;
        try {
            // When the file has no orientation tag, the read gives ORIENTATION_NORMAL, which
            // reaches the default case.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                // Every other tag value, normal included, returns the input bitmap itself with no
                // copy made.
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            Log.w(TAG, "No orientation for " + path + ": " + e);
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Makes a new bitmap with the rotation applied and the filter flag set for smoothing; for
        // example, a 400x300 input turned by 90 or 270 degrees comes back 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Tints the drawable with the event's primary colour (configuration colour kPrimaryColor);
     * without one, the drawable keeps its own colours.
     */
    public static void colorImageDrawables(Drawable drawable, FragmentActivity activity) {
        // The colour is read before the drawable is checked, so the lookup runs even for a null
        // drawable.
        String color = StateManager.getPrimaryColor(activity);
        if (drawable == null || color == null || color.trim().length() == 0) {
            return;
        }
        // A value without "#", such as "3366cc", becomes "#3366cc" before parsing; "#3366cc" is
        // used as it is.
        color = color.trim();
        try {
            // SRC_ATOP keeps the drawable's alpha and puts the colour over it, so transparent
            // areas stay transparent.
            drawable.setColorFilter(Color.parseColor(color.startsWith("#") ? color : "#" + color),
                    PorterDuff.Mode.SRC_ATOP);
        } catch (IllegalArgumentException e) {
            // When parseColor rejects the value, the drawable keeps its colours.
            Log.w(TAG, "Bad colour " + color);
        }
    }
}
