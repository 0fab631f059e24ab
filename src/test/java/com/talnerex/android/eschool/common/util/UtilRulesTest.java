/*
 * Pins the plain helpers in DateUtil, DistanceUtil, ArithUtil and MD5Util against fixed or
 * clock-relative inputs. Date inputs come from shifted, which moves the current Calendar and
 * formats it with the China locale, so the expectations hold on any day the suite runs.
 */
package com.talnerex.android.eschool.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The display and money rules that lists, profiles and the cart rest on. */
public class UtilRulesTest {

	/**
	 * Arguments are read as pairs of Calendar field and amount, so an odd count throws
	 * ArrayIndexOutOfBoundsException. No arguments gives the current time.
	 */
	private static String shifted(String pattern, int... fieldsAndAmounts) {
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < fieldsAndAmounts.length; i += 2) {
			c.add(fieldsAndAmounts[i], fieldsAndAmounts[i + 1]);
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	@Test
	public void agesAndTimesReadAsPeopleSayThem() {
		// Twenty years back plus one day means the birthday has not come yet this year, so the age
		// is 19. The same date without the extra day gives 20.
		assertEquals("birthday tomorrow", "19岁", DateUtil.transToAgeChar(shifted("yyyy-MM-dd", Calendar.YEAR, -20, Calendar.DATE, 1)));
		assertEquals("birthday today", "20岁", DateUtil.transToAgeChar(shifted("yyyy-MM-dd", Calendar.YEAR, -20)));
		assertEquals("an unset birthday", "", DateUtil.transToAgeChar("0000-00-00"));
		String now = shifted("yyyy-MM-dd HH:mm:ss");
		// A time from today is cut to HH:mm, which is characters 11 to 16 of the full string. A
		// date from another day keeps only yyyy-MM-dd.
		assertEquals(now.substring(11, 16), DateUtil.getAbbrTime(now));
		assertEquals("刚刚", DateUtil.getLogogramTimeChar(now));
		assertEquals("3小时前", DateUtil.getLogogramTimeChar(shifted("yyyy-MM-dd HH:mm:ss", Calendar.HOUR_OF_DAY, -3)));
		assertEquals("2015-03-01", DateUtil.getAbbrTime("2015-03-01 10:00:00"));
	}

	@Test
	public void distancesAndMoneyAreExact() {
		DistanceUtil d = DistanceUtil.getInstance();
		// At latitude 30, a step of 0.001 degree north is about 111 m and is shown in metres. A
		// step of 0.1 degree, about 11.1 km, switches to kilometres with one decimal.
		assertEquals("111m", d.getDistanceChars(104.0, 30.0, 104.0, 30.001));
		assertEquals("11.1km", d.getDistanceChars(104.0, 30.0, 104.0, 30.1));
		// Plain double addition of 0.1 and 0.2 is not exactly 0.3, so a zero delta requires
		// ArithUtil's sum to be exactly 0.3. The same holds for 19.9 times 3 giving 59.7.
		assertEquals(0.3, ArithUtil.add(0.1, 0.2), 0);
		assertEquals(5997.0, ArithUtil.mul(1999.0, 3), 0);
		assertEquals(59.7, ArithUtil.mul(19.9, 3), 0);
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5("123456"));
	}
}
