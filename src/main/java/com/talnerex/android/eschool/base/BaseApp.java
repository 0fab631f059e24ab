/*
 * Sets up shared singletons and third-party SDKs once per process, before any activity runs.
 * Static fields expose the instance, the activity manager, the user database and a location slot
 * to the rest of the app; BaseActivity relies on APPMANAGER being ready. It then configures the
 * HTTP response layer, image loading, maps, push and IM. Finally it registers a parser that turns
 * the version-check reply into a Version.
 */
package com.talnerex.android.eschool.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.common.db.UserDB;
import com.talnerex.android.eschool.common.util.GsonUtil;
import com.talnerex.android.eschool.httpmodel.HttpVersionModel;
import com.talnerex.android.eschool.okvolley.ApiRespDelegate;
import com.talnerex.android.eschool.okvolley.OKVolley;
import com.talnerex.android.eschool.okvolley.VolleyRespDelegate;
import com.talnerex.android.eschool.version.Version;
import com.talnerex.android.eschool.version.VersionManager;
import com.talnerex.android.eschool.version.VersionParser;
import com.umeng.analytics.MobclickAgent;

public class BaseApp extends Application {

	public static BaseApp INSTANCE;
	public static AppManager APPMANAGER;
	public static UserDB USERDB;
	/**
	 * Not assigned in this class, so it stays null until some other code sets it.
	 */
	public static BDLocation bdLocation;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Assigned first, because UserDB is built from it and other code reads these statics.
		INSTANCE = this;
		USERDB = new UserDB(INSTANCE);
		APPMANAGER = AppManager.getInstance();

		// Logcat 开关
		MobclickAgent.setDebugMode(true);

		// ---------------------------- OKVolley配置-开始 ---------------------------- //
		OKVolley.init(this);
		ApiRespDelegate.init(
				"status",  // 是否成功字段
				"message", // 错误信息或者提示信息字段
				"data",    // 数据字段
				200,       // 请求成功的状态值
				-1         // 默认的网络错误状态
		);
		VolleyRespDelegate.setIsDebug(true);
		VolleyRespDelegate.setLoadingMessage(getString(R.string.loading_data_tip));
		// ---------------------------- OKVolley配置-结束 ---------------------------- //

		// 初始化Fresco
		Fresco.initialize(this);
		
		//百度地图sdk
		SDKInitializer.initialize(this);
		
		//极光IM
		JPushInterface.setDebugMode(true);
		
		// 初始化极光IM，参数为上下文
		JMessageClient.init(getApplicationContext());

		// 消息接收设置：通知模式
		JMessageClient.setNotificationMode(1);
		

		// ---------------------------- VersionManager配置-开始 ---------------------------- //
		VersionManager.init(this, new VersionParser() {
			@Override
			public Version onParse(String json) {
				// Created before parsing, so a failed or unsuccessful reply still returns a
				// Version with default fields rather than null.
				Version version = new Version();

				try {
					HttpVersionModel versionModel = GsonUtil.getInstance().fromJson(json, HttpVersionModel.class);
					if (HttpVersionModel.isSuccess(versionModel) && versionModel.data!=null) {
						version.versionName = versionModel.data.name;
						// A number that is not an integer throws here; the catch keeps the name
						// already set while the code, description, force flag and url stay at
						// their defaults.
						version.versionCode = Integer.parseInt(versionModel.data.number);
						version.versionDesc = versionModel.data.description;
						version.isForceUpdate = versionModel.data.isForcibly();
						version.downloadUrl = versionModel.data.file_url;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return version;
			}
		});
		// ---------------------------- VersionManager配置-结束 ---------------------------- //
	}

	public static BaseApp getInstance() {
		return INSTANCE;
	}
}
