/*
 * Hosts TabFragment and switches between a home view and a newspapers view in response to a header
 * button, an extra row in the mobile layout and the back key. onCreate picks one of three layouts
 * by display size, wires the buttons, publishes the fragment and this activity through
 * TabFragment's static fields, shows the home view and then opens the ad activity on top.
 * mTabState records which view is showing; each handler reads it to decide whether to open the
 * newspapers view or to pop back to home, and on every return to home it resets the button's
 * artwork for the current screen size.
 */
package com.galbevex.amainbase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galbevex.R;
import com.galbevex.aherewead.HereweadFragment;

public class MainFragmentActivity extends FragmentActivity{
	
	private static final String TAG = "MainFragmentActivity";
	/**
	 * Return value of onKeyDown for the back key. It stays false until a back press pops to home
	 * or the exit dialog's No button is pressed, after which it stays true until Yes sets it back
	 * to false.
	 */
	private boolean isexit;
	
	/**
	 * These are the values of mTabState. Only ANASAYFA_STATE and GAZETELERIM_STATE are assigned in
	 * this class, and GAZETEDETAY_STATE is handled exactly like GAZETELERIM_STATE wherever it is
	 * checked.
	 */
	public static final int ANASAYFA_STATE  		= 1;
	public static final int GAZETELERIM_STATE  		= 2;
	public static final int GAZETEDETAY_STATE  		= 3;
	
	/**
	 * Read by each click handler and by onKeyDown to choose between opening the newspapers view
	 * and popping back to home; it starts as ANASAYFA_STATE after onCreate.
	 */
	public int mTabState;
	
	public ImageView backButton, gazetelerimButton;
	private ImageView yuklemeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Display disp = getWindowManager().getDefaultDisplay();
		
