/*
 * Requests one ad when the screen opens and then shows that ad as the whole screen. onCreate
 * builds a request sized to the display and passes it to the transport, using itself as both the
 * context and the listener. The transport later calls taskFinished with a Message: arg1 carries
 * the status and obj carries the built view. The transport records the ad type, and that type
 * decides whether the close image is wired to onClick or a dialog is shown.
 */
package com.solralix.herewead.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;

import com.solralix.herewead.main.R;
import com.solralix.herewead.models.AdTypes;
import com.solralix.herewead.models.HereweadRequest;
import com.solralix.herewead.models.RequestTypes;
import com.solralix.herewead.models.Status;
import com.solralix.herewead.util.HereweadTransport;
import com.solralix.herewead.util.HereweadTransport.AdFinishedListener;

public class HereweadActivity extends Activity implements OnClickListener, AdFinishedListener<Message> {
	
	/**
	 * Kept as a field because taskFinished reads adType and imgclose from it after the
	 * asynchronous call has completed.
	 */
	HereweadTransport transport = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set first so the main layout stays on screen until the ad replaces it.
        setContentView(R.layout.main);
        HereweadRequest objReq = new HereweadRequest(RequestTypes.Types.LIVE, "YOUR-CHANNEL-ID", "1504", getApplicationContext());
        Display disp = getWindowManager().getDefaultDisplay();
        // Width and height feed the "/size=WxH" suffix that the request appends to its user agent.
        objReq.setWidth(disp.getWidth());
        objReq.setHeight(disp.getHeight());
        
        transport = new HereweadTransport();
        // Returns at once, and the result arrives later through taskFinished on the UI thread.
        transport.callService(objReq, this, this);
    }
    
    private void showAlert()
    {
    	final AlertDialog alt = new AlertDialog.Builder(this).create();
    	alt.setIcon(R.drawable.ic_launcher);
		alt.setTitle("Script");
		alt.setMessage("Script Desteklenmemektedir");
		alt.setButton("Tamam", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				alt.dismiss();
			}
		});
		alt.show();
    }
    
	/**
	 * Registered on the close image of web page ads, and it only logs.
	 */
	@Override
	public void onClick(View v) {
		Log.i("todo", "do whatever you want");
	}

	@Override
	public void taskFinished(Message msg) {
		Log.e("Response", msg.arg1 + "");
		// Only a status of OK in arg1 is handled. The transport's error paths set what and leave
		// arg1 at 0, or set arg1 to NO_AD_RETURN, so they do nothing here.
		if(msg.arg1 == Status.OK)
		{
			if(msg.obj != null)
			{
				setContentView((View)msg.obj);
				// For web page ads, imgclose was built by runWebPageProcess during the same task,
				// so it is not null here.
				if(transport.adType.equals(AdTypes.WEB_PAGE_URL))
					transport.imgclose.setOnClickListener(this);
				else if(transport.adType.equals(AdTypes.SCRIPT))
					showAlert();
			}
		}
	}
}
