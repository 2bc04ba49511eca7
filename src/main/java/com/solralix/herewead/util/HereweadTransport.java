/*
 * Fetches one ad from the service and turns it into an Android view. callService starts
 * MyAsyncTask. Its background step posts the request XML, parses the reply and downloads the ad
 * image and a close image. publishProgress then moves to the UI thread, where convertToview builds
 * a view for the ad type and fills the task's shared Message. onPostExecute hands that Message to
 * the listener. For web page ads, the timer fires three seconds after the page first finishes
 * loading and, through the Handler, makes the close image visible.
 */
package com.solralix.herewead.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solralix.herewead.models.AdTypes;
import com.solralix.herewead.models.HereweadRequest;
import com.solralix.herewead.models.Status;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HereweadTransport Class Take the Banner Transport Operations 
 *
 */
public class HereweadTransport {
	/**
	 * Context environment object
	 */
	Context cnx = null;
	/**
	 * Ad Type
	 */
	public String adType="99";
	/**
	 * Ad Close if it's window ad
	 */
	public ImageView imgclose = null;
	/**
	 * Timer Object
	 */
	Timer timer = new Timer();
	/**
	 * Timer Run for 3 second It's uses for Window Ad
	 */
	TimerTask addTask = new TimerTask() {     
	    // Runs on the Timer's own thread, so it only posts to handler and does not touch the view;
	    // handleMessage ignores the 1001 value.
	    public void run() {
	        Log.e("TIMER", "RUN");
	        handler.sendEmptyMessage(1001);
	    }     
	};
	/**
	 * run method for its service
	 */
	Runnable runService = new Runnable(){
		public void run() {
		}
	};
	/**
	 * inner handler for anything tasks
	 */
	private Handler handler = new Handler() {
	  @Override
	  public void handleMessage(Message hmsg) {
	      // Runs on the thread that created the transport, which is the UI thread when it is built
	      // in an activity's onCreate, so changing visibility is allowed here. Relies on
	      // runWebPageProcess having set imgclose.
	      imgclose.setVisibility(View.VISIBLE);
	  }
	};
	/**
	 * Add Finished Listener Interface for callback methods
	 *
	 * @param <T>
	 */
	public interface AdFinishedListener<T>
	{
		 /**
		  * Called once per callService, from onPostExecute, with the task's Message.
		  */
		 public void taskFinished(T result);
	}
	/**
	 * MyAsyncTask Class for Fetching Banner Services....
	 *
	 */
	private class MyAsyncTask extends AsyncTask<Object, Object, Void>
	{
		Context cnx = null;
		/**
		 * One Message per task. The error paths write it in doInBackground and the success path
		 * writes it in onProgressUpdate, then it is delivered whole. arg1 stays 0 unless a path
		 * sets it.
		 */
		Message msg = null;
	    /**
	     * Both bitmaps are downloaded on the background thread before publishProgress, so the
	     * UI-thread step needs no network work.
	     */
	    Bitmap bmpImage = null;
	    Bitmap bmpClose = null;
	    /**
	     * WebView may call onPageFinished several times, so this flag lets only the first call
	     * schedule the close-button timer for this task.
	     */
	    private boolean runOnlyOnce = true;
		private AdFinishedListener<Message> callback;
		
		public MyAsyncTask(Context cnx, AdFinishedListener<Message> fl)
	    {
	    	this.cnx = cnx;
	    	this.callback = fl;
	    	msg = new Message();
	    }
		
