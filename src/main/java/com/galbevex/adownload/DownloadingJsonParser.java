/*
 * Reads the JSON answer to a sale request: the object under amvgDigitalReader.saleResponse
 * supplies fourteen values, which are stored both in public fields and in one map keyed by their
 * JSON names. That map becomes the single element of downloadingJsonObject. Text that does not
 * parse, or a response lacking either wrapper object or any of the fourteen keys, leaves the list
 * empty. Fields read before a missing key keep their new values.
 */
package com.galbevex.adownload;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadingJsonParser {

	public String action;
	public String errorcode;
	public String errordescription;
	public String downloadid;
	public String issubscription;
	public String subsstartdate;
	public String subsenddate;
	public String downloadurl;
	public String publicationtypeid;
	public String publicationid;
	public String issueid;
	public String issuename;
	public String previewurl;
	public String chargedtotal;
	
	private static final String TAG = "DownloadingJsonParser";
	/**
	 * Rebuilt by every getJsonArray call, and holds at most one map.
	 */
	public ArrayList<HashMap<String, String>> downloadingJsonObject;
	
	/**
	 * Names of the two wrapping objects, followed by the keys read from saleResponse, which are
	 * reused as map keys.
	 */
	private static final String TAG_AMVGDIGITALREADER = "amvgDigitalReader";
	private static final String TAG_SALE_RESPONSE = "saleResponse";
	private static final String TAG_ACTION = "action";
	private static final String TAG_ERRORCODE = "errorCode";
	private static final String TAG_ERRORDESCRIPTION = "errorDescription";
	private static final String TAG_DOWNLOADID = "downloadID";
	private static final String TAG_ISSUBSCRIPTION = "isSubscription";
	private static final String TAG_SUBSSTARTDATE = "subscriptionStartDate";
	private static final String TAG_SUBSENDDATE = "subscriptionEndDate";
	private static final String TAG_DOWNLOADURL = "downloadUrl";
	private static final String TAG_PUBLICATIONTYPEID = "publicationTypeID";
	private static final String TAG_PUBLICATIONID = "publicationID";
	private static final String TAG_ISSUEID = "issueID";
	private static final String TAG_ISSUENAME = "issueName";
	private static final String TAG_PREVIEWURL = "previewUrl";
	private static final String TAG_CHARGEDTOTAL = "chargedTotal";
	
	/**
	 * Public, so the whole parsed response stays reachable for keys that are not copied into
	 * fields.
	 */
	public JSONObject jObj = null;
	private String jsonString;
	
	private JSONObject amvg;
	private JSONObject mainJsonObj;

	/**
	 * Must run before the public fields or the list are read; parse errors are printed rather than
	 * thrown.
	 */
	public void getJsonArray(String s) {
		
		Log.e(TAG,"getJsonArray");
		jsonString = s;
		
		downloadingJsonObject = new ArrayList<HashMap<String, String>>();
		
		try {
			jObj = new JSONObject(jsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// On a fresh parser a parse failure leaves jObj null, and the method returns with the list
		// empty.
		if (jObj == null) {
			return;
		}
		
		try {
			
			amvg = jObj.getJSONObject(TAG_AMVGDIGITALREADER);
			mainJsonObj = amvg.getJSONObject(TAG_SALE_RESPONSE);

	
					// Each getString throws JSONException when its key is absent, which skips
					// every later read and the add below.
					action = mainJsonObj.getString(TAG_ACTION);
					errorcode = mainJsonObj.getString(TAG_ERRORCODE);
					errordescription = mainJsonObj.getString(TAG_ERRORDESCRIPTION);
					downloadid = mainJsonObj.getString(TAG_DOWNLOADID);
					issubscription = mainJsonObj.getString(TAG_ISSUBSCRIPTION);
					subsstartdate = mainJsonObj.getString(TAG_SUBSSTARTDATE);
					subsenddate = mainJsonObj.getString(TAG_SUBSENDDATE);
					downloadurl = mainJsonObj.getString(TAG_DOWNLOADURL);
					publicationtypeid = mainJsonObj.getString(TAG_PUBLICATIONTYPEID);
					publicationid = mainJsonObj.getString(TAG_PUBLICATIONID);
					issueid = mainJsonObj.getString(TAG_ISSUEID);
					issuename = mainJsonObj.getString(TAG_ISSUENAME);
					previewurl = mainJsonObj.getString(TAG_PREVIEWURL);
					chargedtotal = mainJsonObj.getString(TAG_CHARGEDTOTAL);

					HashMap<String, String> JsonObjects = new HashMap<String, String>();

					
					JsonObjects.put(TAG_ACTION, action);
					JsonObjects.put(TAG_ERRORCODE, errorcode);
					JsonObjects.put(TAG_ERRORDESCRIPTION, errordescription);
					JsonObjects.put(TAG_DOWNLOADID, downloadid);
					JsonObjects.put(TAG_ISSUBSCRIPTION, issubscription);
					JsonObjects.put(TAG_SUBSSTARTDATE, subsstartdate);
					JsonObjects.put(TAG_SUBSENDDATE, subsenddate);
					JsonObjects.put(TAG_DOWNLOADURL, downloadurl);
					JsonObjects.put(TAG_PUBLICATIONTYPEID, publicationtypeid);
					JsonObjects.put(TAG_PUBLICATIONID, publicationid);
					JsonObjects.put(TAG_ISSUEID, issueid);
					JsonObjects.put(TAG_ISSUENAME, issuename);
					JsonObjects.put(TAG_PREVIEWURL, previewurl);
					JsonObjects.put(TAG_CHARGEDTOTAL, chargedtotal);
					
					// Added only after all fourteen reads succeed, so the list holds either one
					// complete map or nothing.
					downloadingJsonObject.add(JsonObjects);
					
				
				
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}
}
