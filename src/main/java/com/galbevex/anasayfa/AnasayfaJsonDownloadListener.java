/*
 * Callback through which AnasayfaJsonParser hands its finished issue list to a page.
 */
package com.galbevex.anasayfa;

public interface AnasayfaJsonDownloadListener {
	public void onJsonDownloadFinished(AnasayfaJsonParser item);
}
