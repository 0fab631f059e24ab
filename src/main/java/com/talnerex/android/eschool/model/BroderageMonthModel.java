/*
 * Holds one month's commission summary as strings: the month, balance, transfer fee and income
 * tax.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BroderageMonthModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ymonth;	//月
	public String amount;//余额	
	public String transfer_fee;//转账手续费	
	public String income_tax;//个人所得税(服务费)	
	
}
