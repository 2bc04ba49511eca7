/*
 * Shows a full-screen splash sized to the display, then checks the network once in onCreate. With
 * a connection, it opens MainFragmentActivity after SPLASH_DISPLAY_TIME. Without one, it asks the
 * user whether to go on to the main screen anyway or to close. Each path that opens the main
 * screen also finishes the splash.
 */
package com.galbevex.amainbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galbevex.CheckConnectivity;
import com.galbevex.R;

public class SplashScreenActivity extends Activity {
	
	private static final String TAG = "SplashScreenActivity";
	
	// Splash screen timer
    private static final int SPLASH_DISPLAY_TIME = 3000; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Display disp = getWindowManager().getDefaultDisplay();
		// Both tablet classes use splash_screen_activity, and only the exact 600x1024 size is also
		// locked to portrait. Anything below 730x1200 in both orientations, for example 720x1280,
		// gets the mobile layout in portrait.
		if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
	    	   Log.e(TAG, "küçük cihaz...!!!" );
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.splash_screen_activity);
		}
		else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
			setContentView(R.layout.splash_screen_activity);
		}  else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.splash_screen_activity_mobil);
		}
        
        CheckConnectivity check = new CheckConnectivity();
        // The check runs only once, so a connection that appears while the dialog is open is not
        // noticed; the Boolean is unboxed in the test below.
        Boolean conn = check.checkNow(this.getApplication());
        
        if(conn) {
            // The Handler is created on the UI thread, so the Runnable runs there 3000 ms later,
            // whether or not the splash is still in front; if back has closed it by then, it opens
            // nothing.
            new Handler().postDelayed(new Runnable(){ 
            
                @Override 
                public void run() { 
                    if (SplashScreenActivity.this.isFinishing()) {
                        return;
                    }
                     
                    Intent mainIntent = new Intent(SplashScreenActivity.this.getApplicationContext(), MainFragmentActivity.class); 
                    SplashScreenActivity.this.startActivity(mainIntent); 
                    SplashScreenActivity.this.finish(); 
                    // Called right after startActivity and finish, so these fade animations
                    // replace the default transition for this switch.
                    overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
                    
                } 
            }, SPLASH_DISPLAY_TIME); 
        } 
        else {
        	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
   	     	// Not cancelable, so the back key cannot dismiss the dialog; the user has to press one
   	     	// of the two buttons.
   	     	alt_bld.setMessage("Lütfen internet bağlantılarınızı kontrol edin!").setCancelable(
   	      	  false).setPositiveButton("Devam Et",
   	     		       new DialogInterface.OnClickListener() {
   	     		           public void onClick(DialogInterface dialog, int id) {
   	     		        	// The splash is finished here too, so back from the main screen does not
   	     		        	// return to it.
   	     		        	Intent mainIntent = new Intent(SplashScreenActivity.this.getApplicationContext(), MainFragmentActivity.class); 
   	     		            SplashScreenActivity.this.startActivity(mainIntent); 
   	     		            SplashScreenActivity.this.finish();
   	     		           }
   	     		       }).setNegativeButton("Kapat",
   	     		       new DialogInterface.OnClickListener() {
   	     		           // Closes the dialog and then finishes the splash without ever starting
   	     		           // the main screen.
   	     		           public void onClick(DialogInterface dialog, int id) {   
   	     		               dialog.cancel();
   	     		              SplashScreenActivity.this.finish();                 
   	     		           }
   	     		       });
   	     	AlertDialog alert = alt_bld.create();
   	     	// Title for AlertDialog
   	     	alert.setTitle("Bağlantı Sorunu");
   	     	// Icon for AlertDialog
   	     	alert.setIcon(R.drawable.icon);
   	     	alert.show();
        }
    }
}
