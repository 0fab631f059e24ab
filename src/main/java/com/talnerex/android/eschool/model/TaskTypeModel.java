/*
 * Describes the point-earning task types and reacts when one is tapped. initIntegralTypeList
 * builds the four entries shown in the list, each identified by a drawable id. doStart4Event
 * switches on that same drawable id to decide where to go. The two methods must keep the same set
 * of icon ids, or a tapped entry falls through to the default branch and nothing happens.
 */
package com.talnerex.android.eschool.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talnerex.android.eschool.R;
import com.talnerex.android.eschool.activity.ShowHomeActivity;
import com.talnerex.android.eschool.activity.StudyHallHomeActivity;
import com.talnerex.android.eschool.common.constant.EConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskTypeModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int iconId;
	public String typeName;
	public String typeDesc;
	
	/**
	 *	处理积分列表项的点击事件
	 */
	public static void doStart4Event (Activity context, TaskTypeModel type, View parent_layout){
		if (type != null) {
			// The icon drawable id doubles as the task's type key.
			switch (type.iconId) {
				case R.drawable.task_login:
					// 每日登录
					Intent intent = new Intent(EConst.ACTION_HOME_TABCHANGE);
					// Sends a tab-change broadcast with tabId 3, then finish() closes the current
					// activity.
					intent.putExtra("tabId", 3);
					context.sendBroadcast(intent);
					context.finish();
					break;
	
				case R.drawable.task_share:
					// 内容分享
					Intent intent2 = new Intent(EConst.ACTION_HOME_TABCHANGE);
					// Same tab-change broadcast as the login case, but with tabId 1.
					intent2.putExtra("tabId", 1);
					context.sendBroadcast(intent2);
					context.finish();
					break;
					
				case R.drawable.task_sign:
					// 自习室签到
					StudyHallHomeActivity.doStartActivity(context);
					break;
					
				case R.drawable.task_issue:
					// 发布图秀
					ShowHomeActivity.doStartActivity(context);
					break;
	
				default:
					// Any icon id not listed here is ignored.
					break;
			}
		}
	}
	
	/**
	 *	初始化积分规则的类别列表
	 */
	public static List<TaskTypeModel> initIntegralTypeList(){
		// A fresh list on each call, in fixed order: login, share, sign-in, post.
		List<TaskTypeModel> taskList = new ArrayList<TaskTypeModel>();
		
		TaskTypeModel loginType =  new TaskTypeModel();
		loginType.iconId = R.drawable.task_login;
		loginType.typeName = "每日登录";
		loginType.typeDesc = "连续登录，获得更高奖励";
		taskList.add(loginType);
		
		TaskTypeModel shareType = new TaskTypeModel();
		shareType.iconId = R.drawable.task_share;
		shareType.typeName = "内容分享";
		shareType.typeDesc = "分享商品、图秀、活动";
		taskList.add(shareType);
		
		TaskTypeModel signType = new TaskTypeModel();
		signType.iconId = R.drawable.task_sign;
		signType.typeName = "自习室签到";
		signType.typeDesc = "连续签到，获取更高奖励";
		taskList.add(signType);
		
		TaskTypeModel issueType = new TaskTypeModel();
		issueType.iconId = R.drawable.task_issue;
		issueType.typeName = "发布图秀";
		issueType.typeDesc = "轻松获取奖励";
		taskList.add(issueType);
		
		return taskList;
	}
}
