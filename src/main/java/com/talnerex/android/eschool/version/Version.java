/*
 * A serializable record of the latest release, passed as a broadcast extra and built by
 * VersionParser implementations.
 */
package com.talnerex.android.eschool.version;

import java.io.Serializable;

/**
 * 描述最新版本的详细信息
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 版本Code*/
	public int versionCode;
	/** 版本名称*/
	public String versionName;
	/** 版本描述*/
	public String versionDesc;
	/** 版本安装包下载地址*/
	public String downloadUrl;
	/** 是否强制更新*/
	public boolean isForceUpdate;
	/** 创建时间*/
	public String createTime;
}
