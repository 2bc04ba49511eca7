/*
 * Lists the folders directly under Samplepaper/ on external storage, sorted by name, in a grid
 * with a heading that says whether any were found.
 */
package com.galbevex.agazetelerim;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galbevex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Saved issues: every issue that Downloader has unzipped under Samplepaper/, by its download name.
 */
public class GazetelerimFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gazetelerim, container, false);
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(Environment.getExternalStorageDirectory() + "/Samplepaper/").listFiles();
		// listFiles gives null when the folder is missing, as before any download; that leaves the
		// list empty, and the heading reads Kayıtlı gazeteniz yok.
		if (files != null) {
			for (File f : files) {
				// a zip still there is a download that hasn't finished
				if (f.isDirectory()) {
					names.add(f.getName());
				}
			}
		}
		// Natural String order compares character by character, so 10 Aralık 2026 sorts before 9
		// Aralık 2026.
		Collections.sort(names);
		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText(names.isEmpty() ? "Kayıtlı gazeteniz yok." : "Gazetelerim");
		GridView gridView = (GridView) view.findViewById(R.id.gridView1);
		gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.fragment_gazetelerim_gridview_item, R.id.text, names));
		return view;
	}
}
