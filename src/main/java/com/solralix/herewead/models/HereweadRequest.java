package com.solralix.herewead.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.solralix.herewead.util.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * HereweadRequest Class
 *
 */
public class HereweadRequest {
	
	/**
	 * define preferences key
	 */
	private final String PREF = "session";
    
	/**
	 * define CodeVersion Property
	 */
	private String CodeVersion = "";
	/**
	 * define RequestType Property
	 */
	private String RequestType = "";
	/**
	 * define ResponseType Property
	 */
	private String ResponseType = "";
	/**
	 * define Url Property
	 */
	private String Url = "";
	/**
	 * define ReferrerUrl Property
	 */
	private String ReferrerUrl = "";
	/**
	 * User Agent Key for Request
	 */
	private String UserAgent = "";
	/**
	 * define Random Property
	 */
	private String Random = "";
	/**
	 * define UserID Property
	 */
	private String UserID = "";
	/**
	 * Channel ID Property
	 */
	private String ChannelID = "";
	/**
	 * Zone ID Property
	 */
	private String ZoneID = "";
	/**
	 * define Banner width property
	 */
	private String bannerWidth = "-1";
	/**
	 * define BannerHeight property
	 */
	private String bannerHeight = "-1";
	/**
	 * context environment object
	 */
	Context cnx = null;
	
	/**
	 * Create new request object
	 * @param reqType
	 * 			Request Types(LIVE, TEST)
	 * @param ChannelID
	 * 			Channel ID for providing Ads
	 * @param ZoneID
	 * 			Zone ID for requesting Ad
	 * @param cnx
	 * 			context object for calling some environments
	 */
	public HereweadRequest(RequestTypes.Types reqType, String ChannelID, String ZoneID, Context cnx)
	{
		// cnx must be set first, because setUserID below reads it and checkSessionID uses it each
		// time the query is built.
		this.cnx = cnx;
		setRequestType(reqType.toString());
		setChannelID(ChannelID);
		setZoneID(ZoneID);
		setUrl(ZoneID); //Pass into its ZoneID
		setCodeVersion("android.1.0");
		setResponseType("XML");
		setUrl(ZoneID);
		setReferrerUrl("");
		// Sent as the system browser agent plus " /device=Maker|Model". getPostQuery then appends
		// " /size=WxH", giving for example "... /device=Maker|Model /size=480x800".
		setUserAgent(Common.getUserAgent() + " /device=" + Build.MANUFACTURER + "|" + Build.MODEL);
		// Fixed at construction to a value from 0 to 9999998. Posting the same request object
		// again sends the same Random.
		setRandom(Common.getRandom() + "");
		// Computed once here, so a device ID or stored UUID that changes later is not picked up by
		// this request.
		setUserID(Common.getUserID(cnx));
	}
	
