package com.talnerex.android.eschool.version;

/**
 * 版本更新回调
 */
public interface Callback {

	/**
	 * 接收版本信息
	 */
	public void onVersion(Version v);
	
}
