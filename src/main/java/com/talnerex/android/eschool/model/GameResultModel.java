/*
 * Holds a game result: the prize won, as a nested GamePrize with an id and a name, and the user's
 * basic information.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 游戏结果
 *
 */
public class GameResultModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public GamePrize prize;
	public UserModel user;//用户基本信息
	
	public static class GamePrize implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public String id;//奖品ID 
		public String name;//奖品名称
		
	}

}
