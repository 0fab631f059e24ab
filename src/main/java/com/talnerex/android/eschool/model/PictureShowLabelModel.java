/*
 * Holds one tag that can be attached when publishing a photo post.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 发布标签
 */
public class PictureShowLabelModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;/*":"1",*/
	public String name;/*":"吃饭"*/
	
	
	
}