		/**
		 * Create convert image view to View
		 * 
		 * @param obj
		 * 			HereweadParser Object
		 * @param cnx
		 * 			Context object
		 * @return View
		 */
		private View convertToview(final HereweadParser obj, final Context cnx)
		{
			// Stays null for the script type and for any type not matched below, so msg.obj is
			// null in those cases.
			View result = null;
			
			// Each branch compares the response's type string with AdTypes codes such as "1" or
			// "9", and records the match in the outer adType field, which the activity reads
			// later.
			if(obj.objResponse.getAdType().equals(AdTypes.LINKED_IMAGE))
			{
				adType = AdTypes.LINKED_IMAGE;
				ImageView imageView = new ImageView(cnx);
				result = imageView;
				imageView.setClickable(true);
				imageView.setImageBitmap(bmpImage);
				imageView.setOnClickListener(new OnClickListener(){
				 
				  public void onClick(View v) {
				    try {
				      String url = obj.objResponse.getClickUrl();
				      Intent i = new Intent(Intent.ACTION_VIEW);
				      // If opening the URL fails, for example because no app can handle it, the
				      // error is logged here and not thrown.
				      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				      i.setData(Uri.parse(url));
				      cnx.startActivity(i);
				    } catch (Exception e) {
				      Log.e("Webview Expcetion", e.toString());
				    }
				  }
			});

			}
			else if(obj.objResponse.getAdType().equals(AdTypes.IMAGE))
			{
				adType = AdTypes.IMAGE;
				ImageView imageView = new ImageView(cnx);
				result = imageView;
				imageView.setImageBitmap(bmpImage);
			}
			else if(obj.objResponse.getAdType().equals(AdTypes.SCRIPT))
			{
				// Only the type is recorded, and no view is built.
				adType = AdTypes.SCRIPT;
			}
			else if(obj.objResponse.getAdType().equals(AdTypes.LINKED_TEXT))
			{
				adType = AdTypes.LINKED_TEXT;
				TextView txt = new TextView(cnx);
				txt.setText(obj.objResponse.getText());
				// Linkify makes web URLs in the text tappable by themselves. The click listener
				// also opens the click URL in a WebView added over the current content.
				Linkify.addLinks(txt, Linkify.WEB_URLS);
				txt.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						WebView wv = new WebView(cnx);
						wv.setBackgroundColor(0);
						wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		    			wv.setScrollbarFadingEnabled(true);
		    			wv.getSettings().setJavaScriptEnabled(true);
		    			// The sizes arrive as strings, so a non-numeric value throws
		    			// NumberFormatException inside this click handler.
		    			LayoutParams lay = new LayoutParams(Integer.parseInt(obj.objResponse.getImageWidth()), Integer.parseInt(obj.objResponse.getImageHeight()));
		    			wv.setLayoutParams(lay);
		    			wv.loadUrl(obj.objResponse.getClickUrl());
		    			((Activity) cnx).addContentView(wv, lay);
					}
						
				});
				result = txt;
			}
			else if(obj.objResponse.getAdType().equals(AdTypes.WEB_PAGE_URL))
			{
				adType = AdTypes.WEB_PAGE_URL;
				// For this type the image source field holds the page URL to load, not an image.
				result = runWebPageProcess(obj.objResponse.getImageSource(), cnx);
			}
			return result;
		}
		/**
		 * Build the Window Ad layout; the close button is shown 3 seconds after the page has loaded
		 * @param url
		 * 			Web Url  
		 * @param context
		 * 			Context Object
		 * @return RelativeLayout Object(webView+Close Button)
		 */
		private RelativeLayout runWebPageProcess(final String url, final Context context)
		{
			RelativeLayout rel = new RelativeLayout(context);
			WebView wv = new WebView(context);
			wv.setBackgroundColor(0);
			wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			wv.setScrollbarFadingEnabled(true);
			wv.getSettings().setJavaScriptEnabled(true);

			final WebSettings webSettings = wv.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			
			// The container is a fixed 480x800, whatever display size the request carried.
			LayoutParams lay1 = new LayoutParams(480, 800);
			rel.setLayoutParams(lay1);
			
			wv.loadUrl(url);
			wv.setWebViewClient(new WebViewClient() 
			{
				@Override 
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// For example, the first onPageFinished at time t schedules the reveal for
					// t+3000 ms, and later calls do nothing.
					if(runOnlyOnce)
					{
						Log.e("Page", "DONE");
						// a TimerTask is scheduled once only, so each page waits in a task of its own
						timer.schedule(new TimerTask() { public void run() { addTask.run(); } }, 3000);
						runOnlyOnce = false;
					}
				}
			});
			// The WebView fills the RelativeLayout. The close image is added after it, so it draws
			// on top, pinned to the top-right corner.
			LayoutParams lay = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			wv.setLayoutParams(lay);
			
			imgclose = new ImageView(context);
			// bmpClose comes from doInBackground; if that download failed, it is null and the
			// image shows nothing.
			imgclose.setImageBitmap(bmpClose);
			LayoutParams lay2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imgclose.setLayoutParams(lay2);
			// Hidden until the handler makes it visible.
			imgclose.setVisibility(View.GONE);
			imgclose.setId(123);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			rel.addView(wv);
			rel.addView(imgclose, params);
			
			return rel;
		}

		/**
		 * Do in background Method for Async Task
		 * @param params
		 * 				Post Query Objects
		 *
		 * @return Void
		 */
		@Override
		protected Void doInBackground(Object... params) {
			String xmlAddress = Common.serviceURL;
			HereweadRequest objRequest = (HereweadRequest)params[0];			
			// getPostQuery also reads or renews the session ID in shared preferences, so that
			// storage work happens off the UI thread.
			String xmlStr = objRequest.getPostQuery();
			
			// Create a new HttpClient and Post Header
			
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(xmlAddress);
	   	    
	        try {	
    	    	Log.e("Request", xmlStr);
	        	
	            StringEntity se = new StringEntity(xmlStr, "UTF-8");  
	            se.setContentType("text/xml");  
	            httppost.setEntity(se); 
	            // Blocks this background thread until the service answers.
	            HttpResponse httpresponse = httpclient.execute(httppost);
	            
	            //If Status Success..
	            if(httpresponse.getStatusLine().getStatusCode() == 200)
	            {
	            	HttpEntity resEntity = httpresponse.getEntity();
	            	String strResponse = EntityUtils.toString(resEntity);
	            	
	            	Log.e("Response", strResponse);
	            	
	            	 //Start XML Parser
	            	 try {
		            	 //create HereweadParser Object
		            	 HereweadParser myparser = new HereweadParser();		                 
		            	 // Parses with myparser as the SAX content handler; the result is read
		            	 // from its objResponse.
		            	 Xml.parse(strResponse, myparser);
		            	 
		            	 // Exists must be "1"; any other reply counts as no ad and sets arg1 to
		            	 // NO_AD_RETURN.
		            	 if(myparser.objResponse != null && myparser.objResponse.getExists().equals("1")) 
		            	 {
		            		if(myparser.objResponse.getImageSource() != null && !myparser.objResponse.getExists().equals("0"))
		            			if(myparser.objResponse.getAdType().equals(AdTypes.LINKED_TEXT))
		            			{/* not have defined image */}
		            		
		            		//Downloading Image from Server 
		            		if(myparser.objResponse.getImageSource().indexOf("http") > -1)
		            			bmpImage = downloadFile(myparser.objResponse.getImageSource());
		            		
		            		//get close image for Webpage Ad Type(url=9)
		            		bmpClose = downloadFile("http://ws.adspot.example/documents/samplecodes/android/close.png");
		            		// Hands the parser to onProgressUpdate on the UI thread. This is the
		            		// only path on which arg1 can become OK.
		            		publishProgress(myparser);
		            	 	
		            	 }
		            	 else
		            		 msg.arg1 = com.solralix.herewead.models.Status.NO_AD_RETURN;
	            	 }
		             catch(Exception ex)
		             {
		            	 // Parse and download failures set what and obj here, and arg1 stays 0.
		            	 msg.what = com.solralix.herewead.models.Status.UNKNOWN_EXCEPTION;
		            	 msg.obj = ex.toString();
		             }
	            }
	            else if(httpresponse.getStatusLine().getStatusCode() == 400)
	            {
	            	// An HTTP 400 reply is reported with this code.
	            	msg.what = com.solralix.herewead.models.Status.BAD_GATEWAY_EXCEPTION;
	            	msg.obj = "BadGateWay, Please check your AdSpot Server";
	            }
	            else
	            {
	            	// Covers every HTTP status other than 200 and 400.
	            	msg.what = com.solralix.herewead.models.Status.UNKNOWN_EXCEPTION;
	            	msg.obj = "Unknown Return, Please contact with Supervisor"; 
	            }
	        } 
	        catch (ClientProtocolException ex) 
	        {
	        	Log.e("Error", ex.getMessage());
	        	msg.what = com.solralix.herewead.models.Status.CLIENT_PROTOCOL_EXCEPTION;
	        	msg.obj = ex.toString();
	        } 
	        catch (IOException ex)
	        {
	           Log.e("Error", ex.getMessage());
	           msg.what = com.solralix.herewead.models.Status.IO_EXCEPTION;
	           msg.obj = ex.toString();
	        }
	        // Releases the client's connections after the request, on success and after either of
	        // the two caught exception types.
	        httpclient.getConnectionManager().shutdown();
	        
			return null;
		}
		/**
		 * onProgress Update for Async Task
		 */
		@Override
		protected void onProgressUpdate(Object... values)
		{
			super.onProgressUpdate(values);
			
			HereweadParser myparser = (HereweadParser)values[0];			
			// Builds the view on the UI thread, as Android views require, and updates adType as a
			// side effect.
			msg.obj = this.convertToview(myparser, cnx);
			msg.arg1 = com.solralix.herewead.models.Status.OK;
			// adType is a numeric string such as "9", which parses to 9. For an unmatched type it
			// keeps its earlier value, "99" at first.
			msg.arg2 = Integer.parseInt(adType);
		}
		
		/**
		 * onPost Execute Method for Async Task
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after doInBackground, with whatever the task wrote into msg.
			callback.taskFinished(msg);
		}
	}
	/**
	 * Call Service Method
	 * @param objRequest
	 * 				HereweadRequest Object (xml)
	 * @param cnx
	 * 				Context Object for environment
	 * @param listener
	 * 				AdFinish Listeners Object--which uses callback interface methods
	 */
	public void callService(final HereweadRequest objRequest, final Context cnx, AdFinishedListener<Message> listener)
    {
		this.cnx = cnx;
		// Each call makes a new task, because an AsyncTask can be executed only once.
		MyAsyncTask task = new MyAsyncTask(cnx, listener);
		// The request becomes params[0] in doInBackground.
		task.execute(objRequest);
    }
	
	/**
	 * Downloading Image from Server For Window Ad, Linked Image, Image etc...
	 * @param fileUrl
	 * 				Image Url Path
	 * @return
	 * 				return bitmap object
	 */
	private Bitmap downloadFile(String fileUrl) {
		Bitmap bitmap = null;
		URL myFileUrl = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		
	    try {
	         myFileUrl = new URL(fileUrl);
	    } catch (MalformedURLException e) {
	         e.printStackTrace();
	    }
	    
	    try {
	    	// Only URLs containing "http" are fetched, and any other URL returns null.
	    	if(fileUrl.indexOf("http") > -1)
	    	{
	    		conn = (HttpURLConnection) myFileUrl.openConnection();
		        conn.setDoInput(true);
		        conn.connect();
		        is = conn.getInputStream();
		        // decodeStream returns null when the bytes are not a decodable image.
		        bitmap = BitmapFactory.decodeStream(is);
		        is.close();
		        conn.disconnect();
	    	}
	    } catch (IOException e) {
	        e.printStackTrace();
	        
	        // On an I/O failure the stream and connection are released, and the method returns
	        // null.
	        try {
				if(is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        if(conn != null)
	        	conn.disconnect();
	    }	       	
		return bitmap;
	}
}
