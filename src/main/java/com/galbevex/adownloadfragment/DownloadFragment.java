package com.galbevex.adownloadfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbevex.R;
import com.galbevex.adownload.Downloader;

import java.util.ArrayList;

/**
 * Download manager ("Yükleme Yöneticisi"): a row per download with its name and progress, marked
 * done when it ends. It hears the downloads while it is closed too, and shows them when opened.
 */
public class DownloadFragment extends DialogFragment implements onDownloadStartedListener, ProgressListener, OnDownloadFinishedListener {

	/**
	 * One download's state. view stays null until the fragment has a view, and the values are kept
	 * so the row can be drawn later.
	 */
	private static class Row {
		String name;
		int progress;
		boolean done;
		View view;
	}

	// downloads run one after another, so the last row is the one under way
	private final ArrayList<Row> rows = new ArrayList<Row>();
	/**
	 * onDownloadStarted is called from Downloader's background thread, so new rows are added only
	 * through this main-looper handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LinearLayout list;

	// TabFragment's replace gives this fragment the container fragment_content, so it shows there,
	// over the screen, and the nav buttons stay in reach
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, container, false);
		list = (LinearLayout) view.findViewById(R.id.linearLayout1);
		// Rows heard while the dialog was closed get their views now, in the order the downloads
		// started.
		for (Row row : rows) {
			addRowView(row);
		}
		return view;
	}

	private void addRowView(Row row) {
		row.view = LayoutInflater.from(list.getContext()).inflate(R.layout.progressbar_row_view, list, false);
		((TextView) row.view.findViewById(R.id.text1)).setText(row.name);
		list.addView(row.view);
		showRow(row);
	}

	private void showRow(Row row) {
		// While the fragment has no view, only the values change; addRowView draws them when the
		// dialog opens.
		if (row.view == null) {
			return;
		}
		((ProgressBar) row.view.findViewById(R.id.progressBar1)).setProgress(row.progress);
		((TextView) row.view.findViewById(R.id.text2)).setText(row.done ? "Tamamlandı" : "%" + row.progress);
	}

	@Override
	public void onDownloadStarted(final String name, int length, Downloader downloader) {
		handler.post(new Runnable() {
			public void run() {
				Row row = new Row();
				row.name = name;
				rows.add(row);
				if (list != null) {
					addRowView(row);
				}
			}
		});
	}

	@Override
	public void onProgressUpdated(int progress, int length) {
		// An update that comes before any row exists is dropped, since there is no row to hold it.
		if (!rows.isEmpty()) {
			Row row = rows.get(rows.size() - 1);
			row.progress = progress;
			showRow(row);
		}
	}

	@Override
	public void onDownloadFinished(int length) {
		if (!rows.isEmpty()) {
			Row row = rows.get(rows.size() - 1);
			row.done = true;
			showRow(row);
		}
	}
}
