/*
 * Holds one prize with its name, description, bean value and quantity, all as strings.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

/**
 * 奖品
 *
 */
public class GiftModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	public String name;
	public String description;
	public String bean;
	public String quantity;
	
}
