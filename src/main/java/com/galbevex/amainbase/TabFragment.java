/*
 * Keeps one shared tab host that swaps the page shown in R.id.fragment_content between the main
 * page, the issue list and the issue detail, and also shows or hides the download dialog. The
 * child fragments are created in onCreateView, so the goto methods need the view to exist first.
 * They also need the static mainfragment to be set, because they write its mTabState and restyle
 * its gazetelerimButton. openstate tracks whether the download dialog is up, and each page switch
 * closes the dialog first so it does not stay over the new page.
 */
package com.galbevex.amainbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevex.R;
import com.galbevex.adownloadfragment.DownloadFragment;
import com.galbevex.agazetedetay.GazeteDetayFragment;
import com.galbevex.agazetelerim.GazetelerimFragment;
import com.galbevex.anasayfa.AnasayfaFragment;

import java.util.HashMap;

public class TabFragment extends Fragment {

	/**
	 * Single shared instance handed out by instance(); other classes reach the tab host through
	 * it.
	 */
	public static TabFragment instance = null;
	private AnasayfaFragment anasayfa;
	private GazetelerimFragment gazetelerim;
	private GazeteDetayFragment gazetedetay;
	public DownloadFragment downfragment;
	/**
	 * True while downfragment is shown as a dialog; gotoDownloadFragmentView flips it and each
	 * page switch clears it.
	 */
	public boolean openstate=false;
	public static MainFragmentActivity mainfragment =null;
	private static final String TAG = "TabFragment";

	
	/**
	 * Creates the shared instance on the first call and returns that same one on later calls.
	 */
	public static TabFragment instance(){
		if(instance == null){
				instance = new TabFragment();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		  View view = inflater.inflate(R.layout.fragment_tab, container, false);
		  Log.e(TAG,"onCreateView" );
		  // New child fragments are made each time the view is created, so a recreated view gets
		  // fresh pages rather than the ones shown before.
		  anasayfa = new AnasayfaFragment();
		  gazetelerim = new GazetelerimFragment();
		  gazetedetay=new GazeteDetayFragment();
		  downfragment=new DownloadFragment();
		  return view;
	}

	public void gotoAnasayfaView(){
		if(openstate){
			openstate=false;
			downfragment.dismiss();
		}
		Log.e(TAG,"gotoAnasayfaView" );
		FragmentManager fm = getFragmentManager();
		if(fm != null){
			Log.e(TAG,"gotoAnasayfaView fm !=null" );
			android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			// The main page replaces the content without going on the back stack, unlike the list
			// and detail pages.
			ft.replace(R.id.fragment_content, anasayfa);
			ft.commit();
			mainfragment.mTabState=MainFragmentActivity.ANASAYFA_STATE;
		}
		
	}
	
	public void gotoGazetelerimView(){
		if(openstate){
			openstate=false;
			downfragment.dismiss();
		}
		FragmentManager fm = getFragmentManager();
		if(fm != null){
			android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_content, gazetelerim);
			ft.commit();
			Display disp = getActivity().getWindowManager().getDefaultDisplay();
        	// A display of exactly 600 by 1024 pixels, in either orientation, gets the _d7
        	// background and a fixed 50 by 27 size; any other display only gets the _d background.
        	if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) )
        	{
        		mainfragment.gazetelerimButton.setBackgroundResource(R.drawable.backbuttonimage_d7);
				mainfragment.gazetelerimButton.getLayoutParams().height=27;
				mainfragment.gazetelerimButton.getLayoutParams().width=50;

			}else{mainfragment.gazetelerimButton.setBackgroundResource(R.drawable.backbuttonimage_d);}
			mainfragment.mTabState=MainFragmentActivity.GAZETELERIM_STATE;
		}
	}
	
	public void gotoGazeteDetayView(HashMap<String, String> item){
		if(openstate){
			openstate=false;
			downfragment.dismiss();
		}
		
		Log.e(TAG,"gotoGazeteDetayView" );
		FragmentManager fm = getFragmentManager();
		if(fm != null){
			Log.e(TAG,"gotoGazeteDetayView fm != null" );
			
			// The item is set before the transaction so the detail page already has its data when
			// it is attached.
			gazetedetay.setMainItem(item);
			android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_content,gazetedetay);
			ft.commit();
			Display disp = getActivity().getWindowManager().getDefaultDisplay();
        	if( (disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) )
        	{
        		mainfragment.gazetelerimButton.setBackgroundResource(R.drawable.backbuttonimage_d7);
				mainfragment.gazetelerimButton.getLayoutParams().height=27;
				mainfragment.gazetelerimButton.getLayoutParams().width=50;

			}else{mainfragment.gazetelerimButton.setBackgroundResource(R.drawable.backbuttonimage_d);}
			mainfragment.mTabState=MainFragmentActivity.GAZETEDETAY_STATE;
			
		}
	
	}
	
	public void gotoDownloadFragmentView(){
		
		// The first call shows the dialog and the next call hides it again, so the method acts as
		// a toggle.
		if(!openstate){
			openstate=true;
        	 FragmentManager fm=getFragmentManager();
             android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
             ft.replace(R.id.fragment_content,downfragment);
             // Displays the download fragment as a dialog through the fragment manager under the
             // tag "downloadfragment".
             downfragment.show(fm, "downloadfragment");
         }else if(openstate){
        	 openstate=false;
        	 downfragment.dismiss();
         }
		
	}
}
