package com.galbevex.adownloadfragment;

import com.galbevex.adownload.Downloader;

//Downloader calls onDownloadStarted() from its background thread once the length is known..
public interface onDownloadStartedListener {

	/**
	 * The name becomes the row's title in the download manager.
	 */
	public abstract void onDownloadStarted(String name, int length, Downloader downloader);

}