		// Worked sizes: 600x1024 or 1024x600 gets mainactivity7 locked to portrait. 800x1280
		// passes the second test and gets mainactivity in any orientation. 720x1280 fails both
		// tests, because 720 is below 730 and also below 1200, so it falls to the portrait mobile
		// layout.
		if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
	    	   Log.e(TAG, "küçük cihaz...!!!" );
	    	   setContentView(R.layout.mainactivity7);
	    	   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
			setContentView(R.layout.mainactivity);
		} else {
			Log.e(TAG, "Mobil Cihazlar icin cihaz...!!!" );
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.mainactivity_mobil);
			
			// This row is looked up only in the mobile branch, so only the mobile layout needs to
			// contain ll_gazetelerim. Its listener repeats the gazetelerim button logic from
			// CreateButtons step for step.
			LinearLayout ll_gazetelerim = (LinearLayout) findViewById(R.id.ll_gazetelerim);
			ll_gazetelerim.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e(TAG, " gazetebutton'a tıklandı");
					
					if (mTabState == GAZETEDETAY_STATE) {
						// When openstate is set, downfragment is dismissed and the flag is cleared
						// first, so a later press does not try to dismiss it again.
						if(TabFragment.instance().openstate){
							TabFragment.instance().openstate = false;
							Log.e(TAG, "geri tuşuuu openstate");
							TabFragment.instance().downfragment.dismiss();
						}
						// onBackPressed is relied on to return from the newspapers view to home.
						// The button background is then reset for the same three size classes as
						// onCreate, and the small tablet also gets a fixed width of 78 and height
						// of 14.
						onBackPressed(); 
						Display disp = getWindowManager().getDefaultDisplay();
						if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
							gazetelerimButton.getLayoutParams().height = 14;
							gazetelerimButton.getLayoutParams().width = 78;
						} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
						} else {
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
						}  
						mTabState = ANASAYFA_STATE;
					}
					else if (mTabState == ANASAYFA_STATE) {
						// The fragment is looked up again on each click rather than kept in a
						// field; only the home state moves forward to the newspapers view.
						TabFragment tabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
						tabFragment.gotoGazetelerimView(); 
						mTabState = GAZETELERIM_STATE;
					}
					else if (mTabState == GAZETELERIM_STATE) {
						if(TabFragment.instance().openstate){
							TabFragment.instance().openstate = false;
							Log.e(TAG, "geri tuşuuu openstate");
							TabFragment.instance().downfragment.dismiss();
						}
						onBackPressed();  
						Display disp = getWindowManager().getDefaultDisplay();
						if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
							gazetelerimButton.getLayoutParams().height = 14;
							gazetelerimButton.getLayoutParams().width = 78;
						} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
						} else {
							gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
						}  
						mTabState = ANASAYFA_STATE;
					}
				}
			});
		}
		
		// Must run after setContentView, because it finds the buttons in whichever layout was
		// chosen above; called earlier, findViewById would return null.
		CreateButtons(); 

		TabFragment tabFragment = (TabFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
		// The static fields are filled before any click or key can arrive, because every handler
		// reaches the fragment through TabFragment.instance().
		TabFragment.instance = tabFragment;
		TabFragment.mainfragment = this;
		
		tabFragment.gotoAnasayfaView(); 
		mTabState = ANASAYFA_STATE;
		// The ad activity is started last, on top of this one; its close path calls onBackPressed
		// and returns here with the home view already showing.
		startActivity(new Intent(this, HereweadFragment.class));
	}
	
	/**
	 * Called once from onCreate. gazetelerimButton is kept in a field because every path back to
	 * home changes its background.
	 */
	public void CreateButtons() {
		gazetelerimButton = (ImageView) findViewById(R.id.gazetelerim);
		gazetelerimButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, " gazetebutton'a tıklandı");
				
				if (mTabState == GAZETEDETAY_STATE) {
					if(TabFragment.instance().openstate){
						TabFragment.instance().openstate = false;
						Log.e(TAG, "geri tuşuuu openstate");
						TabFragment.instance().downfragment.dismiss();
					}
					onBackPressed(); 
					Display disp = getWindowManager().getDefaultDisplay();
					if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
						gazetelerimButton.getLayoutParams().height = 14;
						gazetelerimButton.getLayoutParams().width = 78;
					} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
					} else {
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
					}  
					mTabState = ANASAYFA_STATE;
				}
				else if (mTabState == ANASAYFA_STATE) {
					TabFragment tabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
					tabFragment.gotoGazetelerimView(); 
					mTabState = GAZETELERIM_STATE;
				}
				else if (mTabState == GAZETELERIM_STATE) {
                    if(TabFragment.instance().openstate){
						TabFragment.instance().openstate = false;
						Log.e(TAG, "geri tuşuuu openstate");
						TabFragment.instance().downfragment.dismiss();
					}
					onBackPressed(); 					
					Display disp = getWindowManager().getDefaultDisplay();
					if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
						gazetelerimButton.getLayoutParams().height = 14;
						gazetelerimButton.getLayoutParams().width = 78;
					} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
					} else {
						gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
					} 
					mTabState = ANASAYFA_STATE;
				}
			}
		});
		
		
		// The download view opens from any state, and mTabState is left unchanged.
		yuklemeButton = (ImageView) findViewById(R.id.yuklemeyoneticisi);
		yuklemeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, " yuklemebutton'a tıklandı");
				TabFragment tabFragment = (TabFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
				tabFragment.gotoDownloadFragmentView();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e(TAG, "geri tuşuuu");   
		// The return value tells Android whether the key was consumed. For back it is whatever isexit
		// last held, starting at false; other keys get the default handling. Returning false lets the
		// default back handling run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {   
            // Back from the newspapers or detail view pops to home, resets the button and sets
            // isexit to true, so the press is reported as consumed.
            if (mTabState == GAZETEDETAY_STATE) {
            	if(TabFragment.instance().openstate){
					TabFragment.instance().openstate = false;
					Log.e(TAG, "geri tuşuuu openstate");
					TabFragment.instance().downfragment.dismiss();
				}
            	onBackPressed(); 
            	Display disp = getWindowManager().getDefaultDisplay();
    			if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
    				gazetelerimButton.getLayoutParams().height = 14;
    				gazetelerimButton.getLayoutParams().width = 78;
    			} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
    			} else {
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
    			}
    			mTabState = ANASAYFA_STATE;
    			isexit = true;
            }
			else if(mTabState == ANASAYFA_STATE){
				AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this);
				builder.setMessage("Çıkmak istediğinize emin misiniz?")
						.setCancelable(false)
						.setPositiveButton("Evet",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										isexit = false;
										MainFragmentActivity.this.finish();
									}
								})
						.setNegativeButton("Hayır",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										isexit = true;
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.setTitle("Uyarı");
				alert.show();
            }
            else if(mTabState == GAZETELERIM_STATE){
            	if(TabFragment.instance().openstate){
					TabFragment.instance().openstate = false;
					Log.e(TAG, "geri tuşuuu openstate");
					TabFragment.instance().downfragment.dismiss();
				}
            	onBackPressed(); 
            	Display disp = getWindowManager().getDefaultDisplay();
    			if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) ){
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector7);  
    				gazetelerimButton.getLayoutParams().height = 14;
    				gazetelerimButton.getLayoutParams().width = 78;
    			} else if( (disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730) ) {
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector);
    			} else {
    				gazetelerimButton.setBackgroundResource(R.drawable.gazetelerim_button_selector_mobil);
    			}
    			mTabState = ANASAYFA_STATE;
    			isexit = true;
            }
        }
		// Non-back keys never touch isexit and always go to the superclass handler.
		return keyCode == KeyEvent.KEYCODE_BACK ? isexit : super.onKeyDown(keyCode, event);
	}
	
}
