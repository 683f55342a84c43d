/*
 * Decodes an image file at roughly the worker's square target size; local paths use it directly,
 * and ImageFetcher uses it after a download.
 */
package me.welretor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ImageWorker that decodes local image files, sampled down to about the requested size so that
 * large pictures don't fill the memory.
 */
public class ImageResizer extends ImageWorker {

    protected final int mImageWidth;
    protected final int mImageHeight;

    public ImageResizer(Context context, int imageSize) {
        super(context);
        mImageWidth = imageSize;
        mImageHeight = imageSize;
    }

    @Override
    protected Bitmap processBitmap(Object data) {
        return decodeSampledBitmapFromFile(String.valueOf(data), mImageWidth, mImageHeight);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight; null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, allocating no pixels; the second decodes with
        // the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * Doubles the sample while halving once more still keeps both sides at or above the target.
     * For 1000 x 800 with a 200 x 200 target it reaches 2 (500 x 400), then 4 (250 x 200), then
     * stops because 125 < 200, returning 4. An undecodable file reports a width of -1, so the loop
     * never runs and the result is 1.
     */
    static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
