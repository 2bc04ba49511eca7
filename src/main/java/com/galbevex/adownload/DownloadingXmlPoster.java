/*
 * Sends a sale request to a web service and passes the parsed answer to a listener. CreateXML must
 * run first, since postData posts whatever XML was last stored. execute() then calls postData on a
 * background thread, which sends the XML with HTTP basic authentication, parses the JSON reply
 * through DownloadingJsonParser and sets returnvalue. onPostExecute hands the parsed list to the
 * listener, which must be set beforehand.
 */
package com.galbevex.adownload;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadingXmlPoster extends AsyncTask<URL, Integer, Long>{

	private static final String TAG = "DownloadingXmlPoster";
	public DownloadingJsonParser downloadingjsonparser;
	private String myXML;
	/**
	 * True only when the reply parsed into a complete saleResponse map.
	 */
	public boolean returnvalue;
	private OnDownloadingJsonParserFinishedListener onparsingfinishedlistener;
	private String issueDate;
	

	public void setonParsingFinishedListener(OnDownloadingJsonParserFinishedListener onparsingfinishedlistener) {
		
		this.onparsingfinishedlistener = onparsingfinishedlistener;
		
	}
	
	public DownloadingXmlPoster(String issuedate) {
		
		issueDate = issuedate;
		
	}
	
	// keeps a value from closing its CDATA section early
	private static String cdata(String value) {
		// String.valueOf turns a null argument into the text null; a value a]]>b becomes
		// a]]]]><![CDATA[>b, two sections that read back as a]]>b.
		return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
	}
	
	/**
	 * Each value is wrapped in its own CDATA section, so characters such as < and & need no
	 * escaping; the XML is also stored for postData.
	 */
	public String CreateXML(String uid, String publicationID, String issueID, String subscriptionPackage, String deviceTypeID, String isfree, String receipt, String issubscriber, String isexpired,String responsetype,String appid) {
		
		myXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><amvgDigitalReader>\n" +
				"<action><![CDATA[sale_request]]></action>\n" +
				"<udid><![CDATA["+cdata(uid)+"]]></udid>\n" +
				"<publicationID><![CDATA["+cdata(publicationID)+"]]></publicationID>\n" +
				"<issueID><![CDATA["+cdata(issueID)+"]]></issueID>\n" +
				"<subscriptionPackage><![CDATA["+cdata(subscriptionPackage)+"]]></subscriptionPackage>\n" +
				"<deviceTypeID><![CDATA["+cdata(deviceTypeID)+"]]></deviceTypeID>\n" +
				"<isFree><![CDATA["+cdata(isfree)+"]]></isFree>\n" +
				"<receipt><![CDATA["+cdata(receipt)+"]]></receipt>\n" +
				"<isSubscriber><![CDATA["+cdata(issubscriber)+"]]></isSubscriber>\n" +
				"<isExpired><![CDATA["+cdata(isexpired)+"]]></isExpired>"+
				"<responseType><![CDATA["+cdata(responsetype)+"]]></responseType>\n" +
				"<applicationID><![CDATA["+cdata(appid)+"]]></applicationID>" +
				"</amvgDigitalReader>";
		
		return myXML;	
	}
	
	@Override
	protected Long doInBackground(URL... arg0) {
		
			// The boolean result is dropped here; listeners get the parsed list instead.
			postData();
		
		return null;
	}
	
	public boolean postData() {

		String link = "http://reader.example/webservice/cservices/AppleChargeRequest.ashx?rType=1";
		
		returnvalue = false;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(link);

		try {
		
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials("SERVICE_USERNAME", "SERVICE_PASSWORD");
		// Builds an Authorization header from the credentials encoded as UTF-8; false marks it as
		// a server header, not a proxy header.
		Header auth = BasicScheme.authenticate(creds,"UTF-8", false);
		
		httppost.addHeader(auth);

		
		Log.e(TAG,"Oluşturulan XML: " + myXML);
		
		// The body is encoded as UTF-8, matching the declaration at the head of the XML.
		StringEntity se = new StringEntity(myXML,"UTF-8");
		se.setContentType("text/xml");

		httppost.setEntity(se);

		HttpResponse res = httpclient.execute(httppost);
		HttpEntity entity = res.getEntity();

		String responseBody = EntityUtils.toString(entity, "UTF-8");
		Log.e(TAG,"XMLPost sonrası gelen data: " + responseBody);
		
		downloadingjsonparser = new DownloadingJsonParser();
		downloadingjsonparser.getJsonArray(responseBody);
		
			// the parser leaves its list empty when the answer is not the saleResponse it expects
			returnvalue = !downloadingjsonparser.downloadingJsonObject.isEmpty();
		
		
	} catch (ClientProtocolException e) {
		Log.e(TAG,"ClientProtocolException var");
		returnvalue = false;
		e.printStackTrace();
	} catch (IOException e) {
		// Only these two checked exceptions are handled; any runtime exception propagates out of
		// postData.
		Log.e(TAG,"HATA : " +e);
		returnvalue = false;
		e.printStackTrace();
	}
	// Reached after success and after either handled exception, and releases the client's
	// connections.
	httpclient.getConnectionManager().shutdown();
	
	return returnvalue;
	}

	
	@Override
	protected void onPostExecute(Long result) {
		
		Log.e(TAG,"onPostExecute");
		// a request that failed before any answer came has no parser, and hands on an empty list
		onparsingfinishedlistener.onParsingFinished(downloadingjsonparser == null ? new ArrayList<HashMap<String, String>>() : downloadingjsonparser.downloadingJsonObject);

	}
	
	
}
