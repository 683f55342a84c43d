/*
 * Each method may first put a wait resource into the view, then passes the view and the image
 * source to WelreTorApplication.loadImage, which fills the view later. The class has no fields, so
 * one instance can serve a whole list.
 */
package me.welretor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import me.welretor.WelreTorApplication;
import me.welretor.api.model.Business;
import me.welretor.api.model.Topic;

/**
 * Loads list images into views through the application's AsyncImageLoader
 * (WelreTorApplication.loadImage). A non-zero wait image is shown until the image arrives.
 */
public class ImageDownloader {

    public ImageDownloader() {
    }

    public void download(String url, ImageView view) {
        // Unlike the other methods, nothing is put in the view before the load starts.
        WelreTorApplication.loadImage(view.getContext(), url, view, null);
    }

    public void downloadBusinessImage(Business business, ImageView view, int waitImageResId) {
        showWaitImage(view, waitImageResId);
        // Passes the Business object itself, not a url, to a different loadImage overload.
        WelreTorApplication.loadImage(view.getContext(), business, view, null);
    }

    public void downloadTopicImage(Topic topic, ImageView view, int waitImageResId) {
        showWaitImage(view, waitImageResId);
        // topic must be non-null, because getImageUrl is called on it without a check.
        WelreTorApplication.loadImage(view.getContext(), topic.getImageUrl(), view, null);
    }

    /**
     * The wait image also stands in for a blank url.
     */
    public void downloadImageWithErrorBitmap(String url, ImageView view, int waitImageResId) {
        showWaitImage(view, waitImageResId);
        // decodeResource returns null when the resource can't be decoded as a bitmap, and then the
        // overload without an error bitmap is used. The decode runs on the calling thread on every
        // call.
        Bitmap errorBitmap = BitmapFactory.decodeResource(view.getResources(), waitImageResId);
        if (errorBitmap == null) {
            WelreTorApplication.loadImage(view.getContext(), url, view, null);
        } else {
            WelreTorApplication.loadImage(view.getContext(), url, view, null, errorBitmap);
        }
    }

    private void showWaitImage(ImageView view, int waitImageResId) {
        // 0 means no wait image, because Android never hands out 0 as a resource id.
        if (waitImageResId != 0) {
            view.setImageResource(waitImageResId);
        }
    }
}
