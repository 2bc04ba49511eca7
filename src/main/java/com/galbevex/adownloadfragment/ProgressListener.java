package com.galbevex.adownloadfragment;

//Downloader calls onProgressUpdated() with the percentage and the length..
public interface ProgressListener {

	/**
	 * The percentage goes straight into a ProgressBar, so it is expected in 0 to 100.
	 */
	public abstract void onProgressUpdated(int progress, int length);

}
