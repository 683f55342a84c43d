/*
 * Keeps an event's Admin configuration as a serialized object in a private app file, and downloads
 * and reads a zip of event images. writeToConfigFile and getEventConfig store and restore the
 * object, reporting failure as false or null rather than throwing. DownloadFile copies a URL's
 * bytes into assets.zip in app storage, reporting percent progress and completion through two
 * empty hook methods that subclasses can override. readImageFromAssetsZip then picks an image from
 * that zip by screen density, so the download must have finished first. The static context used by
 * DownloadFile is set only by the constructor, so an instance must be created before a download
 * starts.
 */
package me.welretor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import me.welretor.api.model.Admin;

public class CloudConfigFileManager {
	
	private static final String CONFIG_FILE = "config_file.dat";
	private static final String ZIP_FILE = "assets.zip";
	/**
	 * Shared by every instance; the last constructor call wins.
	 */
	private static Context context;
		
	
	public CloudConfigFileManager(Context con){
		context = con;
	}
	
	
	/**
	 * Deletes the old file first, then writes the object with Java serialization; true only when
	 * every step succeeded, and false after a failure leaves the file missing or partial.
	 */
	public static boolean writeToConfigFile(Admin mContent, Context context){
	
		boolean val = false;
		try {
			deleteConfigFile(context);
			FileOutputStream fos = context.openFileOutput(CONFIG_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
						
			out.writeObject(mContent);
			out.close();
			fos.close();
			val = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return val;

	}

	
	public static boolean deleteConfigFile(Context con){
		
		return con.deleteFile(CONFIG_FILE);

	}
	
	/**
	 * Returns null when the file is missing, unreadable or holds an unknown class; all exceptions
	 * are printed, not thrown.
	 */
	public static Admin getEventConfig(Context context){
		Admin aContent = null;
		try {
			FileInputStream fis = context.openFileInput(CONFIG_FILE);
			ObjectInputStream in = new ObjectInputStream(fis);
			
			aContent = (Admin)in.readObject();
			in.close();
			fis.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
			
		return aContent;
	
	}

	/**
	 * context must be an Activity, since it is cast to reach the display metrics; names that
	 * already contain a dot are used as given.
	 */
	public static Drawable readImageFromAssetsZip(String name, Context context, ImageType mImageType) throws ZipException, IOException {
	
		ZipFile zipFile =  new ZipFile(context.getFileStreamPath(ZIP_FILE));
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// pick the image variant matching the screen density
		switch(dm.densityDpi){
		case DisplayMetrics.DENSITY_LOW:
			if(!name.contains("."))
				name = name+".png";
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			// On medium density ICON names stay unchanged; all other types get ".png".
			if(!name.contains("."))
				if(!mImageType.equals(ImageType.ICON))
					name = name+".png";
			break;
		case DisplayMetrics.DENSITY_HIGH:
			// ICON names keep no suffix on high and extra-high density.
			if(!name.contains(".")){
				if(mImageType.equals(ImageType.GRID))
					name = name+"@100px.png";
				else if(mImageType.equals(ImageType.UPDATE)){
					name = name+"@40px.png";
				}
				else if(mImageType.equals(ImageType.ICON)){
					
				}
			}
			break;		
		case DisplayMetrics.DENSITY_XHIGH:
			if(!name.contains(".")){
				if(mImageType.equals(ImageType.GRID))
					name = name+"@2x.png";
				else if(mImageType.equals(ImageType.UPDATE)){
					name = name+"@40px.png";
				}
				else if(mImageType.equals(ImageType.ICON)){
					
				}
			}
			break;
		// Any other density uses the "@2x.png" variant for every type.
		default :
			if(!name.contains("."))
				name = name+"@2x.png";
			break;
		
		}
		
		// The drawable is decoded fully before the zip is closed on the next line.
		Drawable img = Drawable.createFromStream(zipFile.getInputStream(zipFile.getEntry(name)), "");
		zipFile.close();
		
		return img;
	}
	
	
	/**
	 * Empty hook called after every download attempt; subclasses can override it.
	 */
	public void onDownloadComplete() {
			
	}


	/**
	 * Empty hook receiving the download's percent complete on the UI thread.
	 */
	public void upDateProgressBar(int progress) {
			
	}

public enum ImageType {
	GRID, UPDATE , ICON;
}
	
	/**
	 * Inner class so it can call the outer instance's hooks; execute it with the zip's URL as the
	 * first argument.
	 */
	public class DownloadFile extends AsyncTask<String, Integer, String> {
	    @Override
	    protected String doInBackground(String... aURL) {
	        try{
	        URL url = new URL(aURL[0]);
	        // This connection is used only for the content length; the bytes come from a second
	        // connection opened by openStream.
	        URLConnection conection = url.openConnection();
	        conection.connect();
	        int lenghtOfFile = conection.getContentLength();

	        InputStream input = new BufferedInputStream(url.openStream());
	        OutputStream output = context.openFileOutput(ZIP_FILE,Context.MODE_PRIVATE);

	        byte data[] = new byte[1024];
	        long total = 0;
	        int count = 0;
	        while ((count = input.read(data)) != -1) {
	            total += count;
	            // Percent done is total bytes times 100 over the length: 512 of 2048 bytes gives
	            // 25.
	            publishProgress((int) ((total * 100) / lenghtOfFile));
	            output.write(data, 0, count);
	        }

	        output.flush();
	        output.close();
	        input.close();
	        
	        }
	        catch (Exception e){
	            Log.e("CloudConfigFileManager", "Error downloading the assets zip", e);
	            // The exception text becomes the task result, which onPostExecute treats as
	            // failure.
	            return e.toString();
	        }

	        // Null signals success to onPostExecute.
	        return null;

	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        // Runs on the UI thread and hands progress to the overridable hook.
	        upDateProgressBar(progress[0]);
	        return;
	    }

	    @Override
	    protected void onPostExecute(String error) {
	        super.onPostExecute(error);
	        // Runs on the UI thread after the copy whether or not it succeeded. A failed copy is
	        // told to the user; the images then come from the app's own drawables.
	        if (error != null)
	            Toast.makeText(context, "Error downloading the event's images", Toast.LENGTH_LONG).show();
	        onDownloadComplete();
	        return;
	    }

	    @Override
	    protected void onCancelled(){
	    }
	}
}
