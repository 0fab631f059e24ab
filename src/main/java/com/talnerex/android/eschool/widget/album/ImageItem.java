/*
 * Serializable holder for one picked image's file path, passed between Activities in Intent
 * extras.
 */
package com.talnerex.android.eschool.widget.album;

import java.io.Serializable;

/**
 * 相册中的一张图片，imagePath为文件路径
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imagePath;
}
