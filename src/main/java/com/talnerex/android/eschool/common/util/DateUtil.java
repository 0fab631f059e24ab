/*
 * Parses the server's date strings against a fixed list of patterns and formats them for display
 * as absolute or relative times, day counts and ages. Every public method first runs the input
 * through parse. An unreadable value gives an empty string, the input itself or 0, depending on
 * the method.
 */
package com.talnerex.android.eschool.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。接口返回的时间为"yyyy-MM-dd HH:mm:ss"（生日为"yyyy-MM-dd"）格式的字符串。
 */
public class DateUtil {

	public enum DateStyle {
		YYYY_MM_DD("yyyy-MM-dd"),
		HH_MM("HH:mm"),
		MM_DD_CN("MM月dd日"),
		MM_DD_HH_MM_CN("MM月dd日 HH:mm");

		/**
		 * Pattern text handed to SimpleDateFormat in DateToString.
		 */
		private final String value;

		DateStyle(String value) {
			this.value = value;
		}
	}

	/**
	 * Longest pattern first: parse reads only a leading match, so trying the shorter pattern first
	 * would accept a full timestamp and drop its time.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** 解析时间字符串，无法解析时(包括未设置的"0000-00-00")返回null */
	private static Date parse(String date) {
		if (TextUtils.isEmpty(date)) {
			return null;
		}
		for (String pattern : PATTERNS) {
			try {
				// A fresh formatter is made for each attempt, so no formatter is shared between
				// threads.
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict mode rejects out-of-range fields, such as month 13, instead of rolling
				// them over.
				format.setLenient(false);
				return format.parse(date.trim());
			} catch (ParseException e) {
			}
		}
		return null;
	}

	/** 当天0点的毫秒数 */
	private static long startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 两个日期相隔的自然天数（date2 - date1） */
	private static int daysBetween(Date date1, Date date2) {
		// Both ends are cut to midnight, and the result is rounded so a 23- or 25-hour day across
		// a clock change still counts as 1.
		return Math.round((startOfDay(date2) - startOfDay(date1)) / (float) DAY);
	}

	public static String DateToString(Date date, DateStyle style) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(style.value, Locale.CHINA).format(date);
	}

	/** 时间字符串转为指定格式，无法解析时原样返回 */
	public static String StringToString(String date, DateStyle style) {
		Date d = parse(date);
		if (d == null) {
			return date == null ? "" : date;
		}
		return DateToString(d, style);
	}

	/** 距离该日期还有几天（已过去为0） */
	public static int getDay(String date) {
		Date d = parse(date);
		if (d == null) {
			return 0;
		}
		// A date three calendar days ahead gives 3; today or any past date gives 0.
		return Math.max(0, daysBetween(new Date(), d));
	}

	/**
	 * 简略时间：今天"HH:mm"，昨天"昨天 HH:mm"，今年"MM月dd日 HH:mm"，更早"yyyy-MM-dd"
	 */
	public static String getAbbrTime(String time) {
		Date d = parse(time);
		if (d == null) {
			return time == null ? "" : time;
		}
		// A future time gives negative days, so it skips both branches and goes on to the year
		// check.
		int days = daysBetween(d, new Date());
		if (days == 0) {
			return DateToString(d, DateStyle.HH_MM);
		} else if (days == 1) {
			return "昨天 " + DateToString(d, DateStyle.HH_MM);
		}
		Calendar c = Calendar.getInstance();
		int thisYear = c.get(Calendar.YEAR);
		c.setTime(d);
		if (c.get(Calendar.YEAR) == thisYear) {
			return DateToString(d, DateStyle.MM_DD_HH_MM_CN);
		}
		return DateToString(d, DateStyle.YYYY_MM_DD);
	}

	/**
	 * 相对时间：刚刚、n分钟前、n小时前、n天前、n个月前、n年前
	 */
	public static String getLogogramTimeChar(String time) {
		Date d = parse(time);
		if (d == null) {
			return time == null ? "" : time;
		}
		// A future time gives negative seconds and shows as just now.
		long seconds = (System.currentTimeMillis() - d.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 30 * 86400L) {
			// For example, 45 days is 3,888,000 seconds, which is at least 30 days, so it falls to
			// the next branch and shows 1 month.
			return seconds / 86400 + "天前";
		} else if (seconds < 365 * 86400L) {
			// Months are counted as 30 days and years as 365 days.
			return seconds / (30 * 86400L) + "个月前";
		}
		return seconds / (365 * 86400L) + "年前";
	}

	/** 生日转年龄文字，如"20岁"；无法解析时返回空字符串 */
	public static String transToAgeChar(String birthday) {
		Date d = parse(birthday);
		if (d == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(d);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off while this year's birthday has not yet come.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return Math.max(0, age) + "岁";
	}
}
