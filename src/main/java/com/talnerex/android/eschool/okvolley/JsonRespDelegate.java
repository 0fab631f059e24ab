package com.talnerex.android.eschool.okvolley;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import android.app.Activity;

import com.google.gson.Gson;

/**
 * [API] JSON解析器: 把应答解析成子类泛型参数T。
 */
public abstract class JsonRespDelegate<T> extends VolleyRespDelegate<T> {

	protected static Gson sGson = new Gson();

	public JsonRespDelegate(Object tag, Activity activity) {
		super(tag, activity);
	}

	public JsonRespDelegate(Object tag, Activity activity, boolean needLoadDialog) {
		super(tag, activity, needLoadDialog);
	}

	/** 子类声明的T, 如 new HttpApiRespDelegate<UserModel>(...){} 中的UserModel(也可是List<X>) */
	protected Type getTClass() {
		Class<?> c = getClass();
		while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
			c = c.getSuperclass();
		}
		return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@Override
	protected void handleResponse(String response) {
		try {
			onSucess(sGson.<T> fromJson(response, getTClass()));
		} catch (Exception e) {
			onJsonError(e);
		}
	}

	protected abstract void onJsonError(Exception e);
}
