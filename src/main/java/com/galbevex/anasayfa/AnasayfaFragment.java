/*
 * Main page that shows the newest issue large and the older issues in a grid. onCreate starts an
 * AnasayfaJsonParser with this fragment as its listener. Until the parser reports back,
 * onCreateView hides the main widgets; onJsonDownloadFinished then fills the big image, title and
 * grid and shows them. If the parser already holds entries when the view is rebuilt, onCreateView
 * fills them straight away. The last list entry is treated as the newest issue, and tapping the
 * big image or its button opens that entry through TabFragment.
 */
package com.galbevex.anasayfa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.R;
import com.galbevex.amainbase.ImageLoader;
import com.galbevex.amainbase.TabFragment;

import java.net.URL;

public class AnasayfaFragment extends Fragment implements AnasayfaJsonDownloadListener{

	private static AnasayfaFragment instance = null;
	
	private AnasayfaJsonParser item = null; 
	private AnasayfaLazyAdapter adapter;
	public ImageLoader imageLoader;
	private GridView gridView;
	private ImageView mainbutton;
	public TextView text;
	public TextView milliyettext;
	public ImageView bigimage;
	public ImageView todaysshadow;
	private static final String TAG = "AnasayfaFragment";
	
	/**
	 * Creates and returns one shared instance on demand; TabFragment does not use it and makes its
	 * own with new.
	 */
	public static AnasayfaFragment instance(){
		if(instance == null){
				instance = new AnasayfaFragment();
		}
		return instance;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The download only starts on a fresh creation; on a restored one item stays null, so
		// onCreateView keeps the widgets hidden.
		if(savedInstanceState == null){
			Log.e(TAG, "onCreate");
			item = new AnasayfaJsonParser(getActivity());
			item.setJsonListener(this);
			item.execute(new URL[] {});
		}
		imageLoader=new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view;
		Display disp = getActivity().getWindowManager().getDefaultDisplay();
		// Same layout rules as the grid cells. Exactly 600x1024 in either orientation gets
		// fragment_anasayfa7. Both sides at least 730 and 1200 in either orientation gets
		// fragment_anasayfa, for example 800x1280. Anything else, such as 480x800, gets
		// fragment_anasayfa_mobil.
		if((disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) )
		{
		view = inflater.inflate(R.layout.fragment_anasayfa7, container, false);
		}else{
			if((disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730))
		view = inflater.inflate(R.layout.fragment_anasayfa, container, false);
			else view = inflater.inflate(R.layout.fragment_anasayfa_mobil, container, false);
		}
		
		gridView = (GridView)view.findViewById(R.id.gridView1);
		bigimage=(ImageView) view.findViewById(R.id.mainimage);
		mainbutton=(ImageView) view.findViewById(R.id.button1);
		text = (TextView)view.findViewById(R.id.text);
		todaysshadow=(ImageView) view.findViewById(R.id.todaysshadow);
		milliyettext=(TextView)view.findViewById(R.id.milliyettext);
		// Until the issue list has come the main widgets are hidden; onJsonDownloadFinished makes
		// them visible again.
		if(item==null || item.gazeteInfo.isEmpty()){
			Log.e(TAG, "class'a ilk defa girdi..");
		bigimage.setVisibility(View.INVISIBLE);
		mainbutton.setVisibility(View.INVISIBLE);
		text.setVisibility(View.INVISIBLE);
		todaysshadow.setVisibility(View.INVISIBLE);
		milliyettext.setVisibility(View.INVISIBLE);
		}
		 bigimage.setOnClickListener(new View.OnClickListener()   
		    {   
		          
		         public void onClick(View v)   
		         {
		        	 Log.e("onClick","tıklandı..");
		        	 // Opens the detail of the last entry, the same one shown in the big image;
		        	 // this needs the list to be filled already.
		        	 int count = item.gazeteInfo.size();
		        	TabFragment.instance().gotoGazeteDetayView(item.gazeteInfo.get(count-1));
		         }   
		    });  
		 mainbutton.setOnClickListener(new View.OnClickListener()   
		    {   
		          
		         public void onClick(View v)   
		         {
		        	 Log.e("onClick","tıklandı..");
		        	 int count = item.gazeteInfo.size();
		        	 TabFragment.instance().gotoGazeteDetayView(item.gazeteInfo.get(count-1));
		         }   
		    });
		
		Log.e(TAG, "onCreateView");
		if(item!=null){
		 int size=item.gazeteInfo.size();
		 if(size!=0){
			// The preview URL is cut just after the character that follows its last 'w', and new
			// size values are appended: "...&w=150&h=200" becomes "...&w=300&h=400".
			String buyuk_image_url=item.gazeteInfo.get(size-1).get("previewUrl");
			int pos=buyuk_image_url.lastIndexOf('w');
		    String newurl=buyuk_image_url.substring(0, pos+2);
			newurl=newurl+"300"+"&h=400";
			imageLoader.DisplayImage(newurl, bigimage);
			text.setText(item.gazeteInfo.get(size-1).get("issueName")); 
			
		 // The adapter gets the full list and leaves out the last entry itself, since that one is
		 // already shown above the grid.
		 adapter=new AnasayfaLazyAdapter(getActivity(), item.gazeteInfo); 
		 gridView.setAdapter(adapter);
		 }
		
		}
		 
		return view;
	}
	

	
	@Override
	public void onJsonDownloadFinished(AnasayfaJsonParser item) {
		Log.e(TAG, "indirme bitti..");
		
		int size=item.gazeteInfo.size();
		// With an empty list, for example when there is no connection or the answer is not JSON,
		// nothing is filled and the widgets stay hidden.
		if(size!=0){
			String buyuk_image_url=item.gazeteInfo.get(size-1).get("previewUrl");
			int pos=buyuk_image_url.lastIndexOf('w');
		    String newurl=buyuk_image_url.substring(0, pos+2);
			newurl=newurl+"300"+"&h=400";
			Log.e("newurl", ""+newurl);
			imageLoader.DisplayImage(newurl, bigimage);
			text.setText(item.gazeteInfo.get(size-1).get("issueName"));
		 
		
		adapter=new AnasayfaLazyAdapter(getActivity(), item.gazeteInfo); 
		gridView.setAdapter(adapter);
		bigimage.setVisibility(View.VISIBLE);
		mainbutton.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		todaysshadow.setVisibility(View.VISIBLE);
		milliyettext.setVisibility(View.VISIBLE);
		}
	}
	
}
