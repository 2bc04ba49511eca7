package com.galbevex.adownloadfragment;

//Downloader calls onDownloadFinished() with the length when it ends..
public interface OnDownloadFinishedListener {

	/**
	 * Called only for a download that ended well; a failed download never calls it.
	 */
	public abstract void onDownloadFinished(int length);

}
