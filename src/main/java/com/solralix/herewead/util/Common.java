package com.solralix.herewead.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Some Common Options as Global
 *
 */
public class Common {
	/**
	 * Service Url(Could be changed for test...)
	 */
	public static String serviceURL =  "http://ws.adspot.example/BannerOpr/GetBanner.aspx";

	/**
	 * Blocking network call, so it must not run on the UI thread. The body is returned only when
	 * Content-Length is known and under 1024 bytes. Otherwise the result is a text starting with
	 * "ip ".
	 */
	public static String getCurrentIP()
	{
		String ip = "";
		
		// Create a new HttpClient and Get request
		try
		{
			HttpClient httpclient = new DefaultHttpClient();
		    HttpGet httpget = new HttpGet("http://ws.adspot.example/BannerOpr/GetIP.aspx");
		    HttpResponse response = httpclient.execute(httpget);
		    HttpEntity entity = response.getEntity();
	
		    if (entity != null) {
		        long len = entity.getContentLength();
	            if (len != -1 && len < 1024) {
	            	ip = EntityUtils.toString(entity);
	            } else {
	            	ip = "ip error";
	            }
		    }
		    else
		    	ip = "ip null";
		}
		catch(Exception ex)
		{
			ip = "ip exception: " + ex.toString();
		}

		return ip;
	}
	/**
	 * Return random number
	 * @return long Type of Random numbers
	 */
	public static long getRandom()
	{
		long random = 0;
		try
		{
			Random r = new Random();
			// Bound is exclusive, so the result ranges from 0 to 9999998.
			random = r.nextInt(9999999);		
		}
		catch(Exception ex)
		{
			Log.e("on random", ex.getMessage());
		}
		return random;
	}
	/**
	 * Return Android Device User Agent 
	 * @return User Agent as String
	 */
	public static String getUserAgent()
	{
		String userAgent = "";
		
		try
		{
			// getIdentifier returns 0 when the resource does not exist. getString then throws, and
			// the empty agent is returned.
			int str_id = Resources.getSystem().getIdentifier("web_user_agent", "string", "android");
			userAgent = Resources.getSystem().getString(str_id);
		}
		catch(Exception ex)
		{
			Log.e("UserAgent", ex.getMessage());
		}
		return userAgent;
	}
	
	/**
	 * Return Unique User ID for android devices(MobileLicenseNo OR UUID)
	 * @param cnx
	 * @return User ID as String
	 */
	public static String getUserID(Context cnx)
	{
		String serial_no ="";
		
		try
		{
			// getDeviceId may return null on devices without telephony, or throw without the
			// phone-state permission. Both cases fall through to the stored UUID below.
			TelephonyManager telephonyManager = (TelephonyManager)cnx.getSystemService(Context.TELEPHONY_SERVICE); 
			serial_no = telephonyManager.getDeviceId();
			Log.e("serial", serial_no);
		}
		catch(Exception ex)
		{
			Log.e("get User ID", ex.getMessage());
		}
		
		//When the serial is null or Empty, you must recorded at application share preferences...
		if(serial_no == null || serial_no.trim().equals(""))
			serial_no = getSharedPrefUserID(cnx);
		
		return serial_no;
	}
	
	/**
	 * Saving Unique UserID as SharedPreferences, if no equipment types are telephone
	 * @param cnx
	 * @return User ID as string or Creating UUID and return value
	 */
	private static String getSharedPrefUserID(Context cnx)
	{
		String prefUserId = "";
		// Stored under "PREFUSERID" / "prefuserid", so the generated ID lasts until the app data
		// is cleared.
		SharedPreferences settings = cnx.getSharedPreferences("PREFUSERID", Context.MODE_PRIVATE);
		
		prefUserId = settings.getString("prefuserid", "");
		if(prefUserId.equals(""))
		{
			prefUserId = createSharedPrefUserID(settings);
		}
		else
			prefUserId = settings.getString("prefuserid", "");
		
		return prefUserId;
	}
	/**
	 * Create Unique UUID After Saving SharedPreference
	 * @param settings
	 * @return created UUID as string
	 */
	private static String createSharedPrefUserID(SharedPreferences settings)
	{
		// commit is synchronous, so a second call in the same run reads the saved ID instead of
		// creating another.
		SharedPreferences.Editor editor = settings.edit();
		String prefuserid = UUID.randomUUID().toString();
		editor.putString("prefuserid", prefuserid);
		editor.commit();
		
		return prefuserid;
	}
}
