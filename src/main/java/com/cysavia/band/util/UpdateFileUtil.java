/*
 * Manages a named file in the app's cache directory. createFile reuses an existing copy when the
 * caller's checksum equals a CRC16 taken over the file's CRC32, and otherwise creates the file,
 * keeping the File in static updateFile. openUpgradeFile and getFileLen rebuild the same cache
 * path from the name.
 */
package com.cysavia.band.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UpdateFileUtil {
	public static File updateFile;
	
	// Returns 2 if the file already exists with a matching checksum, 1 if it was created, 0 on failure
	public static short createFile(Context context, String fileName, int checkSums) {
		// Requires external storage to be mounted; otherwise it returns 0 and leaves updateFile
		// unchanged.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String dataDir = context.getCacheDir().getAbsolutePath();
			updateFile = new File(dataDir + "/" + fileName);
			if (updateFile.exists()) {
				// A checksum of 0 never matches. The boolean from createNewFile is ignored, so an
				// existing mismatched file is kept as is and 1 is still returned.
				if (checkSums == CodecUtil.getCrc16(getFileCrc(updateFile.toString())) && checkSums!=0) {
					return 2;
				}
			}
			try {
				updateFile.createNewFile();
				return 1;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static FileInputStream openUpgradeFile(Context context, String fileName) {
		FileInputStream fileInStream = null;
		String dataDir = context.getCacheDir().getAbsolutePath();
		try {
			fileInStream = new FileInputStream(dataDir + "/" + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the file can't be opened, so callers must check before reading.
		return fileInStream;
	}

	public static long getFileLen(Context context, String fileName) {
		String dataDir = context.getCacheDir().getAbsolutePath();
		File file = new File(dataDir + "/" + fileName);
		if (file.exists()) {
			return file.length();
		}
		// Returns 0 both for a missing file and for an empty one.
		return 0;
	}
	
	public static int getFileCrc(String filePath){
        int crc = 0;
        try{
              File f = new File(filePath);
              if(!f.exists()){
            	  return 0;
              }
              
              // Missing or oversized files return 0, the same value as a real zero CRC.
              if(f.length() > Integer.MAX_VALUE){
            	  return 0;
              }
              
              FileInputStream is = new FileInputStream(filePath);
              byte[] buffer = new byte[1024];
              int len;
              // The CRC32 carries across 1024-byte chunks, and len limits the final partial read.
              while((len = is.read(buffer))!=-1){
            	  crc = CodecUtil.getCrc32(crc, buffer, len);
              }
              is.close();
              return crc;
        }catch(Exception e){
              e.printStackTrace();
        }
        return crc;
  }
}
