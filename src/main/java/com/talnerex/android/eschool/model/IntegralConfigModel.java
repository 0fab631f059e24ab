/*
 * Holds one points-reward rule as strings: how much spending earns one point or one bean, and the
 * caps on each. The inline notes say a cap of 0 means unlimited.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class IntegralConfigModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;/*"收租送积分"*/
	public String name;/*"shopping"*/
	public String remark;/*"多少元送1个积分规则，例如：0|如果是做分销类对商家的收租"*/
	public String integral;/*"多少元送一个积分"*/
	public String integral_max;/*"积分上限，0表示不限制"*/
	public String bean;/*"多少元送一个嗨豆"*/
	public String bean_max;/*"嗨豆上限，0表示不限制"*/
}
