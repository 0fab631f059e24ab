/*
 * Wraps one app-wide SharedPreferences file behind static typed put and get helpers. Every helper
 * first calls getSharedPreferencesInstance, which opens the file on the first call and caches it
 * in a static field, so callers need no setup order. Writes are chosen either by a byte type code
 * or by an instanceof check on the value, and each write is committed on its own editor. Reads
 * either take a caller default or fall back to fixed defaults that differ between the typed
 * getters and getValue.
 */
package com.talnerex.android.eschool.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application级别可以使用的获取SharePreferences属性的方法工具类
 */
public class SharedPreUtil {

	/**
	 * Shared by every method; null until the first call with a Context, then kept for as long as
	 * the class stays loaded.
	 */
	private static SharedPreferences preferences;

	/**
	 * Type codes for the byte-typed putValue and getValue; there is no float code, so floats go
	 * only through putFloat and getFloat.
	 */
	public static final byte STRING = 0;
	public static final byte INT = 1;
	public static final byte BOOLEAN = 2;
	public static final byte LONG = 3;

	/**
	 * 获取SharedPreferences实例
	 * 
	 * @param context
	 *            程序上下文对象
	 */
	public static synchronized void getSharedPreferencesInstance(Context context) {
		// Synchronized so two threads cannot both see null and open the file twice; after the
		// first call the context argument is ignored.
		if (preferences == null) {
			preferences = context.getSharedPreferences("share.keyvallue",
					Context.MODE_PRIVATE);
		}
	}

	public static void putValue(String key, Object value, byte type,
			Context context) {
		getSharedPreferencesInstance(context);
		SharedPreferences.Editor edit = preferences.edit();
		// A type code outside 0 to 3 matches no case, so nothing is put and an empty edit is
		// committed. The value must be the box matching the code, e.g. INT with a Long throws
		// ClassCastException.
		switch (type) {
		case STRING:
			edit.putString(key, (String) value);
			break;
		case INT:
			edit.putInt(key, ((Integer) value).intValue());
			break;
		case BOOLEAN:
			edit.putBoolean(key, ((Boolean) value).booleanValue());
			break;
		case LONG:
			edit.putLong(key, ((Long) value).longValue());
			break;
		}
		// commit writes synchronously on the calling thread before returning.
		edit.commit();
	}

	/**
	 * Picks the put method by the runtime class of value; anything else, including null, falls
	 * through to the String branch, where a non-String object throws ClassCastException.
	 */
	private static void putValue(String key, Object value, Context context) {
		getSharedPreferencesInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	public static void putString(String key, String value, Context context) {
		putValue(key, value, context);
	}

	/**
	 * The primitive overloads box their argument, so putValue's instanceof chain sees the matching
	 * wrapper, e.g. putLong(k, 5, ctx) reaches editor.putLong with 5L.
	 */
	public static void putInt(String key, int value, Context context) {
		putValue(key, value, context);
	}

	public static void putLong(String key, long value, Context context) {
		putValue(key, value, context);
	}

	public static void putFloat(String key, float value, Context context) {
		putValue(key, value, context);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		putValue(key, value, context);
	}

	public static String getString(String key, String defValue, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getString(key, defValue);
	}

	public static String getString(String key, Context context) {
		getSharedPreferencesInstance(context);
		// A missing key returns an empty string here, while the default-less getInt, getLong,
		// getFloat and getBoolean return 0, 0, 0f and false.
		return preferences.getString(key, ""); //$NON-NLS-1$
	}

	public static int getInt(String key, int defValue, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getInt(key, defValue);
	}

	public static int getInt(String key, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getInt(key, 0);
	}

	public static long getLong(String key, long defValue, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getLong(key, defValue);
	}

	public static long getLong(String key, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getLong(key, 0);
	}

	/**
	 * 返回float型的key-value
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            默认值
	 * @param context
	 *            上下文
	 */
	public static float getFloat(String key, float defValue, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getFloat(key, defValue);
	}

	/**
	 * 返回float型的key-value
	 * 
	 * @param key
	 *            关键字
	 * @param context
	 *            上下文
	 */
	public static float getFloat(String key, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getFloat(key, 0f);
	}

	/**
	 * 从Application values中获取Boolean类型的值
	 * 
	 * @param key
	 *            关键字
	 * @param defValue
	 *            缺省值
	 * @param context
	 *            上下文
	 */
	public static boolean getBoolean(String key, boolean defValue,
			Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getBoolean(key, defValue);
	}

	public static boolean getBoolean(String key, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.getBoolean(key, false);
	}

	public static boolean contains(String key, Context context) {
		getSharedPreferencesInstance(context);
		return preferences.contains(key);
	}

	/**
	 * Defaults here differ from the typed getters: INT gives -1 and BOOLEAN gives true for a
	 * missing key, e.g. getValue(k, INT, ctx) on an empty file returns -1 rather than 0. An
	 * unknown type code returns null.
	 */
	public static Object getValue(String key, byte type, Context context) {
		getSharedPreferencesInstance(context);
		Object result = null;
		switch (type) {
		case STRING:
			result = preferences.getString(key, ""); //$NON-NLS-1$
			break;
		case INT:
			result = preferences.getInt(key, -1);
			break;
		case BOOLEAN:
			result = preferences.getBoolean(key, true);
			break;
		case LONG:
			result = preferences.getLong(key, 0);
			break;
		}
		return result;
	}

	/**
	 * defValue must be the box for the chosen type; for INT, BOOLEAN and LONG a null defValue
	 * throws NullPointerException on unboxing even when the key exists, since it is unboxed before
	 * the lookup. An unknown type code returns null.
	 */
	public static Object getValue(String key, byte type, Object defValue,
			Context context) {
		getSharedPreferencesInstance(context);
		Object result = null;
		switch (type) {
		case STRING:
			result = preferences.getString(key, (String) defValue);
			break;
		case INT:
			result = preferences.getInt(key, (Integer) defValue);
			break;
		case BOOLEAN:
			result = preferences.getBoolean(key, (Boolean) defValue);
			break;
		case LONG:
			result = preferences.getLong(key, (Long) defValue);
			break;
		}
		return result;
	}

}
