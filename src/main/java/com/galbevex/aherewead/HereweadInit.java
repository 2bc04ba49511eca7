/*
 * Prepares a live ad request at construction, sized to the full display of the given activity, and
 * sends it only when getAd is called. Each getAd creates a fresh HereweadTransport, keeps it in
 * the public theTransport field and registers this object as the listener; taskFinished has an
 * empty body, so nothing is done with the result here.
 */
package com.galbevex.aherewead;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Display;

import com.solralix.herewead.models.HereweadRequest;
import com.solralix.herewead.models.RequestTypes;
import com.solralix.herewead.util.HereweadTransport;
import com.solralix.herewead.util.HereweadTransport.AdFinishedListener;

public class HereweadInit implements AdFinishedListener<Message>{


	private String channelID = "YOUR_HEREWEAD_CHANNEL_ID";
	private String zoneID = "";

	private HereweadRequest theReq = null;
	Context cnx = null;

	public HereweadTransport theTransport = null;
	
	/**
	 * cnx must be an Activity, since it is cast a few lines below to reach its WindowManager; a
	 * plain Context would throw ClassCastException.
	 */
	public HereweadInit(Context cnx, String zoneID, String bannerWidth,
			String bannerHeight) {
		this.zoneID = zoneID;
		this.theReq = new HereweadRequest(RequestTypes.Types.LIVE, this.channelID,
				this.zoneID, cnx);
		
		
		Activity act = (Activity)cnx;
		this.cnx = cnx;
		
		Display disp = act.getWindowManager().getDefaultDisplay();
        theReq.setWidth(disp.getWidth());
        theReq.setHeight(disp.getHeight());
	}

	public void getAd() {
		this.theTransport = new HereweadTransport();
		// Calling getAd again replaces theTransport with a new instance for the new call.
		this.theTransport.callService(this.theReq, this.cnx, this);

	}

	@Override
	public void taskFinished(Message result) {}
	
	
}
