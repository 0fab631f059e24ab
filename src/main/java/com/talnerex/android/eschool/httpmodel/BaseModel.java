/*
 * Holds a status string and message; the static checks treat a null model as neither success nor
 * unauthorized and compare status exactly against "200" or "401".
 */
package com.talnerex.android.eschool.httpmodel;

import java.io.Serializable;

public class BaseModel implements Serializable{

	public static final long serialVersionUID = 1L;

	public String status;
	public String message;

	public static boolean isSuccess(BaseModel m){
		boolean isSuccess = false;
		if(m == null){
			isSuccess = false;
		}else if("200".equals(m.status)){
			isSuccess = true;
		}
		return isSuccess;
	}

	public static boolean isUnAuthorized(BaseModel m){
		boolean isUnAuthorized = false;
		if(m == null){
			isUnAuthorized = false;
		}else if("401".equals(m.status)){
			isUnAuthorized = true;
		}
		return isUnAuthorized;
	}

}
