package com.galbevex.adownload;

import java.util.ArrayList;
import java.util.HashMap;

//DownloadingJsonParser will be retrieved with onParsingFinished()..
public interface OnDownloadingJsonParserFinishedListener {

	/**
	 * Receives one map on success and an empty list on any failure.
	 */
	public abstract void onParsingFinished(ArrayList<HashMap<String, String>> downloadingJsonObject);

	
}
