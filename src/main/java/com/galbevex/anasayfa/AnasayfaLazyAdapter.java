/*
 * Grid adapter for the older issues on the main page. The constructor copies every entry except
 * the last into data, in reverse order. getView inflates a cell for a position and sets its title
 * and preview image. Both the image and its button open that issue's detail page through
 * TabFragment. The cell layout follows the same display-size rules as AnasayfaFragment.
 */
package com.galbevex.anasayfa;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.R;
import com.galbevex.amainbase.ImageLoader;
import com.galbevex.amainbase.TabFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AnasayfaLazyAdapter extends BaseAdapter
{

	private static final String TAG = "AnasayfaLazyAdapter";

	private Activity activity;
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * The inflater of this adapter's own activity.
	 */
	private LayoutInflater inflater=null;
	public ImageLoader imageLoader; 
	
	public AnasayfaLazyAdapter(Activity a, ArrayList<HashMap<String, String>> gazeteInfo) {
		
		 // newest issue is shown separately, the rest go in reverse order
		 int size=gazeteInfo.size();
		 // Worked example: with 4 entries, i runs from 1 to 3 and adds indexes 2, 1 and 0, leaving
		 // out index 3, the newest. With 0 or 1 entries, data stays empty.
		 for(int i=1 ; i<gazeteInfo.size(); i++){
		 data.add(gazeteInfo.get(size-i-1));}
		 activity = a;
		 inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     // Images are loaded with the application context rather than the activity.
	     imageLoader=new ImageLoader(activity.getApplicationContext());
	     Log.e(TAG, "AnasayfaLazyAdapter");
	}
	public void startImageLoader(Activity activity, String[] urlList) {
    }
	public int getCount()
	{
		return data.size();
	}

	/**
	 * Returns the position itself, not the issue map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi;
		
		// A new cell is inflated on every call; convertView is not reused.
		Display disp = activity.getWindowManager().getDefaultDisplay();
		// Exactly 600x1024 in either orientation uses the item7 layout. Both sides at least 730
		// and 1200 in either orientation uses the plain item layout, and any other display uses
		// the mobil one.
		if((disp.getWidth()==600 && disp.getHeight()==1024) || (disp.getWidth()==1024 && disp.getHeight()==600) )
		{
			vi = inflater.inflate(R.layout.fragment_anasayfa_gridview_item7, null);
    	}
		
		else{
			if((disp.getWidth()>=730 && disp.getHeight()>=1200) || (disp.getWidth()>=1200 && disp.getHeight()>=730))
				vi = inflater.inflate(R.layout.fragment_anasayfa_gridview_item, null);
			else vi = inflater.inflate(R.layout.fragment_anasayfa_gridview_item_mobil, null);
		}
		
		TextView text=(TextView)vi.findViewById(R.id.text);
		ImageView image=(ImageView)vi.findViewById(R.id.image);
		ImageView imagebutton=(ImageView) vi.findViewById(R.id.button1);
		text.setText(data.get(position).get("issueName"));
		Log.e("image", ""+data.get(position).get("previewUrl"));
		
		imageLoader.DisplayImage(data.get(position).get("previewUrl"), image);	
		
		 image.setOnClickListener(new View.OnClickListener()   
		    {   
		          
		         public void onClick(View v)   
		         {
		        	 Log.e("onClick","tıklandı.."+ position);
		        	 // position is final so the listener can capture it and open the entry shown
		        	 // in this cell.
		        	 TabFragment.instance().gotoGazeteDetayView(data.get(position));
		         }   
		    });  
		 
		 imagebutton.setOnClickListener(new View.OnClickListener()   
		    {   
		          
		         public void onClick(View v)   
		         {
		        	 Log.e("onClick","tıklandı.."+ position);
		        	 TabFragment.instance().gotoGazeteDetayView(data.get(position));
		         }   
		    });
		 
		 
		return vi;
	}

}
