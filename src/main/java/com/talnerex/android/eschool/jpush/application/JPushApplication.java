/*
 * Wraps the IM SDK's JMessageClient in static helpers that log a user in, register a user who is
 * not yet known locally and then log them in, and push nickname and avatar changes for the
 * signed-in account. Each call is asynchronous. The SDK reports an int status to a BasicCallback,
 * and the callback moves to the given Activity's UI thread through runOnUiThread, so that Activity
 * must still be alive. The update helpers read JMessageClient.getMyInfo(), so they only act once a
 * login has filled in the current user.
 */
package com.talnerex.android.eschool.jpush.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.talnerex.android.eschool.common.util.MD5Util;

import java.io.File;

public class JPushApplication extends Application{

	//选择图片和拍照都共用这个参数值
	public static final int REQUESTCODE_TAKE_PHOTO = 4;
	public static final int REQUESTCODE_SELECT_PICTURE = 6;
	public static final int RESULTCODE_SELECT_PICTURE = 8;
	//刷新群名字本地
	public static final int REFRESH_GROUP_NAME = 0x0bb8;
	//接受群成员属性变化事件
	public static final int ON_GROUP_EVENT = 0x0bbc;
	//更新聊天主页面信息
	public static final int UPDATE_CHAT_LIST_VIEW = 10;
	
	//用户登录到聊天服务器
	public static void UserLoginIM(final Activity context, final String username, final String password){
			
		// A status of 0 is the only case treated as success; any other status is passed on to the
		// Activity's UI thread.
		JMessageClient.login(username, password, new BasicCallback() {
			
			@Override
			public void gotResult(int status, String desc) {
				System.out.println("jpush_message/login="+status);
				if(status == 0){
					
				}else{
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
						}
					});
				}
				
			}
		});	
		
	}
	
	//聊天服务器用户初始化
	public static void initImUser(final Activity context,final String username){
		//已经注册过 
		if(JMessageClient.getMyInfo() != null && username.equals(JMessageClient.getMyInfo().getUserName()) && JMessageClient.getMyInfo().getUserID() > 0 ){
			// Reached only when the SDK's cached user has the same user name and a positive user
			// ID, so registration is skipped and the MD5-of-username password is used directly.
			JMessageClient.login(username, MD5Util.getMD5(username), new BasicCallback() {
				
				@Override
				public void gotResult(int status, String desc) {
					System.out.println("jpush_message/login="+status);
					if(status == 0){
							
					}else{
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
							}
						});
					}
					
				}
			});	
			
		}else{
			/** 未注册时先调用注册接口，注册完成后再登录。
			 * 	聊天服务器的密码不是业务服务器的用户密码，而是用户名的MD5值。
			 * */
			JMessageClient.register(username, MD5Util.getMD5(username) , new BasicCallback() {
				
				@Override
				public void gotResult(final int status, String desc) {
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							System.out.println("jpush_message/register="+status);
							// Login follows whatever status register returned, so even a failed
							// register still leads into UserLoginIM with the same MD5 password.
							UserLoginIM(context,username, MD5Util.getMD5(username));
						}
					});
						
				}
			});
			
		}
		
	}
	
	//更新聊天服务器用户的昵称
	public static void updateUserNick(final Activity context,final String userName,final String nickName){
		final UserInfo myInfo = JMessageClient.getMyInfo();
		if(myInfo != null){
			// Only the account that is currently signed in is changed; a different userName is
			// ignored, and so is a null cached profile.
			if(myInfo.getUserName().equals(userName)){
				// updateMyInfo is given this same object together with Field.nickname, so the new
				// value must be set on it first.
				myInfo.setNickname(nickName);
				JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback(false) {
					
					@Override
					public void gotResult(final int status, String desc) {
						context.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								System.out.println("jpush_message/updateUserNick="+status);
							}
						});
						
						
					}
				});
				
			}
		}
			
	}
	
	//更新聊天服务器用户的头像
	public static void updateUserAvatar(final Activity context,final File avatar){
		final UserInfo myInfo = JMessageClient.getMyInfo();
		// The cached profile is only checked for null, as a sign that a user is signed in; the
		// avatar file goes straight to the SDK.
		if(myInfo != null){
			JMessageClient.updateUserAvatar(avatar, new BasicCallback(false) {
				
				@Override
				public void gotResult(final int status, String desc) {
					context.runOnUiThread(new Runnable() {
							
						@Override
						public void run() {
							System.out.println("jpush_message/updateUserAvatar="+status);
						}
					});
				}
			});
			
		}
		
	}
	
}
