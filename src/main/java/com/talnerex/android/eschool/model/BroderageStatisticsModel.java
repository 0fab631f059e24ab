package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class BroderageStatisticsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 额度统计
amount	String	总分成金额
un_settlement_amount	String	未结算金额
settlement_amount	String	结算金额
	 */
	public String amount;
	public String un_settlement_amount;
	public String settlement_amount;
	
}
