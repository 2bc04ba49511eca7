/*
 * Shows one issue from the map given through setMainItem and, when its button is tapped, posts a
 * sale request built from that issue and the device's ANDROID_ID. The poster's answer comes back
 * to onParsingFinished. Without a downloadUrl it shows a dialog; otherwise it starts a Downloader
 * whose three listeners are the DownloadFragment held by TabFragment, and opens that manager if it
 * is closed. setMainItem must run before the view is created.
 */
package com.galbevex.agazetedetay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.R;
import com.galbevex.adownload.Downloader;
import com.galbevex.adownload.DownloadingXmlPoster;
import com.galbevex.adownload.OnDownloadingJsonParserFinishedListener;
import com.galbevex.adownloadfragment.DownloadFragment;
import com.galbevex.amainbase.ImageLoader;
import com.galbevex.amainbase.TabFragment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Issue detail: the preview, name and date of one issue, and its download button, which sends the
 * sale request and starts the download that the answer allows.
 */
public class GazeteDetayFragment extends Fragment implements OnDownloadingJsonParserFinishedListener {

	/**
	 * Keys read here are previewUrl, issueName, issueDate and issueID; issueName also names the
	 * partial zip and the folder the download ends in.
	 */
	private HashMap<String, String> mainItem;

	public void setMainItem(HashMap<String, String> item) {
		mainItem = item;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gazetedetay, container, false);
		new ImageLoader(getActivity()).DisplayImage(mainItem.get("previewUrl"), (ImageView) view.findViewById(R.id.mainimage));
		((TextView) view.findViewById(R.id.text)).setText(mainItem.get("issueName"));
		((TextView) view.findViewById(R.id.tv_date)).setText(mainItem.get("issueDate"));
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownloadingXmlPoster poster = new DownloadingXmlPoster(mainItem.get("issueDate"));
				String udid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
				// the app has no store billing, so the request carries no receipt
				poster.CreateXML(udid, "YOUR_PUBLICATION_ID", mainItem.get("issueID"), "", "ANDROID", "0", "", "0", "0", "1", "YOUR_APPLICATION_ID");
				// The listener is set before execute so that the answer is delivered to
				// onParsingFinished.
				poster.setonParsingFinishedListener(GazeteDetayFragment.this);
				poster.execute(new URL[] {});
			}
		});
		return view;
	}

	@Override
	public void onParsingFinished(ArrayList<HashMap<String, String>> downloadingJsonObject) {
		// An empty answer list becomes an empty map, so downloadUrl is null and the dialog shows
		// the issue name with no message, as in the test of an unanswered sale.
		HashMap<String, String> answer = downloadingJsonObject.isEmpty() ? new HashMap<String, String>() : downloadingJsonObject.get(0);
		String downloadUrl = answer.get("downloadUrl");
		if (downloadUrl == null || downloadUrl.length() == 0) {
			new AlertDialog.Builder(getActivity()).setTitle(mainItem.get("issueName"))
					.setMessage(answer.get("errorDescription")).setPositiveButton("Tamam", null).show();
			return;
		}
		String name = mainItem.get("issueName");
		Downloader downloader = new Downloader(getActivity().getApplicationContext(), downloadUrl, name, mainItem.get("issueDate"));
		downloader.setDatabaseItem(downloadingJsonObject);
		// All three callbacks go to the one manager that TabFragment holds, so its rows fill in
		// whether or not it is on screen.
		DownloadFragment manager = TabFragment.instance().downfragment;
		downloader.setOnDownloadStarted(manager);
		downloader.setProgressListener(manager);
		downloader.setDownloadListener(manager);
		// Downloader appends to a partial zip left from before, so it asks for the rest only
		downloader.range = new File(Environment.getExternalStorageDirectory() + "/Samplepaper/" + name + ".zip").length();
		// File.length() is 0 when no partial zip exists, so a first download asks from byte 0.
		downloader.execute(new URL[] {});
		if (!TabFragment.instance().openstate) {
			TabFragment.instance().gotoDownloadFragmentView();
		}
	}
}
