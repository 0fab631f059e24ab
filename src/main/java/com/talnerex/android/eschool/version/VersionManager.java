/*
 * Fetches a remote version description on a background thread and announces a newer version on the
 * main thread. check gives a RemoteHandler a plain HTTP GET, plus the URL from setURL, the parser
 * from init and a Callback that drops null versions and versions that are not newer. It then runs
 * the handler on a new thread. A newer version is posted to the main-thread handler, and deliver
 * picks a dialog, a broadcast or the registered callback according to NotifyStyle. init must come
 * before getInstance, and setURL before check.
 */
package com.talnerex.android.eschool.version;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.AppSysUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查：在工作线程请求setURL给出的地址，用init时的解析器解析，
 * 版本号高于当前安装的版本时按NotifyStyle在主线程通知。
 */
public class VersionManager {

	/** NotifyStyle.Broadcast时发出的广播，extra "data"为Version（见VersionReceiver） */
	public static final String ACTION_NEW_VERSION = "com.talnerex.android.eschool.version.NEW_VERSION";

	/**
	 * Replaced on every init; getInstance returns null before the first one.
	 */
	private static VersionManager instance;

	private final Context context;
	private final VersionParser parser;
	/**
	 * Bound to the main looper so deliver can touch UI with a result found on a worker thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String url;
	private Callback callback;

	private VersionManager(Context context, VersionParser parser) {
		this.context = context.getApplicationContext();
		this.parser = parser;
	}

	public static void init(Context context, VersionParser parser) {
		instance = new VersionManager(context, parser);
	}

	public static VersionManager getInstance() {
		return instance;
	}

	public void setURL(String url) {
		this.url = url;
	}

	/** NotifyStyle.Callback时接收新版本 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void check(final NotifyStyle style) {
		RemoteHandler remote = new RemoteHandler() {
			@Override
			public String request(String remote) throws IOException {
				HttpURLConnection conn = (HttpURLConnection) new URL(remote).openConnection();
				try {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					// Decodes the whole body as UTF-8. A status of 400 or above makes
					// getInputStream throw IOException instead.
					return out.toString("UTF-8");
				} finally {
					conn.disconnect();
				}
			}
		};
		remote.setOptions(url, parser, new Callback() {
			@Override
			public void onVersion(final Version v) {
				// An equal version is ignored: remote 12 against installed 12 shows nothing.
				if (v == null || v.versionCode <= AppSysUtil.GetVersionCode(context)) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(style, v);
					}
				});
			}
		});
		new Thread(remote).start();
	}

	private void deliver(NotifyStyle style, Version v) {
		switch (style) {
		case Dialog:
			// The dialog needs a live Activity, so with none on top the notice is dropped.
			Activity top = BaseApp.APPMANAGER.currentActivity();
			if (top != null) {
				new VersionPromptDialog(top, v).show();
			}
			break;
		case Broadcast:
			context.sendBroadcast(new Intent(ACTION_NEW_VERSION).putExtra("data", v));
			break;
		case Callback:
			if (callback != null) {
				callback.onVersion(v);
			}
			break;
		}
	}
}
