/*
 * App version record from the server with two checks used for updates. One tells whether the
 * update is forced; the other tells whether the version status is Normal.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import java.io.Serializable;

public class VersionModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
		版本说明:
		channel：渠道
		number：更新的版本号码
		name:版本名字
		description：更新的版本说明
		file_url：下载更新包的地址
		file_size：更新包的大小
		forcibly：是否强制更新 yes：强制 no:不强制
		status：版本状态( Normal:未更新 )
		os：操作系统
	 */
	public String channel;
	public String number;
	public String name;
	public String description;
	public String file_url;
	public String file_size;
	public String forcibly;
	public String status;
	public String os;
	
	/**
	 * 	获取强制升级标志
	 *	returns true-强制升级
	 */
	public boolean isForcibly() {
		if (!TextUtils.isEmpty(forcibly)) {
			// The match ignores case, so "YES" or "Yes" also forces the update. Null, empty or any
			// other text gives false.
			if ("yes".equalsIgnoreCase(forcibly)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 *	获取更新状态
	 */
	public boolean isNormal() {
		// Unlike isForcibly, this match is case-sensitive: "normal" gives false.
		if (!TextUtils.isEmpty(status) && "Normal".equals(status)) {
			return true;
		} else {
			return false;
		}
	}
}
