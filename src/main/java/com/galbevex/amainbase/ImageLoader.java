/*
 * Sets a bitmap on a view from a URL-keyed cache when one is there. Otherwise it downloads the
 * image on AsyncTask's thread pool and posts the result to the main thread. The cache is static,
 * so every instance shares it, and the context passed to the constructor is not used.
 */
package com.galbevex.amainbase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images off the UI thread, keeps them in memory by URL and sets them on their views on the
 * UI thread.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/**
	 * Synchronized because pool threads put into it while the UI thread reads it.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed load caches nothing and leaves the view as it was, so a later call for
				// the same URL tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "resim indirilemedi: " + url, e);
			return null;
		}
	}
}
