/*
 * Holds one coin record, with amount, reason and time as strings, and with equality and hashing by
 * id alone, so id must be non-null.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class CoinRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String quantity;//金额
	public String reason;//原因描述
	public String created_at;//时间

	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	//增删重写此方法使用
	@Override
	public boolean equals(Object o) {
		// Assumes the argument is a CoinRecordModel.
		CoinRecordModel coinRecordModel = (CoinRecordModel)o;
		return id.equals(coinRecordModel.id);
	}
	
}
