/*
 * Keeps the app's fixed settings and builds its working directories under external storage.
 * initFileDir derives every directory from rootDir and one name constant, creates each one that is
 * missing, and stores its absolute path in a private static field. Each getter checks only its own
 * field and calls initFileDir when that field is null, so the first getter call creates the whole
 * set. The remaining helpers read an asset or raw resource as text, empty the download root, read
 * free external space, and order files by modification time.
 */
package com.cysavia.band.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;

/**
 * Application settings
 * 
 */
public class AppConfig {
	/** 数据库密码 */
	public static final String DB_PWD = "";
	public static final boolean isEncipher = false;

	public static final int DB_VERSION = 21;

	public static final String AD_SURVEY_VERSION = "0.3.0";
	public static final String AD_DOCTOR_VERSION = "0.3.0";
	/** 仪器信息文档版本 */
	public static final String MONITOR_TEMPLATE_VERSION = "0.2.0";
	/** 仪器信息文件名称 */
	public static String MONITOR_TEMPLATE_JSON_FILE = "monitortemplate_"+MONITOR_TEMPLATE_VERSION+".json";

	public static int UI_WIDTH = 720;

	public static int UI_HEIGHT = 1080;

	/** 下载根目录 */
	public static String DOWNLOAD_ROOT_DIR = "download";

	/** 图片存放目录 */
	public static String DOWNLOAD_IMAGE_DIR = "images";

	/** 上传图片存放目录 */
	public static String UPLOAD_IMAGE_DIR = "uploadFiles";

	/** 文件存放目录 */
	public static String DOWNLOAD_FILE_DIR = "files";

	public static String CACHE_DIR = "cache";

	public static String DB_DIR = "db";

	public static String CY_FILE_DIR = "cyfiles";

	public static String SHARED_PATH = "app_share";

	public static String DB_NAME = "cysavia.db";

	/** 缓存大小 */
	public static int MAX_CACHE_SIZE_INBYTES = 10 * 1024 * 1024;

	/** 根路径 */
	private static String rootDir = null;

	/** Cache根路径 */
	private static String cacheDownloadDir;

	/**
	 * Public, unlike the other path fields; initFileDir builds it from DB_DIR, the same subpath as
	 * dbDownloadDir, so once set the two hold the same path.
	 */
	public static String dbDir;

	/**
	 * Each of these stays null until initFileDir reaches the line that sets it; the lazy getters
	 * below test for exactly that null.
	 */
	private static String downloadRootDir;
	private static String imageDownloadDir;
	private static String cyFileDir;
	private static String fileDownloadDir;
	private static String dbDownloadDir;
 
	private static String imageUploadDir;
	/**
	 * 建立相应目录
	 * 
	 * @param context
	 */
	public static void initFileDir(Context context) {
		// Every subpath below has the form separator, rootDir, separator, name, separator; for
		// DOWNLOAD_ROOT_DIR that gives "/blesdk/download/", which is later appended to the
		// external storage path.
		rootDir = "blesdk";
		String downloadRootDir1 = File.separator + rootDir + File.separator + AppConfig.DOWNLOAD_ROOT_DIR
				+ File.separator;
		String downloadImageDir = File.separator + rootDir + File.separator + AppConfig.DOWNLOAD_IMAGE_DIR
				+ File.separator;
		
		String uploadImageDir = File.separator + rootDir + File.separator + AppConfig.UPLOAD_IMAGE_DIR
				+ File.separator;
		
		String downloadFileDir = File.separator + rootDir + File.separator + AppConfig.DOWNLOAD_FILE_DIR
				+ File.separator;
		String cacheDownloadDir1 = File.separator + rootDir + File.separator + AppConfig.CACHE_DIR
				+ File.separator;
		String dbDownloadDir1 = File.separator + rootDir + File.separator + AppConfig.DB_DIR
				+ File.separator;		
		String cyFileDownloadDir = File.separator + rootDir + File.separator + AppConfig.CY_FILE_DIR
				+ File.separator;

		// Any exception inside this block is only printed; fields not yet set keep their old
		// value, which is null on a first run, so a getter can still return null.
		try {
			File sdCardFile = Environment.getExternalStorageDirectory();


			File downloadRootDirFlie = new File(sdCardFile.getAbsolutePath() + downloadRootDir1);
			if (!downloadRootDirFlie.exists()) {
				// The path is stored on the next line even when mkdirs returns false.
				downloadRootDirFlie.mkdirs();
			}
			// File drops the trailing separator, so the stored value ends in ".../blesdk/download"
			// and callers must add a separator before a file name.
			downloadRootDir = downloadRootDirFlie.getPath();

			// Built from the cache subpath and stored in cacheDownloadDir.
			File imageDownloadDirFlie = new File(sdCardFile.getAbsolutePath() + cacheDownloadDir1);
			if (!imageDownloadDirFlie.exists()) {
				imageDownloadDirFlie.mkdirs();
			}
			cacheDownloadDir = imageDownloadDirFlie.getPath();

			File downloadImageDirFlie = new File(sdCardFile.getAbsolutePath() + downloadImageDir);
			if (!downloadImageDirFlie.exists()) {
				downloadImageDirFlie.mkdirs();
			}
			imageDownloadDir = downloadImageDirFlie.getPath();
			
			File uploadImageDirFlie = new File(sdCardFile.getAbsolutePath() + uploadImageDir);
			if (!uploadImageDirFlie.exists()) {
				uploadImageDirFlie.mkdirs();
			}
			imageUploadDir = uploadImageDirFlie.getPath();
			

			File downFileDirFlie = new File(sdCardFile.getAbsolutePath() + downloadFileDir);
			if (!downFileDirFlie.exists()) {
				downFileDirFlie.mkdirs();
			}
			fileDownloadDir = downFileDirFlie.getPath();

			File dbDownFileDirFlie = new File(sdCardFile.getAbsolutePath() + dbDownloadDir1);
			if (!dbDownFileDirFlie.exists()) {
				dbDownFileDirFlie.mkdirs();
			}
			dbDownloadDir = dbDownFileDirFlie.getPath();

			// Same subpath as the block above, so this directory already exists by now and dbDir
			// ends up equal to dbDownloadDir.
			File dbDirFile = new File(sdCardFile.getAbsolutePath() + dbDownloadDir1);
			if (!dbDirFile.exists()) {
				dbDirFile.mkdirs();
			}
			dbDir = dbDirFile.getPath();

			File cyDownFileDirFlie = new File(sdCardFile.getAbsolutePath() + cyFileDownloadDir);
			if (!cyDownFileDirFlie.exists()) {
				cyDownFileDirFlie.mkdirs();
			}
			cyFileDir = cyDownFileDirFlie.getPath();

		} catch (Exception es) {
			es.printStackTrace();
		}
	}

