package com.galbevex.amainbase;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL over HTTP and reads its body as a JSON object.
 */
public class JsonDownloader {

	private static final String TAG = "JsonDownloader";

	/**
	 * @param utf8 true reads the body as UTF-8, false as the charset the server names
	 */
	public JSONObject getJSONFromUrl(String url, boolean utf8) throws JSONException {
		String body = "";
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			body = utf8 ? EntityUtils.toString(response.getEntity(), "UTF-8") : EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			Log.e(TAG, "indirme hatası", e);
		}
		// After an IOException the body is still "", so new JSONObject throws JSONException to the
		// caller.
		return new JSONObject(body);
	}
}
