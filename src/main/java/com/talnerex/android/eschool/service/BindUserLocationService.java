/*
 * Runs a sticky background service that takes Baidu location fixes about once per second and posts
 * the user's latitude and longitude to the binding_location endpoint. onCreate builds and starts
 * the LocationClient and stores the application context. onStartCommand restarts the client and
 * sets startBind. Each fix is stored in BaseApp.bdLocation and, while startBind is set, triggers
 * an upload. A successful response clears startBind, so later fixes only update BaseApp until the
 * next start command.
 */
package com.talnerex.android.eschool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpengine.ApiHttpUrl;
import com.talnerex.android.eschool.httpengine.HttpApiRespDelegate;
import com.talnerex.android.eschool.httpmodel.BaseModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;

public class BindUserLocationService extends Service implements BDLocationListener{

	private boolean startBind = false;//判断绑定用户是否开启
	private Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		// No binder is returned, so the service is driven through start commands.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initLocation();
		// The application context is kept only for the HTTP response delegate used in
		// doBindlocation4User.
		context = this.getApplicationContext();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		locStart();
		// Each start command re-arms the upload; onSucess clears the flag once the server accepts
		// a location.
		startBind = true;
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != mLocClient && mLocClient.isStarted()){
			mLocClient.stop();
		}
	}

	private LocationClient mLocClient;
	public void initLocation() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// The scan span is in milliseconds, so 1*1000 asks for a fix every second.
		option.setScanSpan(1*1000);//设置更新频率
		// 设置需要地址信息
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	public void locStart() {
		mLocClient.start();
	}
	
	private BDLocation location;
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		BaseApp.bdLocation = location;
		this.location = location;
		if(null != location && startBind == true){
			doBindlocation4User();
		}
	}
	
	private void doBindlocation4User() {
		if(null == location){
			return;
		}
		ApiParams params = new ApiParams();
		UserModel currentUser = EConst.getCurrentUser();
		// 指定账号使用固定坐标
		if(null != currentUser && currentUser.username.equals("10000000000")){
			params.with("latitude", "31.128802");
			params.with("longitude", "104.417589");
		}else{
			// The values are bd09ll coordinates, as set in initLocation, appended to an empty
			// string to send them as text.
			params.with("latitude", location.getLatitude()+"");
			params.with("longitude", location.getLongitude()+"");
		}
		OKVolley.post(ApiHttpUrl.binding_location, params, new HttpApiRespDelegate<BaseModel>(params,context,false) {

			@Override
			protected void onSucess(BaseModel content) {
				startBind = false;
			}
		});
	}
	
}
