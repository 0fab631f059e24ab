/*
 * Holds one city with its id, name, and creation and update timestamps as strings.
 */
package com.talnerex.android.eschool.model;

import java.io.Serializable;

public class CityModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String created_at;
	public String updated_at;
	
}
