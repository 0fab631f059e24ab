/*
 * Base for response handlers that decode JSON into the type argument the concrete subclass
 * declares. It also turns a non-success status into a login redirect or a failure callback.
 * Subclasses supply how JSON errors, failures and the login redirect are handled.
 */
package com.talnerex.android.eschool.okvolley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import android.app.Activity;

import com.google.gson.Gson;
import com.talnerex.android.eschool.common.util.GsonUtil;

/**
 * [API] JSON解析器: 把应答解析成子类泛型参数T。
 */
public abstract class JsonRespDelegate<T> extends VolleyRespDelegate<T> {

	/**
	 * Shared by every delegate, so it uses Gson's default settings.
	 */
	protected static Gson sGson = GsonUtil.getInstance();

	public JsonRespDelegate(Object tag, Activity activity) {
		super(tag, activity);
	}

	public JsonRespDelegate(Object tag, Activity activity, boolean needLoadDialog) {
		super(tag, activity, needLoadDialog);
	}

	/** 子类声明的T, 如 new HttpApiRespDelegate<UserModel>(...){} 中的UserModel(也可是List<X>) */
	protected Type getTClass() {
		Class<?> c = getClass();
		// Walks up from the runtime class to the first parameterized superclass. Some class in the
		// chain must extend a parameterized type, as an anonymous subclass written with a concrete
		// type does.
		while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
			c = c.getSuperclass();
		}
		return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/** 状态为okCode时返回true, 由调用方解析; 否则401未授权转登录, 其余交给onFailure, 返回false */
	protected boolean checkStatus(int resultCode, String resultMsg, int okCode) {
		if (resultCode == okCode) {
			return true;
		}
		// A 401 leads to the login screen only when the message contains "Unauthorized"; any other
		// 401 goes to onFailure.
		if (resultCode == 401 && resultMsg.contains("Unauthorized")) {
			pageToLogin();
		} else {
			onFailure(resultCode, resultMsg);
		}
		return false;
	}

	protected abstract void onJsonError(Exception e);
	protected abstract void onFailure(int resultCode, String resultMsg);
	protected abstract void pageToLogin();
}
