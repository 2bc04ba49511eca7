/*
 * Full-screen activity that requests one live ad sized to the display and shows it once the
 * transport reports back. onCreate builds a HereweadRequest carrying the screen width and height
 * and hands it to a HereweadTransport, passing itself both as the context and as the listener.
 * taskFinished then puts the returned view on screen and, depending on the transport's adType,
 * either wires the transport's close image to onClick or places the view into a full-screen
 * container. onClick leaves the activity through onBackPressed.
 */
package com.galbevex.aherewead;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solralix.herewead.models.AdTypes;
import com.solralix.herewead.models.HereweadRequest;
import com.solralix.herewead.models.RequestTypes;
import com.solralix.herewead.models.Status;
import com.solralix.herewead.util.HereweadTransport;
import com.solralix.herewead.util.HereweadTransport.AdFinishedListener;
import com.galbevex.R;

public class HereweadFragment extends Activity implements OnClickListener  ,AdFinishedListener<Message>{

	private static final String TAG = "HereweadActivity";
	/**
	 * Kept in a field because taskFinished reads adType and imgclose from the same transport
	 * instance that made the call.
	 */
	HereweadTransport transport = null;
	
	String zoneid = "1548";
	
	private LinearLayout ll_tam_ekran_reklam;
	private LinearLayout ll_tam_ekran_reklam_benar;
	
	@Override
	public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.herewead);
        HereweadRequest objReq = new HereweadRequest(RequestTypes.Types.LIVE,"YOUR_HEREWEAD_CHANNEL_ID",zoneid,getApplicationContext());
        Display disp = getWindowManager().getDefaultDisplay();
        objReq.setWidth(disp.getWidth());
        objReq.setHeight(disp.getHeight());
        
        // This is the same exact 600x1024 test, in either orientation, that the other screens use
        // for their small-tablet layout. Only that one size is pinned to portrait here, while
        // every other size keeps the default orientation.
        if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
    	   Log.e(TAG, "küçük cihaz...!!!" );
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        transport = new HereweadTransport();
        transport.callService(objReq, this, this);
    }

	@Override
	public void taskFinished(Message result) {

		Log.e("Response", "" + result.arg1);

		// Any status other than Status.OK, or an OK status with no object, leaves the herewead
		// layout set in onCreate on screen and changes nothing else.
		if (result.arg1 == Status.OK && result.obj != null) {

			
			// The cast relies on the transport putting a View in obj whenever the status is OK;
			// the ad view replaces the whole content view.
			setContentView((View) result.obj);
			
			if (transport.adType.equals(AdTypes.WEB_PAGE_URL)) {
				
				transport.imgclose.setOnClickListener(this);

			} else if (transport.adType.equals(AdTypes.SCRIPT)) {

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				ll_tam_ekran_reklam.setVisibility(LinearLayout.VISIBLE);
				ll_tam_ekran_reklam_benar.setVisibility(LinearLayout.VISIBLE);
				
				View theView = ((View) result.obj);
				theView.setClickable(true);
				theView.setLayoutParams(param);
				
				ll_tam_ekran_reklam_benar.addView(theView);
				
			}
			
		}
		
		
	}

	@Override
	public void onClick(View v) {

		Log.e(TAG, "butona tıklandı..");
		// The close image of a web-page ad leads here, and leaving through onBackPressed finishes
		// this activity so the activity that started it shows again.
		this.onBackPressed();
		
	}
	
}
