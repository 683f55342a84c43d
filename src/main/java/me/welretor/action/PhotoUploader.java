/*
 * Uploads photos from file URIs. Each upload decodes a downsampled bitmap, corrects its
 * orientation, JPEG-compresses it at quality 100, Base64-encodes it, and passes the string to the
 * subclass's callUploadApi. This work runs on a new thread per photo. Progress and result toasts,
 * and the optional ImageLoad callback, are posted back through a Handler. The static helpers build
 * anonymous subclasses targeting check-in, rating or user images.
 */
package me.welretor.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import me.welretor.R;
import me.welretor.api.ServerApi;
import me.welretor.api.impl.util.Base64;
import me.welretor.api.services.ResponseException;
import me.welretor.image.ImageResizer;
import me.welretor.ui.util.UIUtils;

public abstract class PhotoUploader {

	/**
	 * Created along with the uploader, so posts land on the Looper of the thread that called the
	 * static helper. That thread must have a Looper.
	 */
	private Handler handler = new Handler();
	private ImageLoad callback;

	public void setCallback(ImageLoad callback) {
		this.callback = callback;
	}

	protected void uploadPhotoImpl(final Context context, final Object id,
			final Uri outputFileUri, boolean deleteAfter) {
		Log.w(PhotoUploader.class.getName(), "Start decoding picture uri="
				+ outputFileUri.getPath());

		// Target dimensions for downsampling come from integer resources.
		int reqWidth = context.getResources().getInteger(
				R.integer.upload_image_width);
		int reqHeight = context.getResources().getInteger(
				R.integer.upload_image_height);

		Bitmap bitmap = ImageResizer.decodeSampledBitmapFromFile(
				outputFileUri.getPath(), reqWidth, reqHeight);

		bitmap = UIUtils.correctImageOrientation(outputFileUri.getPath(),
				bitmap);

		// Null means decoding or orientation correction produced no bitmap. The error is reported
		// and the file is left in place, since deletion happens only in the else branch.
		if (bitmap == null) {

			handler.post(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(context, "Could not decode file!",
							Toast.LENGTH_SHORT).show();

					if (callback != null) {
						callback.error();
					}
				}
			});

		} else {

			Log.w(PhotoUploader.class.getName(), "Start compressing picture uri="
					+ outputFileUri.getPath());

			handler.post(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(context,
							"Start uploading photo " + outputFileUri.getPath()
									+ "!", Toast.LENGTH_SHORT)
							.show();

				}
			});

			// The initial buffer capacity is 0.9 × height × height. For example, a 1000 px tall
			// bitmap starts with 900000 bytes. The stream grows past this if needed.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					(int) Math.round((bitmap.getHeight()* bitmap.getHeight()* .9)));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			Log.w(PhotoUploader.class.getName(), "Start encoding string image");
			String strImage = Base64.encodeToString(bos.toByteArray(), 0);

			try {
				Log.w(PhotoUploader.class.getName(), "Start uploading image "
						+ strImage.length() + " chars");

				// Any exception from the upload, not only ResponseException, goes to the catch
				// below and reports an error.
				final Object result = callUploadApi(id, strImage);
				Log.w(PhotoUploader.class.getName(), "End upload picture uri="
						+ outputFileUri.getPath());

				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, "Photo uploaded!",
								Toast.LENGTH_SHORT).show();

						if (callback != null) {
							callback.imageLoaded(result);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();

				handler.post(new Runnable() {

					@Override
					public void run() {

						Toast.makeText(context, "Error uploading photo!",
								Toast.LENGTH_SHORT).show();

						if (callback != null) {
							callback.error();
						}
					}
				});
			}
			// Deletion happens whether the upload succeeded or failed, as long as decoding
			// succeeded.
			if (deleteAfter) {
				new File(outputFileUri.getPath()).delete();
			}
		}
	}

	public void uploadPhoto(final Context context, final Object objectId,
			final Uri outputFileUri, final boolean deleteAfter) {

		// Every call starts its own thread, so several URIs passed to the list helper upload
		// concurrently and in no fixed order.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				uploadPhotoImpl(context, objectId, outputFileUri, deleteAfter);

			}
		});

		t.start();
	}

	protected abstract Object callUploadApi(Object id, String strImage)
			throws ResponseException;

	public static void uploadCheckinPhoto(final Context context,
			final String checkinId, Uri outputFileUri) {

		PhotoUploader uploader = new PhotoUploader() {
			@Override
			protected Object callUploadApi(Object id, String strImage)
					throws ResponseException {
				return ServerApi.uploadImage((String) id, strImage);
			}
		};

		// The single-photo check-in helper deletes the file afterwards, while the list helper
		// keeps the files.
		uploader.uploadPhoto(context, checkinId, outputFileUri, true);
	}

	public static void uploadCheckinPhoto(final Context context,
			final String checkinId, ArrayList<Uri> outputFileUris) {

		PhotoUploader uploader = new PhotoUploader() {
			@Override
			protected Object callUploadApi(Object id, String strImage)
					throws ResponseException {
				return ServerApi.uploadImage((String) id, strImage);
			}
		};

		for (Uri uri : outputFileUris)
			uploader.uploadPhoto(context, checkinId, uri, false);
	}

	public static void uploadRatingPhoto(final Context context,
			final int ratingId, Uri outputFileUri) {

		PhotoUploader uploader = new PhotoUploader() {
			@Override
			protected Object callUploadApi(Object id, String strImage)
					throws ResponseException {
				// Uses the captured ratingId and ignores the id argument.
				return ServerApi.uploadItemRatingImage(ratingId, strImage);
			}
		};

		uploader.uploadPhoto(context, ratingId, outputFileUri, true);
	}

	public static void uploadUserPhoto(final Context context,
			final int userId, Uri outputFileUri,
			ImageLoad callback) {

		PhotoUploader uploader = new PhotoUploader() {
			@Override
			protected Object callUploadApi(Object id, String strImage)
					throws ResponseException {
				return ServerApi.uploadImage((Integer) id, strImage);
			}
		};

		// This is the only helper that attaches an ImageLoad callback. It also keeps the source
		// file.
		uploader.setCallback(callback);
		uploader.uploadPhoto(context, userId, outputFileUri, false);

	}

	public interface ImageLoad {

		public void imageLoaded(Object result);

		public void error();
	}
}
