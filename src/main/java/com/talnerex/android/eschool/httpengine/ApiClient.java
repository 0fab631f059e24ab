/*
 * Static helpers that send GET requests through OKVolley with an empty ApiParams, which also
 * serves as the request tag, and hand results back either as Handler messages or as a broadcast.
 * checkAuthStatus writes the shared Is_Logined flag and doGetStoreCartNum reads it, so the cart
 * count is requested only after an auth check has found a user. The two banner methods post
 * REQUEST_SUCCESS carrying the response's data field, or REQUEST_FAILURE with no object.
 */
package com.talnerex.android.eschool.httpengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.constant.EConst;
import com.talnerex.android.eschool.httpmodel.HttpHomeBannerModel;
import com.talnerex.android.eschool.httpmodel.HttpTopicModel;
import com.talnerex.android.eschool.jpush.application.JPushApplication;
import com.talnerex.android.eschool.model.CartQuantityModel;
import com.talnerex.android.eschool.model.UserModel;
import com.talnerex.android.eschool.okvolley.ApiParams;
import com.talnerex.android.eschool.okvolley.OKVolley;

public class ApiClient {
	/**
	 * Sent from onFinish of the auth check; the message carries no result, so the receiver reads
	 * Is_Logined instead.
	 */
	public static final int AUTH_STATUS_MSG = 200;
	
	/**
	 * Shared across the process; set true when the user-info request returns a user, and reset to
	 * false on an empty result or a failure.
	 */
	public static boolean Is_Logined = false;
	
	/**
	 * Extra key for the cart quantity in the ACTION_CART_RELOAD_NUM broadcast.
	 */
	public static String CART_NUM = "CART_NUM";
	/**
	 * 请求成功通知
	 */
	public static final int REQUEST_SUCCESS = 200;
	public static final int REQUEST_FAILURE = 400;
	
	
	public static void checkAuthStatus(final Activity context, final Handler handler){
		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.user_my_info, params, new HttpApiRespDelegate<UserModel>(params,context,false) {

			@Override
			protected void onSucess(UserModel content) {
				if(content != null){//登陆
					Is_Logined = true;
					UserModel currentUser = EConst.getCurrentUser();
					// Details are saved under the locally stored token, so with no stored user the
					// save is skipped while the flag still becomes true.
					if (currentUser != null) {
						BaseApp.USERDB.doSaveUserDetail(content, currentUser.token);
					}
					JPushApplication.updateUserNick(context,content.username,content.nickname);
				}else{
					Is_Logined = false;
				}
			}

			@Override
			protected void onFailure(int errorCode, String errorDescription) {
				// The superclass only prints the error; clearing the flag is the real effect here.
				super.onFailure(errorCode, errorDescription);
				Is_Logined = false;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (handler != null) {
					handler.sendEmptyMessage(AUTH_STATUS_MSG);
				}
			}
		});
	}

	/**
	 * 获取首页广告轮播数据
	 * 
	 * @param context
	 * @param handler
	 * @return void
	 */
	public static void doGetHomeBanner(final Activity context,
			final Handler handler) {
		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.global_get_banner, params,
				new HttpGsonRespDelegate<HttpHomeBannerModel>(params, context, false) {
					@Override
					protected void onSucess(HttpHomeBannerModel content) {
						Message msg = new Message();
						msg.what = REQUEST_SUCCESS;
						// Only the data field of the parsed response is passed on, as the message
						// object.
						msg.obj = content.data;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						Message msg = new Message();
						msg.what = REQUEST_FAILURE;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				});
	}
	
	
	public static void doGetStoreCartNum(final Activity context){
		// Does nothing until an earlier checkAuthStatus has set the flag, and in that case nothing
		// is reported back.
		if(Is_Logined){
			ApiParams params = new ApiParams();
			OKVolley.get(ApiHttpUrl.cart_statistic,params,new HttpApiRespDelegate<CartQuantityModel>(params,context,false){

				@Override
				protected void onSucess(CartQuantityModel content) {
					if(content != null){
						Intent intent = new Intent(EConst.ACTION_CART_RELOAD_NUM);
						intent.putExtra(CART_NUM, content.quantity);
						context.sendBroadcast(intent);
					}
				}

				@Override
				protected void onFailure(int errorCode, String errorDescription) {
					// A failure only logs, so no broadcast goes out and listeners keep their
					// previous count.
					super.onFailure(errorCode, errorDescription);
				}
				
			});
		}
	}
	
	/**
	 * 获取商城广告轮播数据
	 * 
	 * @param context
	 * @param handler
	 * @return void
	 */
	public static void doGetStoreBanner(final Activity context,
			final Handler handler) {
		// Same flow as doGetHomeBanner, against topic_banner_items and parsed as HttpTopicModel.
		ApiParams params = new ApiParams();
		OKVolley.get(ApiHttpUrl.topic_banner_items, params,
				new HttpGsonRespDelegate<HttpTopicModel>(params, context, false) {
					@Override
					protected void onSucess(HttpTopicModel content) {
						Message msg = new Message();
						msg.what = REQUEST_SUCCESS;
						msg.obj = content.data;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}

					@Override
					protected void onFailure(int errorCode,
							String errorDescription) {
						super.onFailure(errorCode, errorDescription);
						Message msg = new Message();
						msg.what = REQUEST_FAILURE;
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				});
	}
}
