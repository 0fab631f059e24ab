/*
 * Holds string action-name constants plus static helpers. getCurrentUser and validateUserProgress
 * read the current user from BaseApp.USERDB. The getImageThumbUrl overloads append size parameters
 * to an image URL. getDistanceChar formats the distance from the last location stored in BaseApp.
 */
package com.talnerex.android.eschool.common.constant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talnerex.android.eschool.base.BaseApp;
import com.talnerex.android.eschool.common.util.DistanceUtil;
import com.talnerex.android.eschool.model.UserModel;

public class EConst {
	
	public static final String ACTION_GOOD_ADDCART_SUCCESS = "ACTION_GOOD_ADDCART_SUCCESS";//添加到购物车成功
	public static final String ACTION_CART_RELOAD_NUM = "ACTION_CART_RELOAD_NUM";//加载购物车数量
	public static final String ACTION_HOME_TABCHANGE = "ACTION_HOME_TABCHANGE";//首页切换标签
	public static final String ACTION_CART_RELOAD_DATA = "ACTION_CART_RELOAD_DATA";//加载购物车数据
	public static final String ACTION_USER_RELOAD_DATA = "ACTION_USER_RELOAD_DATA";//加载用户数据
	public static final String GOODDETAIL_RELOAD_ACTION = "GOODDETAIL_RELOAD_ACTION";//重载商品详情
	public static final String ACTION_USERADDRESS_RELOAD_DATA = "ACTION_USERADDRESS_RELOAD_DATA";
	public static final String ACTION_PICTURESHOW_RELOAD_DATA = "ACTION_PICTURESHOW_RELOAD_DATA";
	public static final String ACTION_PICTURESHOW_RELOAD_COMMENT = "ACTION_PICTURESHOW_RELOAD_COMMENT";
	public static final String USERORDER_RELOAD_ACTION = "USERORDER_RELOAD_ACTION";
	public static final String ACTION_USER_LOGINPW_HIDDEN = "ACTION_USER_LOGINPW_HIDDEN";
	public static final String PICTUREBROWSER_HIDDEN_ACTION = "PICTUREBROWSER_HIDDEN_ACTION";
	public static final String ACTION_MESSAGE_RELOAD_DATA = "ACTION_MESSAGE_RELOAD_DATA";
	public static final String STUDYHALL_MSGTYPE_OPERATE = "STUDYHALL_MSGTYPE_OPERATE";
	/**
	 * Queries BaseApp.USERDB on every call with nothing cached, so the result reflects the current
	 * login and can be null.
	 */
	public static UserModel getCurrentUser(){
		UserModel currentUser = BaseApp.USERDB.getCurrentUser();
		return currentUser;
	}
	
	/**
	 * True only when a user is logged in and the birthday is set and is not the all-zero date "0000-00-00".
	 */
	public static boolean validateUserProgress(Activity activity){
		UserModel currentUser = getCurrentUser();
		boolean flag = false;
		if(currentUser != null && !TextUtils.isEmpty(currentUser.birthday) && !"0000-00-00".equals(currentUser.birthday)){
			flag = true;
		}
		return flag;
	}
	/**
	 *返回缩略图url,图片
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public static String getImageThumbUrl(String url,int width,int height){
		// The size is appended with "&", so url must already carry a query string; e.g. "img?id=7"
		// with 200 and 100 gives "img?id=7&width=200&height=100". A zero or negative size returns
		// url unchanged.
		String thumbUrl = url;
		if(width > 0  && height > 0){
			thumbUrl = thumbUrl +"&width="+width+"&height="+height;
		}
		System.out.println("thumbUrl="+thumbUrl);
		return thumbUrl;
	}
	/**
	 *返回缩略图url,图片
	 * @param url
	 * @param view
	 * @return
	 */
	public static String getImageThumbUrl(String url,View view){
		String thumbUrl = url;
		if(view != null && view.getWidth() > 0  && view.getHeight() > 0){
			// Requests half the view's size using integer division: a 301x120 view gives width=150
			// and height=60. A view that has not been laid out yet reports 0, so the URL is
			// returned unchanged.
			thumbUrl = thumbUrl +"&width="+view.getWidth()/2+"&height="+view.getHeight()/2;
		}
		System.out.println("thumbUrl="+thumbUrl);
		return thumbUrl;
		
	}
	
	/**
	 * 返回两个经纬度之间的距离
	 * @param lon
	 * @param lat
	 * @return
	 */
	public static String getDistanceChar(double lon,double lat){
		String distanceChar;
		if(BaseApp.bdLocation != null){
			 double currentLon = BaseApp.bdLocation.getLongitude();    //得到当前对象的经纬度坐标
		     double currentLat= BaseApp.bdLocation.getLatitude();
		     // Passes the current position first and the target second, each as longitude then
		     // latitude.
		     distanceChar = DistanceUtil.getInstance().getDistanceChars(currentLon, currentLat,lon,lat);
		}else{
			// With no stored location, the fixed text "500m" is returned instead of a computed
			// distance.
			distanceChar = "500m";
		}
	     return distanceChar;
	}

}
