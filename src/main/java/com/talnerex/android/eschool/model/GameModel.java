/*
 * Holds a game's id, a role value and its background picture.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class GameModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;//游戏ID
	public String role;//報名ID
	public PictureModel background;//背景图片
	
}