	/**
	 * Queries StatFs on the external storage root and combines available block count and block
	 * size into an int.
	 */
	public static int freeSpaceOnSD() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		int a = (int) ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize() / 1024 * 1024);
		return a;
	}

	/**
	 * Deletes only the direct children of downloadRootDir; File.delete leaves a non-empty
	 * subdirectory in place and each result is ignored. Returns true when listFiles gives null,
	 * and false only when an exception is thrown, e.g. a NullPointerException from new File(null)
	 * if downloadRootDir was never set.
	 */
	public static boolean clearDownloadFile() {
		try {
			String dir = AppConfig.downloadRootDir;
			File chacheFile = new File(dir);
			File files[] = chacheFile.listFiles();
			if (files == null) {
				return true;
			}
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Decodes the asset with the named charset; readLine strips line terminators, so the lines "a"
	 * and "b" come back as "ab". Any failure, such as a missing asset or an unknown charset name,
	 * is printed and null is returned.
	 */
	public static String readAssetsByName(Context context, String name, String code) {
		String str = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			isr = new InputStreamReader(context.getAssets().open(name), code);
			br = new BufferedReader(isr);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				strBuffer.append(line);
			}
			str = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing br also closes isr and the underlying stream; the second close has no
			// further effect.
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	/**
	 * Works like readAssetsByName but opens a raw resource by id; an unknown id raises
	 * Resources.NotFoundException, which is caught so null is returned.
	 */
	public static String readRawByName(Context context, int id, String code) {
		String str = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			Resources resources = context.getResources();// 获得res资源对象
			InputStream in = resources.openRawResource(id);// 读取raw资源
			isr = new InputStreamReader(in, code);
			br = new BufferedReader(isr);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				strBuffer.append(line);
			}
			str = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	/**
	 * initFileDir rebuilds and resets every path field, not only this one; if it fails before
	 * setting this field, null is returned.
	 */
	public static String getDownloadRootDir(Context context) {
		if (downloadRootDir == null) {
			initFileDir(context);
		}
		return downloadRootDir;
	}

	public static String getImageDownloadDir(Context context) {
		if (imageDownloadDir == null) {
			initFileDir(context);
		}
		return imageDownloadDir;
	}
	
	public static String getImageUploadDir(Context context) {
		if (imageUploadDir == null) {
			initFileDir(context);
		}
		return imageUploadDir;
	}
	

	public static String getFileDownloadDir(Context context) {
		if (fileDownloadDir == null) {
			initFileDir(context);
		}
		return fileDownloadDir;
	}

	public static String getCacheDownloadDir(Context context) {
		if (cacheDownloadDir == null) {
			initFileDir(context);
		}
		return cacheDownloadDir;
	}

	public static String getDbDownloadDir(Context context) {
		if (dbDownloadDir == null) {
			initFileDir(context);
		}
		return dbDownloadDir;
	}

	public static String getDbRelativeDir(Context context) {
		if (dbDir == null) {
			initFileDir(context);
		}
		return dbDir;
	}

	public static String getCyFileDir(Context context) {
		if (cyFileDir == null) {
			initFileDir(context);
		}
		return cyFileDir;
	}

	/**
	 * 200 * 1024 * 1024 = 209,715,200 bytes, still within int range.
	 */
	private static int freeSdSpaceNeededToCache = 200 * 1024 * 1024;// 200M

	public static int getFreeSdSpaceNeededToCache() {
		return freeSdSpaceNeededToCache;
	}

	/**
	 * Sorting with this puts the oldest file first; equal modification times compare as 0.
	 * Comparing the long values directly keeps the sign right for any difference.
	 */
	public static class FileLastModifSort implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			if (file1.lastModified() > file2.lastModified()) {
				return 1; // 按修改时间升序
			} else if (file1.lastModified() == file2.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}

	}

	public static String UPDATE_URL = "";
}
