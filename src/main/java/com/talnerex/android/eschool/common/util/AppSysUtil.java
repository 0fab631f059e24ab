/*
 * Static helpers used across the app's UI and device code: TextView decoration, phone-number
 * masking, soft keyboard control, install, uninstall and call intents, screen size lookups, and
 * layout sizing against a 720-pixel-wide design. They also cover manifest meta-data and version
 * reads, a shake animation, and device identifiers. The methods share no state. Those without a
 * Context argument reach the application through BaseApp.INSTANCE, so that field must be set
 * before they are called. Each package-manager lookup catches NameNotFoundException and falls back
 * to a default (false, null, "Unknown", 0 or "website").
 */
package com.talnerex.android.eschool.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnerex.android.eschool.base.BaseApp;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppSysUtil {
	/**
	 * Textview 左右设置Drawable
	 * @param leftimgid
	 * @param topimgid
	 * @param rightimgid
	 * @param bottomimgid
	 * @param textView
	 */
	public static void setTextDrawable(int leftimgid,int topimgid,int rightimgid,int bottomimgid, TextView textView){
		// A resource id of zero or less leaves that side null, so the call also removes any
		// drawable previously set on that side.
		Drawable leftDrawable = null;
		Drawable topDrawable = null;
		Drawable rightDrawable = null;
		Drawable bottomDrawable = null;
		
		if(leftimgid > 0){
			leftDrawable = BaseApp.INSTANCE.getResources().getDrawable(leftimgid);
			// setCompoundDrawables draws with the bounds already on the drawable, so each one is
			// sized here to its minimum size; with empty bounds it would not show.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		}
		
		if(topimgid > 0){
			topDrawable = BaseApp.INSTANCE.getResources().getDrawable(topimgid);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
		}
		
		if(rightimgid > 0){
			rightDrawable = BaseApp.INSTANCE.getResources().getDrawable(rightimgid);
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		}
		
		if(bottomimgid > 0){
			bottomDrawable = BaseApp.INSTANCE.getResources().getDrawable(bottomimgid);
			bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
		}
		
		textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
	}
	
	/**
	 * 清除Drawable
	 * @param textView
	 */
	public static void clearDrawable(TextView textView){
		textView.setCompoundDrawables(null, null, null, null);
	}
	
	/** 
	 * 设置红色必填项文字 
	 * @param context
	 * @param resId 
	 */  
	  public static void setRequiredLabel(Activity context,int resId){  
	      // Nothing happens if the id is not found in the activity's layout.
	      TextView textView = (TextView)context.findViewById(resId);  
	      if( textView != null ){  
	          String labelText = textView.getText().toString();  
	          //以*开头的文字才标红  
	          if(!TextUtils.isEmpty(labelText) && labelText.startsWith( "*" )){  
	              //TextView内容转可编辑字符串  
	              SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());  
	              //字体标红,可扩充  
	              ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);  
	              //设置标红范围  
	              style.setSpan( span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );  
	              //重新填值到TextView  
	              textView.setText(style);  
	          }  
	      }  
	   }
	  
	  /**
	   * 电话中间四位数字加密显示规则
	   * @param phoneNumber 电话号码
	   * @return
	   */
	  public static String setHiddenMiddlePhoneNumber(String phoneNumber){
		  String phoneText = phoneNumber;
		  if(!TextUtils.isEmpty(phoneNumber)){
			  // A null, empty or up to 8-character number is returned unchanged. For longer input
			  // the first three characters are kept, indexes 3 to 6 become four asterisks, and the
			  // rest from index 7 is kept, so "12345678901" gives "123****8901".
			  if(phoneNumber.length() > 8){
				  phoneText = phoneNumber.substring(0, 3) +"****"+phoneNumber.substring(7, phoneNumber.length());
			  }
		  }
		  return phoneText;
	  }
	  
	  /**
	   * 关闭键盘事件
	   * @param context
	   */
	  public static void closeBoard(Context context) {
			// The keyboard is hidden only when the input method manager reports an active input
			// and the context is an Activity; the decor view's window token identifies the window.
			// Other contexts are ignored.
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			if (imm.isActive() && context instanceof Activity) {
				imm.hideSoftInputFromWindow(((Activity) context).getWindow()
						.getDecorView().getWindowToken(), 0);
			}
		}
	  
	    /**
	     * 隐藏软键盘(可用于所有Dialog,Activity,Fragment)
	     */
	    public static void hideSystemKeyBoard(Context context,View v) {
	        InputMethodManager imm = (InputMethodManager) context
	                .getSystemService(Context.INPUT_METHOD_SERVICE);
	            // Any view attached to the window works, since only its window token is used.
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	    }
	    
	    /**
	     * 显示软键盘(可用于Dialog,Activity等)
	     */
	    public static void showSystemKeyBoard(Context context,View v) {
	        InputMethodManager imm = (InputMethodManager) context
	                .getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.showSoftInput(v, 0);
	    }
	  
	    
	    public static void installApp(Context context, String apkPath){
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			File file = new File(apkPath);
			// The installer opens only for an existing, non-empty regular file; otherwise nothing
			// happens.
			if(file != null && file.exists() && file.isFile() && file.length() > 0) {    

		        installIntent.setDataAndType(Uri.parse("file://"+apkPath), "application/vnd.android.package-archive");    

		        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
		        // application.
		        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(installIntent); 
		    }

		}
	    
	    public static void uninstallApp(Context context, String pkg){
			// The uninstall screen opens only when checkPackage finds the package.
			if(AppSysUtil.checkPackage(context, pkg)){
				Uri packageURI = Uri.parse("package:" + pkg);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				context.startActivity(uninstallIntent);
			}
			
		}
		
		public static boolean checkPackage(Context context, String packageName) {
		    boolean result = false;
		    if (TextUtils.isEmpty(packageName)) {
		         return false;
		    }
		    try {
		        @SuppressWarnings("unused")
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		        result = true;
		    } catch (PackageManager.NameNotFoundException e) {
		    }
		    return result;
		}

		public static void doCallPhone(Context context,String phone){
			if(!TextUtils.isEmpty(phone)){
				// ACTION_CALL places the call straight away instead of opening the dialer, and
				// needs the CALL_PHONE permission; an empty number does nothing.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				context.startActivity(intent);
			}
		}
		
		//得到系统屏幕的宽
		   public static int getScreenWidth(Context context) {
			   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			   // The width follows the current orientation, so it swaps with the height when the
			   // device turns. ScreenUtil.getScreenWH instead always returns the shorter side
			   // first.
			   int width = wm.getDefaultDisplay().getWidth();
			  
			  return width;
		   }
		   
		   //得到屏幕的高
		   public static int getScreenHeight(Context context) {
			   WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			   int height = wm.getDefaultDisplay().getHeight();
			   
			   return height;
		   }
		   
		   
		   //得到系统屏幕的宽
		   public static int getScreenWidth() {
			   // Same as the Context version, but through the application instance, for callers
			   // with no Context at hand.
			   WindowManager wm = (WindowManager) BaseApp.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
			   int width = wm.getDefaultDisplay().getWidth();
			  
			  return width;
		   }
		   
		   //得到屏幕的高
		   public static int getScreenHeight() {
			   WindowManager wm = (WindowManager) BaseApp.INSTANCE.getSystemService(Context.WINDOW_SERVICE);
			   int height = wm.getDefaultDisplay().getHeight();
			   
			   return height;
		   }
		   
		   /**
		    * setLayoutParams4RelativeLayout
		    * @param targetView
		    * @param widthZoom
		    * @param heightZoom
		    */
		   public static void setLayoutParams4RelativeLayout(Activity context,View targetView,int widthZoom,int heightZoom){
			   // widthZoom is a width on a 720-pixel-wide design, scaled to the real screen; the
			   // height then keeps the design ratio heightZoom to widthZoom. On a 1080-pixel
			   // screen with widthZoom 360 and heightZoom 180, width = 1080*360/720 = 540 and
			   // height = 540*180/360 = 270. Integer division truncates, widthZoom 0 throws
			   // ArithmeticException, and the cast needs the view's parent to be a RelativeLayout.
			   int screenWidth = AppSysUtil.getScreenWidth(context);
			   RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
			   layoutParams.width = screenWidth * widthZoom / 720;
			   layoutParams.height = layoutParams.width * heightZoom / widthZoom;
			   targetView.setLayoutParams(layoutParams);
		   }
		   
		   /**
		    * setLayoutParams4LinearLayout
		    * @param targetView
		    * @param widthZoom
		    * @param heightZoom
		    */
		   public static void setLayoutParams4LinearLayout(Activity context,View targetView,int widthZoom,int heightZoom){
			   int screenWidth = AppSysUtil.getScreenWidth(context);
			   // Same sizing as setLayoutParams4RelativeLayout, but the cast needs the view to sit
			   // in a LinearLayout.
			   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetView.getLayoutParams();
			   layoutParams.width = screenWidth * widthZoom / 720;
			   layoutParams.height = layoutParams.width * heightZoom / widthZoom;
			   targetView.setLayoutParams(layoutParams);
		   }
		   
		   public static void setTopicSubjectLayoutParams(Activity context,View targetView){
			   int screenWidth = AppSysUtil.getScreenWidth(context);
			   LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetView.getLayoutParams();
			   // Half the screen width, with height in a 154:360 ratio; on a 1080-pixel screen
			   // that is 540 by 540*154/360 = 231.
			   layoutParams.width = screenWidth/2;
			   layoutParams.height = layoutParams.width * 154/360;
			   targetView.setLayoutParams(layoutParams);
		   }
		   
		   public static boolean isValidTagAndAlias(String s) {
				// Accepts only characters in the range 一 to 龥, ASCII digits and letters,
				// underscore and hyphen. The {0,} quantifier makes the empty string valid, and a
				// null argument throws NullPointerException. The pattern is compiled again on
				// every call.
				Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
				Matcher m = p.matcher(s);
				return m.matches();
		   }
		   
		 public static final String KEY_APP_KEY = "JPUSH_APPKEY";   

		   /**
			 * 获取 极光推送所需appkey
			 * @param context
			 * @return null if not found.
			 */
		 public static String getAppKey(Context context) { 
		    	Bundle metaData = null;
		    	String appKey = null; 
		    	try { 
		    		ApplicationInfo ai = context.getPackageManager().getApplicationInfo( 
		    				context.getPackageName(), PackageManager.GET_META_DATA); 
		    			if (null != ai) 
		    				metaData = ai.metaData; 
		    			if (null != metaData) {
		    				appKey = metaData.getString(KEY_APP_KEY);
		    				// Only a 24-character value is kept. A missing or wrong-length value
		    				// gives null, as do a missing meta-data bundle and a failed package
		    				// lookup.
		    				if ((null == appKey) || appKey.length() != 24) {
		    					appKey = null; 
		    				}
		    			}
		    	} catch (PackageManager.NameNotFoundException e) { 
		    		
		    	} 
		    	return appKey; 
		}
		 /**
			 * 获取当前程序的版本名
			 */
			public static String GetVersionName(Context context) {
				// Falls back to "Unknown" when the package lookup fails.
				String versionname = "Unknown";
				try {
					PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versionname = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) { }
				return versionname;
			}
		 
		 
	 	/**
		 * 启动动画效果
		 */
		  public static void startShakeAnimation(View view) {
			    int pivotXType = Animation.RELATIVE_TO_SELF;
			    float pivotXValue = 0.5f;
			    int pivotYType = Animation.RELATIVE_TO_SELF;
			    float pivotYValue = 0.5f;
			    CycleInterpolator cycleInterpolator = new CycleInterpolator(3);
			    // Rotates about the view's centre. CycleInterpolator(3) runs sin over three
			    // cycles, so each 500 ms run swings between -15 and 15 degrees three times. A
			    // repeat count of INFINITE repeats until the animation is cleared.
			    RotateAnimation animation = new RotateAnimation(0.0f, 15.0f, pivotXType, pivotXValue, pivotYType,
			        pivotYValue);
			    // The first run waits 500 ms after startAnimation is called.
			    animation.setStartOffset(500);
			    animation.setDuration(500);
			    animation.setRepeatCount(Animation.INFINITE);
			    animation.setInterpolator(cycleInterpolator);
			    view.startAnimation(animation);
			  }
		  
		  /**
			 * 获取当前程序的版本号
			 */
			public static int GetVersionCode(Context context) {
				// 0 is returned when the package lookup fails.
				int versioncode = 0;
				try {
					// ---get the package info---
					PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					versioncode = pi.versionCode;
				} catch (PackageManager.NameNotFoundException e) { }
				return versioncode;
			}
			
			/**
			 * 获取渠道号
			 */
			public static String GetChannelId(Context context) {
				// "website" survives only if the package lookup throws. Once the lookup succeeds,
				// the result is whatever the UMENG_CHANNEL meta-data holds, which is null when
				// that key is absent.
				String channelId = "website";
				try {
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
							context.getPackageName(), PackageManager.GET_META_DATA);
					channelId = appInfo.metaData.getString("UMENG_CHANNEL");
				} catch (PackageManager.NameNotFoundException e) { }
				return channelId;
			}
			
			/**
			 * 获取手机唯一标识
			 * @return
			 */
			public static String getDeviceId() {
				TelephonyManager tm = (TelephonyManager) BaseApp.INSTANCE
						.getSystemService(Context.TELEPHONY_SERVICE);
				// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission.
				String device_id = tm.getDeviceId();
				return device_id;
			}
			/**
			 * 获取MAC地址
			 * @param context
			 * @return
			 */
			public static String getMacId(Context context){
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
		        return info.getMacAddress();
				
			}
			
			public static String getDeviceInfo(Context context) {
				try {
					JSONObject json = new JSONObject();
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// device_id falls back first to the Wi-Fi MAC and then, if still empty, to
					// Settings.Secure.ANDROID_ID; the "mac" field holds the raw MAC either way.
					String device_id = tm.getDeviceId();
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					String mac = wifi.getConnectionInfo().getMacAddress();
					json.put("mac", mac);
					if (TextUtils.isEmpty(device_id)) {
						device_id = mac;
					}
					if (TextUtils.isEmpty(device_id)) {
						device_id = Settings.Secure.getString(
								context.getContentResolver(),
								Settings.Secure.ANDROID_ID);
					}
					json.put("device_id", device_id);
					// The result is a JSON string with "mac" and "device_id" keys. Any exception,
					// such as a missing permission, is printed and gives null.
					return json.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
	    
	   
}
