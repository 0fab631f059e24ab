/*
 * Converts a fetched response string into a Version object.
 */
package com.talnerex.android.eschool.version;

/**
 * 版本信息解析接口，可通过外部（网络）设备如：json，xml反序列化成Version对象
 */
public interface VersionParser {
	public Version onParse(String content); 
}
