/*
 * Loads bitmaps into ImageViews off the UI thread. DisplayImage first checks a static memory cache
 * shared by all instances. On a miss it submits a task to a static pool of three threads, which
 * decodes a local path directly or, for http urls, tries a file cache named by the url's hash
 * before downloading. The result is cached in memory and handed back on the UI thread to
 * setBitmap, which drops it if the view's tag has changed meanwhile.
 */
package com.ixsavio.southsidehd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads images from http urls (or local files) into ImageViews off the UI thread, with a memory
 * cache and a file cache. A view gets the bitmap only while its tag is unset or still the url.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/**
	 * Synchronized because pool threads write it while the UI thread reads it; being static, every
	 * loader shares it.
	 */
	private static Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three images load at once; further tasks wait in the queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(3);
	private File cacheDir;
	private onBitmapSet bitmapSetListener;

	/** Told of each bitmap that is set on a view. */
	public interface onBitmapSet {
		public void getBitmap(Bitmap bitmap);
	}

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void setBitmapSetListener(onBitmapSet listener) {
		bitmapSetListener = listener;
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null || url.length() == 0)
			return;
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			setBitmap(url, imageView, bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = getBitmap(url);
				// A failed load caches nothing and leaves the view unchanged, so a later call
				// tries again.
				if (loaded == null)
					return;
				memoryCache.put(url, loaded);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						setBitmap(url, imageView, loaded);
					}
				});
			}
		});
	}

	private void setBitmap(String url, ImageView imageView, Bitmap bitmap) {
		Object tag = imageView.getTag();
		// A non-null tag other than url means the view now shows another image; with tag "b.png"
		// and url "a.png" the method returns without setting anything.
		if (tag != null && !url.equals(tag))
			return;
		imageView.setImageBitmap(bitmap);
		if (bitmapSetListener != null)
			bitmapSetListener.getBitmap(bitmap);
	}

	private Bitmap getBitmap(String url) {
		if (!url.startsWith("http"))
			return BitmapFactory.decodeFile(url);
		// The cache file is named by url.hashCode(); a url hashing to -42 is stored as "-42" under
		// the images folder.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());
		if (bitmap != null)
			return bitmap;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			CopyStream(is, os);
			os.close();
			is.close();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			Log.e(TAG, "image not loaded: " + url, e);
			// Removes the partly written file so a later call does not decode a truncated copy.
			f.delete();
			return null;
		}
	}

	/** Copies the whole input stream to the output stream. */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		int count;
		while ((count = is.read(bytes, 0, bytes.length)) != -1)
			os.write(bytes, 0, count);
	}
}
