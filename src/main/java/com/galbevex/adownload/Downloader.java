/*
 * Downloads a zip archive from pdfUrl on a background thread into Samplepaper/<directoryname>.zip
 * on external storage, then extracts it with Decompress into Samplepaper/<directoryname>/ and
 * deletes the archive. An existing zip is opened for appending, and the request carries a Range
 * header starting at range, so together they allow resuming. The started, progress and finished
 * listeners are all called without null checks, so each setter must be called before execute().
 * The start is reported from the background thread; progress and completion are reported on the UI
 * thread.
 */
package com.galbevex.adownload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.galbevex.adownloadfragment.OnDownloadFinishedListener;
import com.galbevex.adownloadfragment.ProgressListener;
import com.galbevex.adownloadfragment.onDownloadStartedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class Downloader extends AsyncTask<URL, Integer, Long>{
	
	private static final String TAG = "Downloader";
	public int counter = 0;
	public Context context;
	public String pdfUrl;
	public String directoryname;
	public long range;
	public int lenghtOfFile;
	public String issueDate;
	/**
	 * Set when any step of the download or extraction throws; onPostExecute reads it and clears
	 * it.
	 */
	boolean isError = false;
	boolean isAlive;
	public ArrayList<HashMap<String, String>> downloaditem;
	
	boolean isfinished = false;
	
	//interface
	OnDownloadFinishedListener onDownloadFinishedListener;
	onDownloadStartedListener onDownloadStarted;
	ProgressListener progressListener;
	
	public Downloader(Context context, String pdfUrl, String filename, String issuedate) {
		
		this.context = context;
		range = 0;
		this.pdfUrl = pdfUrl;
		directoryname = filename;
		issueDate = issuedate;
		
	}
	
	public void setDatabaseItem(ArrayList<HashMap<String, String>> item) {
		
		downloaditem = item;
		
	}
	
	@Override
	protected Long doInBackground(URL... params) {
		
		try {
			
			isAlive = true;
			URL url = new URL(pdfUrl);
			
			URLConnection conexion = url.openConnection();
			// Asks for an uncompressed body so that getContentLength matches the bytes that are
			// read and written.
			conexion.setRequestProperty("Accept-Encoding", "identity");
			// Requests bytes from offset range to the end; with the default of 0 this is the whole
			// file.
			conexion.setRequestProperty("Range", "bytes=" + range + "-");
			Log.e(TAG, "connection range:" + range);
			conexion.connect();
			// this will be useful so that you can show a typical 0-100%
			// progress bar
			lenghtOfFile = conexion.getContentLength();
			Log.e(TAG, "Dosya uzunluğu= " + lenghtOfFile);
			
			// Called on the background thread; it passes this task so the listener can hold it or
			// cancel it.
			onDownloadStarted.onDownloadStarted(directoryname,lenghtOfFile,Downloader.this);
			
			
			InputStream is = conexion.getInputStream();
			
			File paperDirectory = new File(Environment.getExternalStorageDirectory() + "/Samplepaper/");

			if (!paperDirectory.exists()) {
				paperDirectory.mkdir();
			}

			
			String stats = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(stats)) {
				Log.e(TAG,"external storage yok..");
			}
			
			
			FileOutputStream fos;
			
			File zipfile = new File(paperDirectory+"/"+directoryname+".zip");
			if (!zipfile.exists()) {
				
				Log.e(TAG, " zip dosyası yok");
				fos = new FileOutputStream(paperDirectory+"/"+directoryname+".zip");			
				
			} else {
				
				Log.e(TAG, " zip dosyası var");
				fos = new FileOutputStream(zipfile,true);
				
			}
			
			byte[] data = new byte[1024];
			long total = 0;
			int count;
			int progress = 0;
			int progress_temp = 0;
			
			while ((count = is.read(data)) != -1) {
				
			
				// Cancellation is checked once per chunk and deletes the partial zip, so a
				// cancelled download starts over instead of resuming.
				if (isCancelled()) {
					
					Log.e(TAG,"cancel olmuş siliyoruz..");
					is.close();
					fos.close();
					
					File file = new File(Environment.getExternalStorageDirectory()+ "/Samplepaper/"+directoryname+".zip");
					file.delete();
					Log.e(TAG,"ZİP DOSYASI da SİLİNDİ");
					return null;
					
				}
				
				total += count;
				// publishing the progress....
				// After this onProgressUpdate will be called
				progress_temp = (int) ((total * 100) / lenghtOfFile);
				if (progress != progress_temp) {
					
					progress = progress_temp;
					publishProgress(progress_temp);
					Log.e(TAG, "devam ediyor..");
					
				}
				
				fos.write(data,0,count);
				
				
			}
			
				is.close();
				fos.close();
				Log.e(TAG,"Download bitti..");
				
				Log.e(TAG, "Unzip başlıyor..");
				String filepath = "/Samplepaper/"+directoryname;
				String _zipFile = Environment.getExternalStorageDirectory() + filepath+".zip";
				String _unzipLocation = Environment.getExternalStorageDirectory() + filepath+"/";
				Decompress d = new Decompress(_zipFile, _unzipLocation);
				// unzip rethrows extraction errors, and the catch below turns them into isError.
				d.unzip();
				
				isfinished = true;
			
	
		} catch (Exception e) {
			
			Log.e(TAG,"Data indirilirken hata..",e);
			isfinished = false;
			e.printStackTrace();
			isError = true;
			
		}
		
		
		return null;
		
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

		// Keeps the latest percent so that it can be read from outside the task.
		counter = progress[0];	
		progressListener.onProgressUpdated(counter, lenghtOfFile);

	}

	/**
	 * Runs on the UI thread only for tasks that were not cancelled; a cancelled task gets
	 * onCancelled instead.
	 */
	@Override
	protected void onPostExecute(Long result) {

		// a failed download is not reported as finished; its partial zip is resumed next time
		if (isError) {
			isError = false;
			return;
		}
		
		onDownloadFinishedListener.onDownloadFinished(lenghtOfFile);

	}
	
	//setters
	public void setOnDownloadStarted(onDownloadStartedListener onDownloadStarted) {
		
		this.onDownloadStarted = onDownloadStarted;
		
	}
	
	public void setDownloadListener(OnDownloadFinishedListener onDownloadFinishedListener) {
		
		this.onDownloadFinishedListener = onDownloadFinishedListener;
		
	}
	
	public void setProgressListener(ProgressListener progressListener) {
		
		this.progressListener = progressListener;
		
	}

}