	/**
	 * Get width (sent as size in the user agent)
	 * @return width
	 */
	private int width;
	/**
	 * Width and height default to 0 when never set, which sends "/size=0x0".
	 */
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Get height (sent as size in the user agent)
	 * @return height
	 */
	private int height;
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Banner sizes are strings defaulting to "-1" and are sent exactly as stored.
	 */
	public String getBannerWidth() {
		return bannerWidth;
	}
	public void setBannerWidth(String bannerWidth) {
		this.bannerWidth = bannerWidth;
	}
	public String getBannerHeight() {
		return bannerHeight;
	}
	public void setBannerHeight(String bannerHeight) {
		this.bannerHeight = bannerHeight;
	}
	private String getCodeVersion() {
		return CodeVersion;
	}
	private void setCodeVersion(String codeVersion) {
		CodeVersion = codeVersion;
	}
	/**
	 * Get RequestType
	 * @return RequestType as string
	 */
	public String getRequestType() {
		return RequestType;
	}
	/**
	 * Set RequestType
	 * @param requestType
	 */
	private void setRequestType(String requestType) {
		RequestType = requestType;
	}
	public String getResponseType() {
		return ResponseType;
	}
	/**
	 * Set Response Type
	 * @param responseType
	 */
	public void setResponseType(String responseType) {
		ResponseType = responseType;
	}
	private String getUrl() {
		return Url;
	}
	private void setUrl(String url) {
		Url = url;
	}
	private String getReferrerUrl() {
		return ReferrerUrl;
	}
	private void setReferrerUrl(String referrerUrl) {
		ReferrerUrl = referrerUrl;
	}
	private String getUserAgent() {
		return UserAgent;
	}
	private void setUserAgent(String userAgent) {
		UserAgent = userAgent;
	}
	private String getRandom() {
		return Random;
	}
	private void setRandom(String random) {
		Random = random;
	}
	/**
	 * Get Unique User ID for device or user
	 * @return UserID as string
	 */
	public String getUserID() {
		return UserID;
	}
	private void setUserID(String userID) {
		UserID = userID;
	}
	/**
	 * Get Channel ID
	 * @return ChannelID as string
	 */
	public String getChannelID() {
		return ChannelID;
	}
	/**
	 * Set Channel id
	 * @param channelID
	 */
	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}
	/**
	 * Get Zone ID
	 * @return ZoneID as string
	 */
	public String getZoneID() {
		return ZoneID;
	}
	/**
	 * Set Zone ID
	 * @param zoneID
	 */
	public void setZoneID(String zoneID) {
		ZoneID = zoneID;
	}
	
	/**
	 * Check Session Id, renewing it when it is missing or older than the session time
	 * @return SessionID As String
	 */
	private String checkSessionID()
	{
		String shared_guid = "";
		// Stored in the private "session" preferences. The session is renewed when the ID is
		// empty, the date cannot be parsed, or the session is older than Status.SESSION_TIME
		// minutes.
		SharedPreferences settings = cnx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SimpleDateFormat dateFormat;
		String shared_date = "";
		
		shared_guid = settings.getString("session_id", "");
		if(shared_guid.equals(""))
		{
			shared_guid = createSession(settings);
		}
		else
		{
			shared_date = settings.getString("session_date", "");
			shared_guid = settings.getString("session_id", "");
			
			if(shared_date.equals("") && shared_guid.equals(""))
				shared_guid = createSession(settings);
			else
			{
				try
				{
					// This pattern must match the one in createSession. Any mismatch makes parse
					// throw, and the catch then starts a new session on every call.
					dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					Date dt_sh_date;
					dt_sh_date = dateFormat.parse(shared_date);
					long sh_mil = dt_sh_date.getTime();

					Date now = new Date();
					long cur_mil = now.getTime();
					
					// Both times are cut to whole minutes before subtracting. Stored 10:00:59 and
					// now 10:21:00 gives 621 - 600 = 21, which renews even though only 20m01s
					// passed. The stored date has no time zone, so it is parsed in the current
					// default zone.
					double diff1 = ((cur_mil/(60 * 1000)) - sh_mil/(60 * 1000));
					// Strictly greater, so a difference of exactly 20 minutes keeps the current
					// session.
					if(diff1 > Status.SESSION_TIME)
						shared_guid = createSession(settings);
				}
				catch(Exception ex)
				{
					// An empty or malformed stored date lands here and always yields a fresh
					// session.
					Log.e("get Date and Convert", ex.toString());
					shared_guid = createSession(settings);
				}
			}
		}

		return shared_guid;
	}
	/**
	 * Create Session Id
	 * @param settings
	 * 			Preference Object
	 * @return Random Unique ID as string
	 */
	private String createSession(SharedPreferences settings)
	{
		// Writes the date and the ID together. commit is synchronous, so the next read sees both.
		SharedPreferences.Editor editor = settings.edit();
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		String strdate = dateFormat.format(now);
		editor.putString("session_date", strdate);
		String session_id = UUID.randomUUID().toString();
		editor.putString("session_id", session_id);
		editor.commit();
		
		return session_id;
	}
	
	
	/**
	 * Get Post Query In XML Structure
	 * @return xml structure as string
	 */
	public String getPostQuery()
	{
		// Building the query can write SharedPreferences through checkSessionID. The transport
		// calls it off the UI thread.
		String xml_result = "";
		
		xml_result = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
				"<Parameters>" +
				"<CodeVersion>" + this.getCodeVersion() + "</CodeVersion>" +
				"<RequestType>" + this.getRequestType() + "</RequestType>" +
				"<ResponseType>" + this.getResponseType() + "</ResponseType>" +
				"<UserIP></UserIP>" +
				"<Url>" + this.getUrl() + "</Url>" +
				"<ReferrerUrl>" + this.getReferrerUrl() + "</ReferrerUrl>" +
				"<SessionID>" + this.checkSessionID() + "</SessionID>" +
				"<UserAgent>" + this.getUserAgent() + " /size=" + this.width + "x" + this.height + "</UserAgent>" +
				"<Random>" + this.getRandom() + "</Random>" +
				"<UserID>" + this.getUserID() + "</UserID>" +
				"<ChannelID>" + this.getChannelID() + "</ChannelID>" +
				"<ZoneID>" + this.getZoneID() + "</ZoneID>" +
				"<BannerWidth>" + this.getBannerWidth() + "</BannerWidth>" + 
				"<BannerHeight>" + this.getBannerHeight() + "</BannerHeight>" + 
				"<Headers></Headers>" +
				"</Parameters>";
		
		return xml_result;
	}
}
