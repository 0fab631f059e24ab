/*
 * Creates directory trees on the file system.
 */
package com.talnerex.android.eschool.common.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/** 创建目录（含上级目录），目录已存在或创建成功时返回true */
	public static boolean createDir(String path) {
		File dir = new File(path);
		// Returns false when the path is missing and mkdirs fails, or when a plain file already
		// sits at the path.
		return dir.isDirectory() || dir.mkdirs();
	}
}
