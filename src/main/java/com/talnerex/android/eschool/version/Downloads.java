/*
 * Fetches the APK at Version.downloadUrl on a new thread and writes it under
 * StorageUtil.DOWNLOAD_DIR. Once the write completes, it posts the install call to the main
 * thread. A failure is only logged and leaves no file, and the caller gets no callback.
 */
package com.talnerex.android.eschool.version;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnerex.android.eschool.common.util.AppSysUtil;
import com.talnerex.android.eschool.common.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在工作线程下载新版本安装包到下载目录，完成后调起安装
 */
public class Downloads {

	public void submit(Context ctx, final Version version) {
		// Uses the application context because the thread can outlive the calling Activity.
		final Context context = ctx.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download(context, version.downloadUrl);
				if (apk != null) {
					// Installation is handed to the main thread instead of running on the download
					// thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							AppSysUtil.installApp(context, apk.getPath());
						}
					});
				}
			}
		}).start();
	}

	/** 下载到StorageUtil.DOWNLOAD_DIR，失败返回null */
	private File download(Context context, String url) {
		if (StorageUtil.DOWNLOAD_DIR == null) {
			StorageUtil.createDir(context);
		}
		String name = Uri.parse(url).getLastPathSegment();
		// The file is named after the URL's last path segment, so .../app-2.apk gives app-2.apk. A
		// URL without a path segment falls back to update.apk, and an existing file with the same
		// name is overwritten.
		File apk = new File(StorageUtil.DOWNLOAD_DIR, TextUtils.isEmpty(name) ? "update.apk" : name);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			return apk;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partial file so a broken download is not left behind.
			apk.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
