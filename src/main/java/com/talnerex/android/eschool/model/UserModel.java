/*
 * User profile record plus helpers that read its fields. They cover the seller kind, the
 * placeholder avatar, the user id and the grade badge.
 */
package com.talnerex.android.eschool.model;

import android.text.TextUtils;

import com.talnerex.android.eschool.R;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
    public String nickname;
    public String birthday;
    public int integral;
    public String gender;
    public List<PictureModel> avatars;
    public String mobile;
    public String username;
    public String movie;
    public String music;
    public String sport;
    public String books;
    public String food;
    public String footmark;
    public String created_at;
    public boolean attention;
    public String follows_count;
    public String fans_count;
    public int bean;
    public AcademiesModel academy;
    public String latest_geo_at;
    public double latitude;
    public double longitude;
    public int grade;
    public String identify_code;
    public String user_id;
    public String token;
    public String kind;
    
    
    
    /**
	 *	判断是否直营店
	 *	kind : DirectSeller 为直营店
	 */
	public static boolean isDirectSeller (String kind) {
		boolean flag = false;
		// The match is exact and case-sensitive; null or empty kind gives false.
		if (!TextUtils.isEmpty(kind) && "DirectSeller".equals(kind)) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 *	判断是否默认头像图片
	 */
	public boolean isDefault(String avatar) {
		// Starts true, so a null or empty avatar also counts as the default.
		boolean isDefault = true;
		String serverdefault = "http://203.0.113.20/images/none_avatar.png";
		if (!TextUtils.isEmpty(avatar)) {
			// Any non-empty value other than the fixed server placeholder URL counts as a real
			// avatar.
			if (!avatar.equals(serverdefault)) {
				isDefault = false;
			}
		}
		return isDefault;
	}
    
    
    /**
	 *	获取用户 ID
	 */
	public String getUserId() {
		String userId = "";
		// Prefers user_id, falls back to id, and returns "" when both are empty. It never returns
		// null.
		if (!TextUtils.isEmpty(user_id)) {
			userId = user_id;
		} else if (!TextUtils.isEmpty(id)) {
			userId = id;
		}
		return userId;
	}
    
    
    /**
	 *	根据用户等级获取相应等级 icon id
	 */
	public static int getRankIcon(UserModel userModel) {
		int rankIcon = 0;
		// userModel must be non-null. Grades 1 to 6 map to their badge drawables.
		switch (userModel.grade) {
			case 1:
				rankIcon = R.drawable.usercenter_lv1;
				break;
				
			case 2:
				rankIcon = R.drawable.usercenter_lv2;
				break;
				
			case 3:
				rankIcon = R.drawable.usercenter_lv3;
				break;
				
			case 4:
				rankIcon = R.drawable.usercenter_lv4;
				break;
				
			case 5:
				rankIcon = R.drawable.usercenter_lv5;
				break;
				
			case 6:
				rankIcon = R.drawable.usercenter_lv6;
				break;
			default:
				// Any other grade, including 0, leaves rankIcon at 0, meaning no icon.
				break;
		}
		return rankIcon;
	}
}
