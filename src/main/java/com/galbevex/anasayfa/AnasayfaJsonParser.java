/*
 * Downloads the issue list as JSON in the background and turns each issue into a map of strings,
 * collected in gazeteInfo. AsyncTask runs the steps in order: onPreExecute shows a progress
 * dialog, doInBackground fetches and parses, and onPostExecute passes this parser to the listener
 * and closes the dialog. The listener must be set before execute, because onPostExecute calls it
 * without a check. The address comes from the static url field, not from execute's arguments.
 */
package com.galbevex.anasayfa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.galbevex.CheckConnectivity;
import com.galbevex.amainbase.JsonDownloader;
import com.galbevex.amainbase.TabFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnasayfaJsonParser extends AsyncTask<URL, Integer, Long>  {

	// JSON Node names
	private static final String TAG_AMVGDIGITALREADER = "amvgDigitalReader";
	private static final String TAG_ISSUE = "issue";
	private static final String TAG_ISSUEID = "issueID";
	private static final String TAG_ISSUENAME = "issueName";
	private static final String TAG_ISSUEDATE = "issueDate";
	private static final String TAG_ISSUEFILELENGTH = "issueFileLength";
	private static final String TAG_PREVIEWURL = "previewUrl";
	private static final String TAG_PREVIEWPDFURL = "previewPdfUrl";

	// json deiskenleri
	private JSONObject json;
	private JSONObject amvg ;
	private JSONArray anasayfaJsonArray = null;
	
	private static final String TAG = "AnasayfaJsonParser";

	private static String url = "http://reader.newspaper.example/webservice/xmlprep/reader/PrepareIssueListXML.aspx?pID=YOUR_PUBLICATION_ID&pNo=&itemCount=&year=&month=&day=&rType=1";

	/**
	 * One map per issue, in the order of the JSON array and keyed by the same node names, so
	 * readers use keys such as "issueName" and "previewUrl".
	 */
	public ArrayList<HashMap<String, String>> gazeteInfo = new ArrayList<HashMap<String, String>>();
	private ProgressDialog pd;
	private Activity activity;	
	
	AnasayfaJsonDownloadListener jsonListener;
	
	public AnasayfaJsonParser(Activity activity) {
		this.activity = activity;
	}

	public AnasayfaJsonDownloadListener getJsonListener(){
		return jsonListener;
	}
	
	public void setJsonListener(AnasayfaJsonDownloadListener jsonListener){
		this.jsonListener = jsonListener;
	}
	

@Override
protected void onPreExecute() {
	super.onPreExecute();
	showdialog();
}
	@Override
	protected Long doInBackground(URL... currentUrl) {
		getJsonArray();
		return null;
	}
	
	public void getJsonArray() {
		Log.e(TAG, "getJsonArray");
		JsonDownloader jParser = new JsonDownloader();
		CheckConnectivity check=new CheckConnectivity();
         // Connectivity is checked first, and nothing is fetched without it.
         Boolean conn=check.checkNow(activity);
         if(conn)
		{               
		   // getting JSON string from URL
			try {
			json = jParser.getJSONFromUrl(url,true);
			}
			catch(org.json.JSONException e){
				Log.e(TAG, "json exception verdi........");
				e.printStackTrace();
				// an answer that is not JSON leaves the list empty
				return;
			}
			

		try {
			// Expects an object "amvgDigitalReader" that holds an array "issue"; each element must
			// carry all six string fields.
			amvg = json.getJSONObject(TAG_AMVGDIGITALREADER);
			anasayfaJsonArray = amvg.getJSONArray(TAG_ISSUE);
			for (int i = 0; i < anasayfaJsonArray.length(); i++) {
				JSONObject obj = anasayfaJsonArray.getJSONObject(i);
				
				String issueid = obj.getString(TAG_ISSUEID);
				String issuename = obj.getString(TAG_ISSUENAME);
				String issuedate = obj.getString(TAG_ISSUEDATE);
				String issuefilelength = obj.getString(TAG_ISSUEFILELENGTH);
				String previewurl = obj.getString(TAG_PREVIEWURL);
				String previewpdfurl = obj.getString(TAG_PREVIEWPDFURL);

				HashMap<String, String> map = new HashMap<String, String>();

				map.put(TAG_ISSUEID, issueid);
				map.put(TAG_ISSUENAME, issuename);
				map.put(TAG_ISSUEDATE, issuedate);
				map.put(TAG_ISSUEFILELENGTH, issuefilelength);
				map.put(TAG_PREVIEWURL, previewurl);
				map.put(TAG_PREVIEWPDFURL, previewpdfurl);
				gazeteInfo.add(map);
		}
		} catch (JSONException e) {
			// A missing field stops the loop at that element, keeping the issues already added and
			// dropping the rest.
			e.printStackTrace();
		}
		}else
		{             
		 // This runs on the background thread, so the views change on the UI thread.
		 activity.runOnUiThread(new Runnable() { public void run() { TabFragment.instance().gotoGazetelerimView(); } });
		}
	}
	
	
	/**
	 * Created in onPreExecute on the UI thread and dismissed in onPostExecute after the listener
	 * returns.
	 */
	void showdialog(){
		 pd = ProgressDialog.show(activity, "", "Lütfen Bekleyiniz..");
		 pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	protected void onPostExecute(Long result) {
		Log.e(TAG, "onPostExecute");
		// Runs on the UI thread even when the list is empty, so the listener decides what an empty
		// result means.
		jsonListener.onJsonDownloadFinished(this);
		pd.dismiss();
		
	}

	}
