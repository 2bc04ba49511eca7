/*
 * Extracts a zip archive into a directory: the constructor creates the target directory, and
 * unzip() streams each entry into it, skipping entries whose resolved path falls outside it, then
 * deletes the archive once extraction ends without an exception.
 */
package com.galbevex.adownload;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	
	private static final String TAG = "Decompress";
	private String _zipFile;
	private String _location;
	
	public Decompress(String zipFile, String location) {
		
		_zipFile = zipFile;
		_location = location;
		_dirChecker("");
		
	}
	
	public void unzip() throws IOException {
		try {
			
			FileInputStream fin = new FileInputStream(_zipFile);
			ZipInputStream zin = new ZipInputStream(fin);
			// The trailing separator makes the prefix test exact, so a location of /a/issue1/
			// rejects an entry resolving to /a/issue10/x.
			String locationPath = new File(_location).getCanonicalPath() + File.separator;
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.e(TAG, "Unzip edilen: " + ze.getName());
				
				// Plain concatenation, so _location must already end with a separator.
				File target = new File(_location+ze.getName());
				// skip entries that would end up outside the unzip location
				if (!target.getCanonicalPath().startsWith(locationPath)) {
					continue;
				}
				
				if (ze.isDirectory()) {
					_dirChecker(ze.getName());
					
				} else {
					
						// an entry may name a subfolder that has no entry of its own
						target.getParentFile().mkdirs();
						OutputStream outputStream = new FileOutputStream(target);
						
						byte[] buf = new byte[1024];
					    int len;
					    // Copies the current entry in 1024-byte chunks; read returns -1 at the end
					    // of the entry, which ends the loop.
					    while ((len = zin.read(buf)) >  0) {
					        outputStream.write(buf, 0, len);
					    }
					    zin.closeEntry();
					    outputStream.close();
					    
				}
				
			}
			
			zin.close();
			
		} catch (Exception e) {
			
			Log.e(TAG, "Unzipte sorun:", e);
			// the zip is kept, and the caller learns that the unzip failed
			throw e;
			
		}
		
		Log.e(TAG, "Unzip bitti..");
		File zipfile = new File(_zipFile);
		zipfile.delete();
		Log.e(TAG, "Unzip dosyası silindi..");
		
	}

	/**
	 * Creates the directory named by dir under _location, including missing parents; an empty dir
	 * creates _location itself.
	 */
	private void _dirChecker(String dir) {
		
		File f = new File(_location + dir);
		
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		
	}
	
}
