/*
 * Holds the app's external-storage directory paths as static strings under one base folder.
 * BASE_DIR is fixed when the class loads; the other paths stay null until createDir runs with a
 * Context, so it must be called before any of them is read.
 */
package com.talnerex.android.eschool.common.util;

import android.content.Context;
import android.os.Environment;

public class StorageUtil {

	/** 根目录 **/
	public static String BASE_DIR = Environment.getExternalStorageDirectory()
			+ "/base_android_dir";

	/** 用户目录 **/
	public static String USER_DIR = null;
	
	/** 图片缓存目录 **/
	public static String CACHES_DIR = null;

	/** 临时文件目录 **/
	public static String TEMP_DIR = null;

	/** 下载文件目录 **/
	public static String DOWNLOAD_DIR = null;

	/** 音频录音文件目录 **/
	public static String AUDIO_DIR = null;

	/**
	 * 定义缓存文件的存储路径
	 * 
	 * @param context
	 */
	public static void createDir(Context context) {
		// Each path is BASE_DIR, the package name, then a hidden folder; only USER_DIR has no
		// trailing slash, e.g. package a.b gives BASE_DIR/a.b/.user but BASE_DIR/a.b/.caches/.
		USER_DIR = BASE_DIR + "/" + context.getPackageName() + "/.user";
		FileUtil.createDir(USER_DIR);
		
		CACHES_DIR = BASE_DIR + "/" + context.getPackageName() + "/.caches/";
		FileUtil.createDir(CACHES_DIR);
		
		TEMP_DIR = BASE_DIR + "/" + context.getPackageName() + "/.tmp/";
		FileUtil.createDir(TEMP_DIR);

		DOWNLOAD_DIR = BASE_DIR + "/" + context.getPackageName()
				+ "/.downloads/";
		FileUtil.createDir(DOWNLOAD_DIR);

		AUDIO_DIR = BASE_DIR + "/" + context.getPackageName() + "/.audio/";
		FileUtil.createDir(AUDIO_DIR);
	}

}
